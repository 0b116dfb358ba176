/*
 * Shows one second-hand house's detail web page, whose address is a fixed prefix plus the
 * "housingId" extra, under an action bar that starts transparent. The page calls back through the
 * "android_api" bridge. Scroll reports raise the bar's opacity, a return to the top makes it
 * transparent again, and a pull-down opens the large-picture viewer. Jump requests open the
 * picture viewer or a list of similar houses in the same district or price range. The detail URL
 * and house id are also handed to a share-button helper.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.util.OnLoadHouseInfoShareBtn;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondHouseDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener{
	CustomWebView mWebview;
	private Context mContext;
	private String mBuildingId;
	private String mBuildingTitle;
	private String Url;
	private String mBrokerStoreCode;
	private String mSecondHouseDetailPath = "http://mobileapi.example/app/secondHouse.html?id=";
	private FadingActionBarHelper helperBarHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// The list screens send "housingId" and "housingTitle"; the title becomes the action bar
		// text.
		mBuildingId = intent.getStringExtra("housingId");
		mBuildingTitle = intent.getStringExtra("housingTitle");
		
		BrokerInfo broker = Application.getInstance().getBrokerInfo();
		if (broker != null) {
			mBrokerStoreCode = broker.getStoreCode();
		}
		
		setContentView(R.layout.activity_house_report_customwebview);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.action_bar_detail);
		// The alpha set on this helper controls how opaque the orange bar is. It starts at 0, and
		// only the scrollTop and scrollS callbacks below change it.
		helperBarHelper = new FadingActionBarHelper(actionBar,new ColorDrawable(getResources().getColor(android.R.color.holo_orange_light)));
		helperBarHelper.setActionBarAlpha(0);
		actionBar.show();
		TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
		title.setText(mBuildingTitle);
		
		ImageButton share = (ImageButton) actionBar.getCustomView().findViewById(R.id.action_share);
		
		mWebview = (CustomWebView)findViewById(R.id.publish_second_hand_house_report_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
		// Kept in a field because the share helper below receives the same address.
		Url = mSecondHouseDetailPath + mBuildingId;
		mWebview.loadUrl(Url);
		
		// 加载分享
		new OnLoadHouseInfoShareBtn(this, share, Url, mBuildingId,Constants.HouseType.USED_HOUSE);
	}

	
	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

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
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {

						JSONObject jObject = new JSONObject(jsonStr);

						String jumpType = jObject.getString("type");
						// Opens LargePictureActivity for this house, the same screen that pulldown
						// opens.
						if(jumpType.equals("Large_Picture")){
							Intent intent = new Intent();
							intent.putExtra("buildingId", mBuildingId);
							intent.putExtra("customertype", Constants.CustomerType.SECONDHAND_HOUSE.getType());
							intent.setClass(mContext, LargePictureActivity.class);
							mContext.startActivity(intent);
						}else if(jumpType.equals("Similar_District")){
							// 同板块房源
							Intent intent = new Intent(mContext, SecondHouseListActivity.class);
							// The district id travels in the "buildingId" extra, and
							// SecondHouseListActivity sends it back to its page as "districtId".
							intent.putExtra("buildingId", jObject.getString("districtId"));
							intent.putExtra("type", "Similar_District");
							mContext.startActivity(intent);
						}else if(jumpType.equals("Similar_Amount")){
							// 同价位房源
							Intent intent = new Intent(mContext, SecondHouseListActivity.class);
							intent.putExtra("type", "Similar_Amount");
							// For the price list, this house's id goes in "buildingId" and the
							// price in "amounts". A type outside these three is ignored, and a
							// missing key throws JSONException, which is only printed.
							intent.putExtra("buildingId", jObject.getString("housingId"));
							intent.putExtra("amounts", jObject.getString("amounts"));
							mContext.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		//下拉进入大图浏览模式
		@Override
		@JavascriptInterface
		public void pulldown(String jsonStr) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("buildingId", mBuildingId);
					intent.putExtra("customertype", Constants.CustomerType.SECONDHAND_HOUSE.getType());
					intent.setClass(mContext, LargePictureActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
		//在顶部时候
		@Override
		@JavascriptInterface
		public void scrollTop() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// At the top of the page the bar returns to fully transparent.
					helperBarHelper.setActionBarAlpha(0);
				}
			});
		}
		//滚动多少高度
		@Override
		@JavascriptInterface
		public void scrollS(final int scrollY) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Alpha is scrollY*255/100 in integer arithmetic; for example, a scrollY of 40
					// gives 10200/100 = 102. A zero or negative value leaves the alpha as it was.
					if(scrollY>0){
						helperBarHelper.setActionBarAlpha(scrollY*255/100);
					}
				}
			});
			
		}
	}
}
