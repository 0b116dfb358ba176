/*
 * Lets the broker edit their display name. onCreate takes the BrokerInfo held by Application, and
 * initView pre-fills the field with its name and starts with save disabled. The text watcher
 * enables save only while the text is non-empty and differs from the stored name, and it also cuts
 * input to 255 characters. modifyLoginName sends newLoginName, which the watcher keeps current,
 * and on success writes it back into the shared BrokerInfo. info must be non-null, because
 * initView and the watcher call it without a check.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.quanoto.lib.view.CustomProgressDialog;

public class MyinfoChangeNickActivity extends BaseActivity {
	private Context mContext;
	// 获取单例中的BrokerInfo
	private BrokerInfo info;
	private EditText mCleanableEditText;
	private Button mSaveButton;
	private String newLoginName;
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myinfo_change_nick);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_change_nick);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		mProgressDialog = new CustomProgressDialog(this);
		info = Application.getInstance().getBrokerInfo();
		initView();
	}

	private void initView() {
		mCleanableEditText = (EditText) findViewById(R.id.cleanableEditText1);

		String name = info.getName();
		if (name != null) {
			mCleanableEditText.setText(info.getName());
			// Places the cursor after the pre-filled name.
			mCleanableEditText.setSelection(info.getName().length());
		}
		mCleanableEditText.addTextChangedListener(textWatcher);

		mSaveButton = (Button) findViewById(R.id.save);
		// Save stays disabled until the watcher sees a real change.
		mSaveButton.setEnabled(false);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyLoginName();
			}
		});
	}

	private void modifyLoginName() {
		mProgressDialog.show();
		UserClient userClient = new UserClient(this);
		info.getName();
		userClient.updateLoginName(Application.getInstance().getUserInfo()
				.getUserId(), newLoginName, Constants.RoleType.AGENT,
				new UserClient.OnUpdateLoginNameCallBack() {
					@Override
					public void onReportSuccess(boolean response) {
						mProgressDialog.dismiss();
						// On false the dialog closes but the screen stays open, with no message.
						if (response) {
							// This updates the object returned by Application.getBrokerInfo, so
							// later reads of it see the new name.
							info.setName(newLoginName);
							Toast.makeText(mContext,
									getResources().getString(R.string.myinfo_modify_ok),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@SuppressWarnings("deprecation")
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
			newLoginName = mCleanableEditText.getText().toString();
			if (newLoginName != null && !newLoginName.isEmpty()) {
				// A compareTo result of 0 means the texts are identical. For example, retyping the
				// stored name exactly disables save again.
				if(info.getName()!=null&&info.getName().compareTo(newLoginName) == 0){
					mSaveButton.setEnabled(false);
				}else{
					mSaveButton.setEnabled(true);  
				}
			} else {
				mSaveButton.setEnabled(false);
			}
			// A 256-character paste keeps its first 255 characters. setText then fires this
			// watcher again, which sees length 255 and stops. The cursor is moved to the end after
			// the cut.
			if(newLoginName.length()>255){//限制最大输入长度
				newLoginName = newLoginName.substring(0, 255);
				mCleanableEditText.setText(newLoginName);
				mCleanableEditText.setSelection(newLoginName.length());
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
		return true;
	}
}
