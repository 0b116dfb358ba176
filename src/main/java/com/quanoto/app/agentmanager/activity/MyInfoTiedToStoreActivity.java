/*
 * Lets a broker move to another store by typing that store's code. onCreate copies the current
 * store code and name from the application's BrokerInfo, using empty strings when they are
 * missing. initView shows the current store and attaches a text watcher that looks up each
 * candidate code through AgencyClient; a found agency shows its name and enables save. Save asks
 * for confirmation, then bindStore sends the binding, updates the local BrokerInfo, requests a
 * fresh one and deletes the broker's search and browse history. The fields newStoreCode and
 * mAfterStoreName are shared between the watcher, the lookup callback and bindStore.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.BrowseDao;
import com.quanoto.app.agentmanager.dao.SearchDao;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.AgencyInfoResult;
import com.quanoto.lib.server.AgencyClient;
import com.quanoto.lib.server.BrokerInfoClient;

import java.util.ArrayList;

public class MyInfoTiedToStoreActivity extends BaseActivity{
	private Context mContext;
	private TextView mCurrentStoreText;
	private TextView mCurrentStoreCodeAndName;
	private EditText  mNewStoreCode;
	private Button mSaveButton;
	private TextView mAfterStoreText;
	private TextView mAfterStoreCodeAndName;
	private String mAfterStoreName;
	private String newStoreCode;
	private AgencyClient mAgencyClient;
	private BrokerInfoClient mBrokerInfoClient;
	/**
	 * These start as empty strings so the equals calls in initView and the watcher never run on
	 * null, even when no BrokerInfo is loaded.
	 */
	private String mBrokerStoreCode = "";
	private String mBrokerStoreName = "";
	//获取单例中的BrokerInfo
	private BrokerInfo info;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myindo_trid_to_store);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);	
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_tied_to_store);
		actionBar.show();
		info = Application.getInstance().getBrokerInfo();
		if (info != null) {
			mBrokerStoreCode = info.getStoreCode();
			// A null code or name from BrokerInfo is replaced with "", which keeps the same
			// non-null guarantee.
			if (mBrokerStoreCode == null) {
				mBrokerStoreCode = "";
			}
			mBrokerStoreName = info.getStoreName();
			if (mBrokerStoreName == null) {
				mBrokerStoreName = "";
			}
		}
		initView();
	}

	private void initView(){
		mBrokerInfoClient = new BrokerInfoClient(mContext);
		mAgencyClient = new AgencyClient(mContext);
		mCurrentStoreText = (TextView)findViewById(R.id.show_current_store_text);
		mCurrentStoreCodeAndName=(TextView)findViewById(R.id.current_store_code_and_name);
		mNewStoreCode = (EditText)findViewById(R.id.input_store_code);
		mSaveButton=(Button)findViewById(R.id.save);
		mAfterStoreText=(TextView)findViewById(R.id.after_store_text);
		mAfterStoreCodeAndName=(TextView)findViewById(R.id.after_store_code);
		// The preview of the new store stays hidden until a lookup finds an agency.
		mAfterStoreText.setVisibility(View.GONE);
		mAfterStoreCodeAndName.setVisibility(View.GONE);
		
		//如果输入的是无效代码  无提示无法保存
		//如果输入的是有效代码  显示新组织名称 可以保存
		
		if(mBrokerStoreCode!=null&&!mBrokerStoreCode.equals("")){
			mCurrentStoreCodeAndName.setText("["+mBrokerStoreCode+"]"+mBrokerStoreName);
		}else{
			mCurrentStoreText.setVisibility(View.GONE);
			mCurrentStoreCodeAndName.setVisibility(View.GONE);
		}
		
		mNewStoreCode.addTextChangedListener(textWatcher);
		// The click only opens a confirmation dialog; binding starts from its positive button.
		mSaveButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MyInfoTiedToStoreActivity.this);
				dialog.setMessage(getResources().getString(R.string.myinfo_broker_change_store_code_alert));
				dialog.setNegativeButton(R.string.dialog_sign_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(R.string.dialog_sign_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passes newStoreCode, the value the text watcher last read from the
						// input.
						bindStore(newStoreCode);
					}
				});
				dialog.create().show();
			}
			
		});
	}
	private void bindStore(String storeCode) {
		mBrokerInfoClient.brokerBindStore(Application.getInstance().getUserInfo().getUserId(),
				storeCode, new BrokerInfoClient.OnOKCallBack() {
					@Override
					public void onReportSuccess(boolean isOK) {
						// When isOK is false nothing changes and the screen stays open.
						if (isOK) {
							if (info == null) {
								// No broker was loaded, so there is no local copy or history to update.
								getBrokerInfo(Application.getInstance().getUserInfo().getUserId());
								finish();
								return;
							}
							// The local copy takes the typed code and the agency name from the
							// last lookup before the server copy is requested.
							info.setStoreCode(newStoreCode);
							info.setStoreName(mAfterStoreName);
							// The reply replaces Application's BrokerInfo later, inside the
							// callback. The brokerId on the next line is read from whatever object
							// Application holds at that moment.
							getBrokerInfo(Application.getInstance().getUserInfo().getUserId());
							String brokerId = Application.getInstance().getBrokerInfo().getBrokerId();
							//清空搜索历史
							SearchDao sDao = new SearchDao(MyInfoTiedToStoreActivity.this);
							// All search history stored for this broker is loaded and then
							// deleted; the browse history below is handled the same way.
							ArrayList<SearchHistoryData> sList = sDao.getSearchHistoryData(brokerId);
							sDao.deleteAll(sList);
							
							//清空浏览记录
							BrowseDao bDao = new BrowseDao(MyInfoTiedToStoreActivity.this);
							ArrayList<SearchBrowseData> bList = bDao.getSearchBrowseData(brokerId);
							bDao.deleteAll(bList);
							finish();
						}
					}
				});
	}

	private void getBrokerInfo(String userId) {
		mBrokerInfoClient.getBrokerInfo(userId, new BrokerInfoClient.OnBrokerInfoCallBack() {
			@Override
			public void onReportSuccess(BrokerInfo response) {
				// Replaces the singleton's BrokerInfo with the server reply; other code reads it
				// back through getBrokerInfo.
				Application.getInstance().setBrokerInfo(response);
			}
		});
	}
	private TextWatcher textWatcher = new TextWatcher(){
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
			newStoreCode = mNewStoreCode.getText().toString();
			// A lookup runs only for exactly four characters that differ from the current code.
			// With a current code of "5678", typing "1234" starts a lookup. "12", "12345" or
			// "5678" hide the preview and disable save.
			if(newStoreCode.length()==4&&!mBrokerStoreCode.equals(newStoreCode)){
				getAgencyName(newStoreCode);
			}else{
				mAfterStoreText.setVisibility(View.GONE);
				mAfterStoreCodeAndName.setVisibility(View.GONE);
				mSaveButton.setEnabled(false);
			}
		}};

	private void getAgencyName(String agencycode) {
		mAgencyClient.getAgencyInfo(agencycode, new AgencyClient.OnAgencyCallBack() {
			@Override
			public void onReportSuccess(AgencyInfoResult response) {
				
				// A null response is treated as no agency for the code.
				if (response != null) {
					mAfterStoreName=response.getAgencyName();
					mAfterStoreText.setVisibility(View.VISIBLE);
					mAfterStoreCodeAndName.setVisibility(View.VISIBLE);
					mAfterStoreCodeAndName.setText("["+newStoreCode+"]"+mAfterStoreName);
					
					// This is the only place that enables save, so a bind always follows a
					// successful lookup.
					mSaveButton.setEnabled(true);
					
				}else{
					mAfterStoreText.setVisibility(View.GONE);
					mAfterStoreCodeAndName.setVisibility(View.GONE);
					mSaveButton.setEnabled(false);
				}
			}
		});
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
		}
		// Returns true for every item, handled or not.
		return true;
	}
}
