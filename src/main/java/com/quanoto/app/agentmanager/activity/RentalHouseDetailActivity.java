/*
 * Shows one rental listing as a web page. The URL is built from a base path plus the "housingId"
 * extra and loaded into a CustomWebView. A JavaScript bridge named "android_api" lets the page
 * fade the action bar and open other screens. The action bar starts fully transparent over an
 * orange background, and page scroll events set its alpha. WebView calls bridge methods off the UI
 * thread, so each bridge method posts its work to the inherited handler. The share button is wired
 * to the same URL and building id through OnLoadHouseInfoShareBtn.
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
import com.quanoto.lib.view.CustomWebViewClient.WebViewClientlistener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租房房源详情
 * 
 */
public class RentalHouseDetailActivity extends BaseActivity implements
		WebViewClientlistener {
	private Context mContext;
	CustomWebView mWebview;
	/**
	 * 租房的地址
	 */
	private String mRentalHouseDetailPath = "http://mobileapi.example/app/rentalHouse.html?id=";
	private String mBuildingId;// building id
	private String mBuildingTitle;
	private String Url;
	private FadingActionBarHelper helperBarHelper;
	private String mBrokerStoreCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		mBuildingId = intent.getStringExtra("housingId");
		mBuildingTitle = intent.getStringExtra("housingTitle");
		
		BrokerInfo brokerInfo = Application.getInstance().getBrokerInfo();
		// Broker info may not be loaded yet, in which case mBrokerStoreCode stays null.
		if(brokerInfo != null){
			mBrokerStoreCode = brokerInfo.getStoreCode();
		}
		
		setContentView(R.layout.activity_house_report_customwebview);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.action_bar_detail);
		helperBarHelper = new FadingActionBarHelper(actionBar,new ColorDrawable(getResources().getColor(android.R.color.holo_orange_light)));
		// Alpha 0 makes the orange bar invisible until the page reports scrolling.
		helperBarHelper.setActionBarAlpha(0);
		actionBar.show();
		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		title.setText(mBuildingTitle);
		ImageButton share = (ImageButton) actionBar.getCustomView().findViewById(R.id.action_share);
		mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_report_webview);
		// WebView 加载web资源
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		// 添加js 类
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
		// The full URL is kept in a field so the share button below can receive it.
		Url = mRentalHouseDetailPath + mBuildingId;
		mWebview.loadUrl(Url);
		//OnLoad share btn
		new OnLoadHouseInfoShareBtn(this, share, Url, mBuildingId, Constants.HouseType.RENTAL_HOUSE);
	}

	/**
	 * This is an inner class so the bridge can reach helperBarHelper, mBuildingId and mContext.
	 */
	private class HoseViewInJavaScript extends InJavaScript {

		public HoseViewInJavaScript(Context context,
				WebView webview) {
			super(context, webview);
		}

		/**
		 * 点击topbar触发的函数
		 */
		@JavascriptInterface
		public void scrollTop() {
			// UI changes must run on the main thread, which is why the call goes through the
			// handler.
			handler.post(new Runnable() {
				public void run() {
					helperBarHelper.setActionBarAlpha(0);
				}
			});

		}

		/**
		 * 滑动渐变
		 */
		@JavascriptInterface
		public void scrollS(final int t) {
			handler.post(new Runnable() {
				public void run() {
					// t is treated as a percentage, so t=50 gives 50*255/100 = 127 with integer
					// division, and t=100 gives 255. Values of zero or below are ignored, and
					// scrollTop is what resets the alpha to 0.
					if (t > 0) {
						helperBarHelper.setActionBarAlpha(t * 255 / 100);
					}
				}
			});
		}

		/**
		 * 点击查看大图
		 */
		@JavascriptInterface
		public void pulldown(String id) {
			handler.post(new Runnable() {
				public void run() {
					// This opens the same picture screen as the "Large_Picture" branch of
					// notifyIM_Jump.
					Intent intent = new Intent();
					intent.putExtra("buildingId", mBuildingId);
					intent.putExtra("customertype", Constants.CustomerType.RENTAL_HOUSE.getType());
					intent.setClass(mContext, LargePictureActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		/**
		 * 页面跳转
		 * 
		 * @param payloadJson
		 */
		@JavascriptInterface
		public void notifyIM_Jump(final String payloadJson) {
			handler.post(new Runnable() {
				public void run() {
					try {
						// The payload is expected to look like
						// {"type":"Similar_District","districtId":"..."}. An unknown type does
						// nothing, and a missing key throws JSONException, which is caught and
						// printed.
						JSONObject params = new JSONObject(payloadJson);
						String jumpType = params.getString("type");
						if (jumpType.equals("Large_Picture")) {
							Intent intent = new Intent();
							intent.putExtra("buildingId", mBuildingId);
							intent.putExtra("customertype", Constants.CustomerType.RENTAL_HOUSE.getType());
							intent.setClass(mContext, LargePictureActivity.class);
							mContext.startActivity(intent);
						} else if (jumpType.equals("Similar_District")) {
							Intent intent = new Intent(mContext,RentalHouseListActivity.class);
							intent.putExtra("type", "Similar_District");
							// The district id is passed under the "buildingId" key that
							// RentalHouseListActivity receives.
							intent.putExtra("buildingId", params.getString("districtId"));
							mContext.startActivity(intent);
						} else if (jumpType.equals("Similar_Amount")) {
							Intent intent = new Intent(mContext,RentalHouseListActivity.class);
							intent.putExtra("type", "Similar_Amount");
							// Here the housing id travels under that same "buildingId" key.
							intent.putExtra("buildingId", params.getString("housingId"));
							mContext.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	/**
	 * These three empty callbacks are required by WebViewClientlistener; this screen does no work
	 * on page events.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap facion) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

}
