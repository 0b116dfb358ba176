/*
 * First registration step: the user enters a mobile number and accepts the agreement, and the
 * server is asked whether that number is already registered. The "get code" button is enabled only
 * while the number is non-empty, passes AndroidHelper.isMobile and the checkbox is ticked. Both
 * the text watcher and the checkbox click recompute this state through
 * GetIdentifyingCodeButtonEnabled. A server answer of false opens RegisterSecondActivity with the
 * number in the "telNumber" extra. An answer of true shows a toast and keeps the user here.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.server.UserClient.OnIsTelRegistedCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.CustomProgressDialog;

public class RegisterFirstActivity extends BaseActivity {
	private CleanableEditText mRegisterNumber;
	private Button mGetIdentifyingCodeButton;
	private CheckBox mCheckBox;
	private TextView mReadUserAgreement;
	private String telNumber;
	private UserClient mUserClient;
	private CustomProgressDialog mProgressDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// setDisplayOptions replaces all flags at once, so after this call only the custom view
		// and home-as-up options remain set.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_register_first);
		actionBar.show();
		// The dialog must exist before init wires the click handler, because verifyIsTelRegisted
		// shows it.
		mProgressDialog = new CustomProgressDialog(this);
		init();
	}

	private void init() {
		mRegisterNumber = (CleanableEditText) findViewById(R.id.telephone);
		mRegisterNumber.addTextChangedListener(textWatcher);
		mGetIdentifyingCodeButton = (Button) findViewById(R.id.getCode);
		mReadUserAgreement = (TextView) findViewById(R.id.userAgreement);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mUserClient = new UserClient(this);
		// The text watcher only fires on edits, so ticking or unticking the box needs its own
		// re-check of the button state.
		mCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetIdentifyingCodeButtonEnabled();
			}
		});
		mReadUserAgreement.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(RegisterFirstActivity.this,AgreementActivity.class);
		        startActivity(intent);
		    }
		});

		mGetIdentifyingCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read and validated again on click, and a number that fails
				// isMobile starts no request at all.
				telNumber = mRegisterNumber.getText().toString();
				if(AndroidHelper.isMobile(telNumber)){
					verifyIsTelRegisted(telNumber);
				}


			}
		});
		



	}
	private void verifyIsTelRegisted(final String telNumber){
		// The dialog stays up until the server callback arrives, and every success callback
		// dismisses it.
		mProgressDialog.show();;
		mUserClient.verifyIsTelRegisted(telNumber, new OnIsTelRegistedCallBack(){
			@Override
			public void onReportSuccess(Boolean response) {

				mProgressDialog.dismiss();
				// A null response dismisses the dialog but gives neither a toast nor navigation.
				if(response != null){
					if (response) {
							Toast.makeText(mContext, R.string.register_telephone_exist, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(RegisterFirstActivity.this,RegisterSecondActivity.class);
						// The extra key "telNumber" must match the key RegisterSecondActivity
						// reads.
						intent.putExtra("telNumber", telNumber);
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * Only onTextChanged does work, so the button state is re-evaluated on every keystroke.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			GetIdentifyingCodeButtonEnabled();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * This also overwrites telNumber as a side effect. For example, an empty field, or a valid
	 * number with the box unticked, both leave the button disabled.
	 */
	private void GetIdentifyingCodeButtonEnabled() {
		telNumber = mRegisterNumber.getText().toString();
		if (!TextUtils.isEmpty(telNumber)&& AndroidHelper.isMobile(telNumber)&& mCheckBox.isChecked()) {
			mGetIdentifyingCodeButton.setEnabled(true);
		} else {
			mGetIdentifyingCodeButton.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item returns true, so any item counts as handled, and only home/up closes the
		// screen.
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				break;
			}
		}
		return true;
	}


}
