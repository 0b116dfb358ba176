/*
 * Shows a list of second-hand houses in an asset WebView page: either houses in one district or
 * houses near a price, as chosen by the "type" extra that SecondHouseDetailActivity sets. loadHtml
 * registers the page client and the "android_api" bridge and loads the matching page. Once the
 * page finishes loading, onPageFinished calls the page's list function for the first ten entries.
 * From the page, notifyIM_Jump opens the chosen house in SecondHouseDetailActivity and pulldown
 * reloads the list.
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

public class SecondHouseListActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
	CustomWebView mWebview;
	private Context mContext;
	private String mType;
	private String buildingId;
	private String amounts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		// Holds the district id for "Similar_District" and the originating house id for
		// "Similar_Amount".
		buildingId = intent.getStringExtra("buildingId");
		amounts = intent.getStringExtra("amounts");
		setContentView(R.layout.activity_house_customwebview);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		// Only "Similar_District" gives the district title and page; every other type takes the
		// price branch here, in loadHtml and in onPageFinished.
		if (mType.compareTo("Similar_District") == 0) {
			tvTitle.setText(R.string.title_publish_same_district_house);
		} else {
			tvTitle.setText(R.string.title_publish_same_amounts_house);
		}
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_webview);
		loadHtml();
	}

	private void loadHtml() {
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this,
				mWebview), "android_api");
		String url = "file:///android_asset/";
		if (mType.compareTo("Similar_District") == 0) {
			url += "oldhouse_district_list.html";
		} else {
			url += "oldhouse_amounts_list.html";
		}
		mWebview.loadUrl(url);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String funcValue = "";
		JSONObject params = new JSONObject();
		try {
			if (mType.compareTo("Similar_District") == 0) {
				// The same field is sent under a different key for each list: "districtId" here,
				// and "housingId", with a fixed distance "10" and price "100", in the other
				// branch.
				params.put("districtId", buildingId);
				funcValue = "agent.oldHouseDistrictList";
			} else {
				params.put("housingId", buildingId);
				params.put("distance", "10");
				params.put("price", "100");
				funcValue = "agent.oldHouseAmountsList";
			}
			params.put("startIndex", "0");
			params.put("count", "10");
		} catch (JSONException e) {
		}
		// The argument text is the quoted JSON followed by ",buildView", so the page function gets
		// the parameters as one string plus buildView; startIndex "0" and count "10" ask for the
		// first ten entries.
		mWebview.callJavaScript(funcValue, JSONObject.quote(params.toString())
				+ ",buildView");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
			// Posted to the inherited handler so that the activity starts there rather than on the
			// JavaScript bridge thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jObject = new JSONObject(jsonStr);
						String type = jObject.getString("type");
						String housingId = jObject.getString("housingId");
						// An empty id ends the call without opening anything.
						if (housingId == null || housingId.isEmpty())
							return;
						// Both list types open SecondHouseDetailActivity with the "housingId" and
						// "housingTitle" extras that it reads.
						if (type.compareTo("Similar_District") == 0
								|| type.compareTo("Similar_Amount") == 0) {
							// 查看房源
							Intent intent = new Intent(mContext,
									SecondHouseDetailActivity.class);
							intent.putExtra("housingId", housingId);
							intent.putExtra("housingTitle",
									jObject.getString("title"));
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
			// Refreshes by running loadHtml again, after which onPageFinished resends the
			// first-page request.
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
