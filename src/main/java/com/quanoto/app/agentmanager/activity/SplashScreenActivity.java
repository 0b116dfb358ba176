/*
 * Shows the splash layout, waits five seconds, then asks the update server whether a newer build
 * exists before moving on. loadUpdate posts the local version and app identifiers as JSON, and
 * every failure, error code or empty answer leads to startIntent, which opens the guide on first
 * run and the login screen otherwise. A usable answer goes to downApk, which shows a dialog whose
 * confirm button opens the download screen and whose cancel button finishes or continues depending
 * on isMandatory.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.VersionUpdateResult;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.ApkUpdateHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {

	private VersionUpdateInfo mVersionUpdateInfo;
	private ApkUpdateHelper mUpdateHelper;
	private Dialog mDialog;
	
	private String ACTION_UPDATE = "http://app-update.example/api/version/UpdateURL";
	/**
	 * Set only by downApk from the server's forceUpdate flag; cancelOnclick reads it to choose
	 * between finishing and continuing.
	 */
	private boolean isMandatory = false;
	/**
	 * Created with the activity on the main thread, so the delayed runnable runs there too.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				loadUpdate();
			}

		}, 5000);
	}

	@Override
	protected void onDestroy() {
		// A splash left before its delay runs no update check and opens no next screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void loadUpdate() {
		mUpdateHelper = new ApkUpdateHelper(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("currentVersion", mUpdateHelper.getLocalVersionName());
			jsonObject.put("appAlias", "JINGJIREN_APP");
			jsonObject.put("platformType", "Android");

			StringEntity stringEntity = null;
			stringEntity = new StringEntity(jsonObject.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(this, ACTION_UPDATE, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
			
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(SplashScreenActivity.this);
							startIntent();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// The string-body failure delegates to the JSON overload with a null
							// body, so both failure kinds report the error and move on in one
							// place.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
			
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (response == null) {
								Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
										.getResponseCode(SplashScreenActivity.this);
								startIntent();
							} else {
								Constants.ResponseCode code = Constants.ResponseCode
										.build(response);
								// Any response code other than RESPONSE_OK skips the update dialog
								// and goes straight to the next screen.
								if (code != Constants.ResponseCode.RESPONSE_OK) {
									startIntent();
									return;
								}
								VersionUpdateResult result = (VersionUpdateResult) JsonParserUtil
									.getJson(response.toString(), VersionUpdateResult.class);
								// Only the first entry of data is used; a null or empty list, or a
								// null first entry, continues without a dialog.
								if ((result.getData() == null)
										|| (result.getData().size() <= 0)
										|| (result.getData().get(0) == null)) {
									startIntent();
									return;
								}
								downApk(result.getData().get(0));
							}
						}
					});
		} catch (JSONException e) {
			// If building the body throws, the exception is only printed and no request is sent.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void downApk(final VersionUpdateInfo versionUpdateInfo) {
		String message = getResources().getString(R.string.new_version_message) +versionUpdateInfo.getVersion()+ "    /" +  versionUpdateInfo.getAppSize();
		String forceUpdate = versionUpdateInfo.getForceUpdate();
		String versionInfo = versionUpdateInfo.getVersionInfo();
		mVersionUpdateInfo = versionUpdateInfo;
		// Values other than "0" and "1" leave isMandatory as it was, which is false unless an
		// earlier call set it.
		if (forceUpdate.equals("0")) {
			isMandatory = false;
		} else if(forceUpdate.equals("1")){
			isMandatory = true;
		}
		mDialog = DialogHelper.showVersionUpdate(this, message, versionInfo, forceUpdate, okOnclick, cancelOnclick, isMandatory);
		// Not cancelable, so the dialog closes only through its two buttons.
		mDialog.setCancelable(false);
	}
	
	private void startIntent(){
		Intent intent = null;
		if (AndroidHelper.getFirstAppRun(this)) {
			intent = new Intent(this, GuideActivity.class);
			AndroidHelper.putAppRun(this);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash so Back from the next screen does not return to it.
		finish();
	}
	
	View.OnClickListener okOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			Intent it = new Intent(SplashScreenActivity.this, NotificationUpdateActivity.class);
			// The download screen receives the update address under the "downloadUrl" extra, and
			// the splash finishes without opening guide or login.
			it.putExtra("downloadUrl", mVersionUpdateInfo.getUpdateUrl());
			startActivity(it);
			finish();
		}
	};
	
	View.OnClickListener cancelOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			// A declined mandatory update finishes the splash without opening any next screen.
			if (isMandatory) {
				finish();
			} else {
				//默认未强制升级
				startIntent();
			}
		}
	};
}
