/*
 * Final registration step: the user enters a password twice, the agent account is created, and
 * then a chain of callbacks runs. The chain is register, then login, then getBrokerInfo, then
 * bindDeviceToken, then onBindSuccess, which starts the chat session and calls loginSuccess to
 * open MainActivity. One progress dialog is shown when registration starts. It is dismissed at
 * whichever step reports failure, or in loginSuccess. The Application singleton is shared state
 * here: login stores the user info, and later steps read the user id back from it, so the order of
 * calls matters.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.agentmanager.MainActivity;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.BrokerInfoClient.OnBrokerInfoCallBack;
import com.quanoto.lib.server.BrokerInfoClient.OnOKCallBack;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.server.UserClient.OnLoadUserInfoCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.AndroidHelper.OnDeviceTokenBindCallBack;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.TokenManager;
import com.quanoto.lib.view.CustomProgressDialog;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.vido.service.BusinessManager;

import java.util.HashMap;
import java.util.Map;

public class RegisterThirdActivity extends BaseActivity implements
		OnDeviceTokenBindCallBack {

	private EditText mFirstPasswrod;
	private EditText mSecondPasswrod;
	private Button mRegisterButton;
	private String firstPassword;
	private String secondPassword;
	private BrokerInfoClient mBrokerInfoClient;
	private UserClient mUserClient;//user request
	private Context mContext;
	private String telephone;
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The number is forwarded from the second step under the "telNumber" key.
		telephone = getIntent().getStringExtra("telNumber");
		setContentView(R.layout.activity_register_third);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP);
		// This screen reuses the first step's action bar layout.
		actionBar.setCustomView(R.layout.action_bar_register_first);
		actionBar.show();
		init();
	}

	private void init() {
		mBrokerInfoClient =new BrokerInfoClient(this);
		// The dialog is created once here and shared by every callback in the register and login
		// chain.
		mProgressDialog = new  CustomProgressDialog(this);
		mUserClient = new UserClient(this);
		mFirstPasswrod = (EditText) findViewById(R.id.register_psw);
		mSecondPasswrod = (EditText) findViewById(R.id.register_confirm_psw);
		// One watcher serves both fields, so editing either field re-evaluates the button.
		mFirstPasswrod.addTextChangedListener(textWatcher);
		mSecondPasswrod.addTextChangedListener(textWatcher);
		mRegisterButton = (Button) findViewById(R.id.register_button);
		mRegisterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				firstPassword = mFirstPasswrod.getText().toString();
				secondPassword = mSecondPasswrod.getText().toString();
				
				// Length is checked before equality. For example, "12345" gets only the too-short
				// toast even if the confirmation differs, while "123456" against "123457" gets the
				// mismatch toast.
				if(firstPassword.length() < 6){
					Toast.makeText(mContext, getResources().getString(R.string.register_alert_password_too_short),  Toast.LENGTH_SHORT).show();
				} else if (!firstPassword.equals(secondPassword)){
					Toast.makeText(mContext, getResources().getString(R.string.register_alert_password_not_same_error),  Toast.LENGTH_SHORT).show();
				} else{
					// At this point secondPassword equals firstPassword, so either one could be
					// sent.
					register(telephone,secondPassword);
				}

			}
		});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			firstPassword = mFirstPasswrod.getText().toString();
			secondPassword = mSecondPasswrod.getText().toString();
			if (firstPassword.trim().equals("")) {
			}
			// Both this method and afterTextChanged apply the same rule, that both fields must be
			// non-empty. A field containing only spaces counts as filled.
			if (TextUtils.isEmpty(mFirstPasswrod.getText())
					|| TextUtils.isEmpty(mSecondPasswrod.getText())) {
				mRegisterButton.setEnabled(false);
			} else {
				mRegisterButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ((mFirstPasswrod.getText().toString().equals(""))
					|| (mSecondPasswrod.getText().toString().equals(""))) {
				mRegisterButton.setEnabled(false);
			} else {
				mRegisterButton.setEnabled(true);
			}

		}
	};
	
	/**
	 * 注册
	 * @param telNumber
	 * @param password
	 */
	private void register(final String telNumber,final String password){
		mProgressDialog.show();
		// Registration uses the AGENT role. A false result only dismisses the dialog, with no
		// message.
		mBrokerInfoClient.brokerRegister(telNumber, password, Constants.RoleType.AGENT, new OnOKCallBack(){

			@Override
			public void onReportSuccess(boolean result) {
				if(result){
					// The dialog stays visible while the chain continues into login.
					login(telNumber, password);
				}  else{
					mProgressDialog.dismiss();
				}
			}});

	}
	
	/**
	 * 登录
	 * @param telNumber
	 * @param password
	 */
	private void login(String telNumber, String password) {
		mUserClient.login(telNumber, password, Constants.RoleType.AGENT, new OnLoadUserInfoCallBack() {

			@Override
			public void onLoadSuccess(final UserInfo userInfo) {
				// save the user info
				Application.getInstance().setUserInfo(userInfo);
				// The user info must be stored before this call, because bindDeviceToken and
				// onBindSuccess read the user id from Application.
				getBrokerInfo(userInfo.getUserId());


			
			}

			@Override
			public void onLoadFailed(ResponseCode errorCode) {
				// A login failure ends the chain here, after registration has already succeeded.
				mProgressDialog.dismiss();
				Toast.makeText(mContext, getResources().getString(R.string.alert_message_login_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}



	/**
	 * loginSuccess
	 */
	private void loginSuccess() {
		Intent intent = new Intent(RegisterThirdActivity.this,MainActivity.class);
		startActivity(intent);
		// Finishing after starting MainActivity removes this screen from the back stack.
		RegisterThirdActivity.this.finish();
		mProgressDialog.dismiss();
	}
	/**
	 * saveUserInfo
	 * 
	 * @param userResult
	 */
	private void saveUserInfo(UserResult userResult) {
		TokenManager tokenManager = TokenManager.getInstance();
		String token = tokenManager.generatorToken(userResult.getData()
				.getTel(), "password");
		// save user Info
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", userResult.getData().getName());
		params.put("tel", userResult.getData().getTel());
		params.put("face", userResult.getData().getFace());
		params.put("sex", userResult.getData().getSex());
		params.put("roleId", userResult.getData().getRoleId());
		params.put("role", userResult.getData().getRole());
		params.put("roleName", userResult.getData().getRoleName());
		params.put("token", token);
		AndroidHelper.putToLoginInformation(this, params);
	}

	/**
	 * bindDeviceToken
	 */
	private void bindDeviceToken() {
		// This activity is passed as the callback, so the bind result arrives in onBindSuccess or
		// onBindFailed.
		String devicetoken = SacaCloudPush.getUdid(mContext);
		
		/**
		 * bind device token and UserID
		 */
		AndroidHelper.bindDeivceTokenAndUserID("JINGJIREN_APP", mContext,
				Application.getInstance().getUserInfo().getUserId(),devicetoken, this);
	}
	/**
	 * 
	 * @param userId
	 */
	private void getBrokerInfo(String userId){
		mBrokerInfoClient.getBrokerInfo(userId, new OnBrokerInfoCallBack(){
			@Override
			public void onReportSuccess(BrokerInfo brokerInfo) {
				// Null broker info stops the chain and dismisses the dialog without a message.
				if (brokerInfo != null) {
					// Stored globally; RentalHouseDetailActivity later reads the store code from
					// it.
					Application.getInstance().setBrokerInfo(brokerInfo);
					bindDeviceToken();
				} else {
					mProgressDialog.dismiss();
				}
			}});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// Up from this step restarts at RegisterFirstActivity rather than returning to the
				// code screen.
				Intent intent = new Intent(this,RegisterFirstActivity.class);
				startActivity(intent);
				this.finish();
				break;
			}
		}
		return true;
	}

	@Override
	public void onBindSuccess(int statusCode) {
		// The chat session starts before loginSuccess finishes this activity, because
		// initChatSession passes this activity to BusinessManager.init.
		initChatSession(Application.getInstance().getUserInfo().getUserId());
		loginSuccess();
	}

	@Override
	public void onBindFailed(int statusCode) {
		
	}

	
	/**
	 * initChatSession
	 * 
	 * @param userId
	 */
	private void initChatSession(String userId) {
		// BusinessManager is initialized, configured and given its callback before sendlogin,
		// using the same user id as the sender.
		JGJBusinessConfig businessConfig = new JGJBusinessConfig();
		businessConfig.setSenderUUID(userId);
		BusinessManager.getInst().init(this);
		BusinessManager.getInst().setBusinessConfig(businessConfig);
		BusinessManager.getInst().setCallback(
				Application.getInstance().getCallback());
		BusinessManager.getInst().sendlogin(userId);
	}
}
