/*
 * Shows a customer's details in a web view that loads a bundled HTML page chosen by housing type.
 * When the page finishes loading, the JavaScript function agent.searchCustomerDetails is called
 * with the customer query and the buildView callback. The page reaches back through the
 * "android_api" bridge to open building reporting, file or start viewings, resend a reservation
 * number, place a call or reload. Every bridge call is posted to the inherited handler, and most
 * completed actions reload the page.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDetailsActivity extends BaseActivity implements
		CustomWebViewClient.WebViewClientlistener {
	private CustomWebView mWebview;
    private String mCustomerId;
    protected String mBuildingType;
    private Context mContext;
    /**
     * Index into htmlFile: 0 new, 1 second-hand, 2 rental.
     */
    private int mType;
    //html文件
    private String[] htmlFile = {"new_customer_details.html","old_customer_details.html","rental_customer_details.html"};
    /**
     * Created after the first load starts; used only by bridge actions.
     */
    TransactionClient client;
    private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
		setContentView(R.layout.activity_client_details);
        ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_new_house_client_details);
		// Passing the customer id makes BaoHousesActivity report the building itself instead of
		// returning a pick.
		final ImageButton filingBuildingButton = (ImageButton) findViewById(R.id.btn_filing_house);

		filingBuildingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientDetailsActivity.this, BaoHousesActivity.class);
				intent.putExtra("customertype", mBuildingType);
				intent.putExtra("customerId", mCustomerId);
				intent.putExtra("tel", tel);
				startActivityForResult(intent, 2);
			}
		});

		Intent intent = this.getIntent();
		mCustomerId = (String)intent.getExtras().get("customerId");
		mBuildingType = intent.getStringExtra("housingtype");
		tel = intent.getStringExtra("tel");
		
		//0:新楼盘   1：二手房   2：租房
        if (mBuildingType.equals(Constants.CustomerType.NEW_HOUSE.getType())) {
        	mType = 0;
		}else if (mBuildingType.equals(Constants.CustomerType.SECONDHAND_HOUSE.getType())) {
			mType =1;
		}else {
			mType = 2;
		}
        
        mWebview = (CustomWebView) findViewById(R.id.new_house_client_detail_webview);
        loadHtml();
        
		client = new TransactionClient(mContext);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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
		// Returns true for every item, so unhandled items are consumed too.
		return true;
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		 // The query always asks for the first 10 records.
		 JSONObject object = new JSONObject();
        try {
            object.put("customerId", mCustomerId);
            object.put("type", mBuildingType);
            object.put("startIndex", "0");
            object.put("count", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is passed as a single-quoted string, followed by buildView as the second
        // argument.
        mWebview.callJavaScript("agent.searchCustomerDetails", 
        		"'" + object.toString() + "',buildView");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BaoHousesActivity (request 2) reports the building itself and sets no result, so any
		// return from it reloads the page.
		if (requestCode == 2) { // 返回
			loadHtml();
		}

	}
	
	/**
	 * Registered as "android_api" in loadHtml.
	 */
	private class ClientViewInJavaScript extends InJavaScript {

		public ClientViewInJavaScript(Context context, WebView webView) {
			super(context, webView);
		}

		@Override
		@JavascriptInterface
		public void notifyIM_Jump(final String jsonStr) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject obj = new JSONObject(jsonStr);
						String type = obj.getString("type");
						// "100" opens reporting, "112"/"101" file the transaction, "111"/"110"
						// start a viewing and "121" resends the reservation number. Other types
						// are ignored, and a missing key is caught as JSONException.
						if (type.compareTo("100") == 0) {
							Intent intent = new Intent(
									ClientDetailsActivity.this,
									BaoHousesActivity.class);
							intent.putExtra("customertype", mBuildingType);
							intent.putExtra("customerId", mCustomerId); 
							intent.putExtra("tel", tel);
							startActivityForResult(intent, 2);
						} else if (type.compareTo("112") == 0
								|| type.compareTo("101") == 0) {
							reportList(obj.getString("transcationId"));
						} else if (type.compareTo("111") == 0
								|| type.compareTo("110") == 0) {
							lookList(obj.getString("transcationId"));
						} else if (type.compareTo("121") == 0) {
							endReservationNumber(obj.getString("transcationId"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		 @Override
		 @JavascriptInterface
	        public  void notifyIM_Call(final String phoneNumber) {
	            handler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        // ACTION_CALL dials the number directly instead of opening the dialer.
	                        Intent intent = new Intent(Intent.ACTION_CALL);
	                        Uri data = Uri.parse("tel:" + phoneNumber);
	                        intent.setData(data);
	                        mContext.startActivity(intent);
	                    }
	                });
	        }
		 
		@JavascriptInterface
		public void notify_refresh() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadHtml();
				}
			});

		}  
		
		  @JavascriptInterface
	        public void pulldown() {
	            handler.post(new Runnable() {

	                @Override
	                public void run() {
	                	loadHtml();

	                }
	            });
	        }
	}

	/**
	 * Each load installs a new client and bridge before loading the asset page chosen by mType.
	 */
	private void loadHtml() {
		 mWebview.setWebViewClient(new CustomWebViewClient(this));
		 mWebview.addJavascriptInterface(new ClientViewInJavaScript(this,
		 mWebview), "android_api");
		mWebview.loadUrl("file:///android_asset/" + htmlFile[mType]);
	}
	
	private void reportList(String transcationId){
		// A non-null customer id means the filing succeeded, and the page reloads.
		client.filing(transcationId, new TransactionClient.OnReportScheduleCallBack() {
			@Override
			public void onReport(String customerId) {
				if (customerId != null) {
					loadHtml();
				}
			}
		});
	}

	private void lookList(final String transcationId) {
		client.looking(transcationId, new TransactionClient.OnLookingCallBack() {
			@Override
			public void onLooking(String customerID, String projectManagerID) {
				// A non-null project manager id triggers a reload and a push notification to that
				// manager.
				if (projectManagerID != null) {

					loadHtml();
					setupPushNotication(transcationId,projectManagerID);
				}
			}
		});
	}
	
	private void endReservationNumber(final String transcationId) {
		client.reSendReservationNumber(transcationId, new TransactionClient.OnReportScheduleCallBack() {
			
			@Override
			public void onReport(String customerId) {
				if(customerId!=null){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.end_reservation), Toast.LENGTH_SHORT).show();
					// Calls waitTime with the transaction id and '60', e.g. waitTime('T1','60').
					mWebview.callJavaScript("waitTime", "'"+transcationId+"','60'"); 
				}
			}
		});
	}


	/**
	 * Sends the viewing notification with the user id, the app name string and the project manager
	 * id.
	 */
	private void setupPushNotication(String transationId,String projectManagerId){
        CloudPushHandler cloudPushHandler = new CloudPushHandler();
        cloudPushHandler.sendlaunchSeeHouseNotification(ClientDetailsActivity.this,
                Application.getInstance().getUserInfo().getUserId(),
                getResources().getString(
                        R.string.quanoto_name),
                        projectManagerId);

    }
}
