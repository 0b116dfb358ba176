/*
 * Shows a list of rental houses in a WebView page bundled in the app's assets: either houses in
 * the same district or houses at a similar price, as chosen by the "type" extra. onCreate reads
 * the extras and sets the title. loadHtml then registers the page client and the "android_api"
 * bridge and loads the asset page, and onPageFinished asks the page's script for the first ten
 * entries. The page calls back through the bridge: notifyIM_Jump opens a house's detail screen,
 * and pulldown reloads the page, which sends the request again.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalHouseListActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
	CustomWebView mWebview;
	private Context mContext;
	private String mType;
	private String mBuildingId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// Only the exact text "Similar_District" selects the district list; any other non-null
		// value, such as "Similar_Amount", selects the price list here, in loadHtml and in
		// onPageFinished.
		mType = intent.getStringExtra("type");
		// Sent to the page as "districtId" for the district list and as "housingId" for the price
		// list.
		mBuildingId = intent.getStringExtra("buildingId");
		setContentView(R.layout.activity_house_customwebview);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		if (mType.compareTo("Similar_District") == 0) {
			tvTitle.setText(R.string.title_publish_same_district_house);
		} else {
			tvTitle.setText(R.string.title_publish_same_amounts_house);
		}
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		
		mWebview = (CustomWebView)findViewById(R.id.publish_second_hand_house_webview);
		loadHtml();
	}
	
	private void loadHtml() {
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		// The bridge is exposed to page scripts under the name "android_api"; the page reaches the
		// methods that HoseViewInJavaScript overrides through it.
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
		String url = "file:///android_asset/";
		if (mType.compareTo("Similar_District") == 0) {
			url += "rental_district_list.html";
		} else {
			url += "rental_amounts_list.html";
		}
		mWebview.loadUrl(url);
	}
	
	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after every load, including reloads started by pulldown, so each load sends the
		// list request again from startIndex "0".
		String funcValue = "";
		JSONObject params = new JSONObject();
		try {
			if (mType.compareTo("Similar_District") == 0) {
				funcValue = "agent.rentalDistrictList";
				params.put("districtId", mBuildingId);
			} else {
				funcValue = "agent.rentalAmountsList";
				params.put("housingId", mBuildingId);
				params.put("distance", "10");
				params.put("price", "100");
			}
			params.put("startIndex", "0");
			params.put("count", "10");
			// The argument text is the quoted JSON followed by ",buildView". For the district
			// list, the quoted object holds districtId, startIndex "0" and count "10", which asks
			// for the first ten entries.
			mWebview.callJavaScript(funcValue, JSONObject.quote(params.toString()) + ",buildView");
		} catch (JSONException e) {}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
	private class HoseViewInJavaScript extends InJavaScript {
		public HoseViewInJavaScript(Context context, WebView webview) {
			super(context, webview);
		}
		
		@Override
		@JavascriptInterface
		public void notifyIM_Jump(final String jsonStr) {
			// Bridge methods are called on a thread other than the UI thread, so the work is
			// posted to the handler inherited from InJavaScript before any activity is started.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// jsonStr holds JSON text. A missing "type", "housingId" or "title"
						// throws JSONException, which is only printed, so nothing opens.
						JSONObject jObject = new JSONObject(jsonStr);
	
						String type = jObject.getString("type");
						String housingId = jObject.getString("housingId");
						// An empty housingId ends the call here, before any screen opens.
						if (housingId == null || housingId.isEmpty()) return;
						// Only these two page types open RentalHouseDetailActivity, passing
						// housingId and title as extras; any other type is ignored.
						if (type.compareTo("Similar_District") == 0 || type.compareTo("Similar_Amount") == 0) {
							// 查看房源
							Intent intent = new Intent(mContext, RentalHouseDetailActivity.class);
							intent.putExtra("housingId", housingId);
							intent.putExtra("housingTitle", jObject.getString("title"));
							mContext.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void pulldown(String jsonStr) {
			// Reloading repeats loadHtml in full: a new client and bridge are set and the asset
			// page is fetched again, after which onPageFinished resends the first-page request.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// refresh list
					loadHtml();
				}
			});
		}
	}
}
