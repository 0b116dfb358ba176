/*
 * Changes the broker's login phone number after a verification-code check. onGetCode asks the
 * server whether the typed number is already registered and, if it is not, hands the number to
 * GetCodeButton and starts it. onSave compares the code GetCodeButton reports with the typed one,
 * then sends the old and new numbers. updateTelephoneHandler writes a successful change into both
 * the BrokerInfo and the user info, sets result 100 and closes. newTelephone is set when a code is
 * requested, not at save time, so the number sent is the one the code was requested for.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.GetCodeButton;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyinfoTelChangeActivity extends BaseActivity {

	private Context mContext;
	private GetCodeButton mGetCodeButton;
	private Button mBtnGetCode;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private String newTelephone;
	private String oldTelephone;
	private BrokerInfo info;
	private UserClient mUserClient;
	private Button mBtnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myinfo_tel_change);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_tel_change);
		actionBar.show();

		info = Application.getInstance().getBrokerInfo();
		// The old number is captured once at creation, so info must be non-null here.
		oldTelephone = info.getTel();
		mUserClient = new UserClient(mContext);
		initView();

	}

	private void initView() {
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(onSave);
		mPhoneEdit = (EditText) findViewById(R.id.tel);
		mCodeEdit = (EditText) findViewById(R.id.code);
		mPhoneEdit.addTextChangedListener(textWatcher);
		mCodeEdit.addTextChangedListener(textWatcher);
		mBtnSave.setEnabled(false);
		mBtnGetCode = (Button) findViewById(R.id.btn_getcode);
		// Built with an empty number; the real number is set in onGetCode after the registration
		// check.
		mGetCodeButton = new GetCodeButton(mContext, mBtnGetCode, "",
				onGetCode);
	}

	View.OnClickListener onGetCode = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			newTelephone = mPhoneEdit.getText().toString();
			// 判断是否注册过
			mUserClient.verifyIsTelRegisted(newTelephone,
					new UserClient.OnIsTelRegistedCallBack() {
						@Override
						public void onReportSuccess(Boolean response) {
							// On a null response nothing is shown and no code is requested.
							if (response != null) {
								// True means the number is already registered, so the toast is
								// shown and no code is requested.
								if (response) {
									Toast.makeText(mContext, R.string.register_telephone_exist,
											Toast.LENGTH_SHORT).show();
								} else {
									mGetCodeButton.setTelephone(newTelephone);
									mGetCodeButton.start();
								}
							}
						}
					});
		}
	};

	View.OnClickListener onSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String code = mGetCodeButton.getVcode();
			// A null code from GetCodeButton gets the same error toast as a wrong code.
			if (code == null) {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.code_input_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// The codes must match exactly as strings before the change is sent.
				if (code.compareTo(mCodeEdit.getText().toString()) == 0) {
					// 修改手机号
					mUserClient.updateLoginTelephone(oldTelephone,
							newTelephone, Constants.RoleType.AGENT, updateTelephoneHandler);
				} else {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.code_input_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	JsonHttpResponseHandler updateTelephoneHandler = new JsonHttpResponseHandler() {
		// 修改登录手机号码
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// The status is built from the JSON body. Any status other than RESPONSE_OK is
			// reported through getResponseCode and changes nothing locally.
			Constants.ResponseCode code = Constants.ResponseCode.build(response);
			if (code != Constants.ResponseCode.RESPONSE_OK) {
				code.getResponseCode(mContext);
				return;
			}
			// Both stored copies are updated so BrokerInfo and user info hold the same number.
			info.setTel(newTelephone);
			Application.getInstance().getUserInfo().setTel(newTelephone);
			super.onSuccess(statusCode, headers, response);
			// Sets result code 100 before the screen closes.
			setResult(100);
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// Transport failures are reported through HC_ON_FAILURE, and no local state changes.
			Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};
	/**
	 * 判断“保存”按钮是否有效
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both fields only need to be non-empty here; the code is checked on save.
			if (!TextUtils.isEmpty(mPhoneEdit.getText())
					&& !TextUtils.isEmpty(mCodeEdit.getText())) {
				mBtnSave.setEnabled(true);
			} else {
				mBtnSave.setEnabled(false);
			}
		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}
}
