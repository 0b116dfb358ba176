/*
 * Lets the signed-in agent change the login password. onCreate sets up the custom action bar and a
 * progress dialog, then initView wires the save button. The button's click handler checks the new
 * entries, copies all three strings into fields and calls modifyPassword, which reads those
 * fields. The server reply comes back through a callback that closes the dialog and the screen.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomProgressDialog;

public class ModifyPasswordActivity extends BaseActivity{
	private Context mContext;
	private EditText mOldPasswrod;
	private EditText mNewPasswrod;
	private EditText mSecondPasswrod;
	private Button mSaveButton;
	private String oldPassword;
	private String newPassword;
	private String secondPassword;
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myinfo_change_login_password);
		ActionBar actionBar =getActionBar();	
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);		
		actionBar.setCustomView(R.layout.actionbar_change_login_password);	
		actionBar.show();
		// Created once here; modifyPassword shows it and the reply callback dismisses it.
		mProgressDialog= new CustomProgressDialog(this);
		initView();
	}
	private void initView(){
		mOldPasswrod = (EditText)findViewById(R.id.old_password);
		mNewPasswrod = (EditText)findViewById(R.id.new_password);
		mSecondPasswrod = (EditText)findViewById(R.id.confirm_password);
		mSaveButton = (Button)findViewById(R.id.save);
		mSaveButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				newPassword = mNewPasswrod.getText().toString();
				// Only the new password's length is checked here. For example, a 5-character entry
				// such as "abc12" shows the too-short toast and nothing is sent.
				if(newPassword.length()<6){
					Toast.makeText(mContext,
							getResources().getString(R.string.register_alert_password_too_short),Toast.LENGTH_SHORT).show();
				}else{
					secondPassword = mSecondPasswrod.getText().toString();
					// The String.equals comparison is case-sensitive, so "Abc123" and "abc123"
					// count as different and show the mismatch toast.
					if(!newPassword.equals(secondPassword)){
						Toast.makeText(mContext,
								getResources().getString(R.string.register_alert_password_not_same_error),Toast.LENGTH_SHORT).show();
					}else{
						// The old password is read only after both checks pass, just before the
						// request that uses it.
						oldPassword = mOldPasswrod.getText().toString();
						modifyPassword();
					}
				}
				
			}
			
		});
	}
	private void modifyPassword(){
		mProgressDialog.show();
		UserClient userClient = new UserClient(this);
		// The account is identified by the phone number from Application's user info, and the
		// request is sent with the agent role.
		userClient.resetPassword(Application.getInstance().getUserInfo().getTel(), 
								oldPassword, newPassword, Constants.RoleType.AGENT, new UserClient.OnPasswordCallBack() {					
						@Override
						public void onReportSuccess(Boolean response) {
							mProgressDialog.dismiss();
							if(response){
								Toast.makeText(mContext,
									getResources().getString(R.string.myinfo_modify_ok),Toast.LENGTH_SHORT).show();
							}
							// The screen closes whether the response is true or false; only the
							// success toast depends on it.
							finish();		
						}
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, including ones this switch does not handle.
		return true;
	}
}
