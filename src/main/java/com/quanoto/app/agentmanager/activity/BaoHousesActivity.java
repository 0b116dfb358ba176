/*
 * Shows a paged list of buildings for one city and housing type, loaded in pages of 20 through
 * HouseInfoClient, and lets the user report a building. Only a building whose relation is "0"
 * opens the confirm dialog. With a customer id, confirming reports the building for that customer
 * and reloads the list. Without one, confirming returns the chosen building to the caller. The
 * city comes from the app's stored city info or from SelectCityActivity. Building ids passed in
 * the "idslist" extra are marked relation "2" as pages arrive.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.adapter.HousesAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BuildingHousingId;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类说明  报备楼盘
 *
 */
public class BaoHousesActivity extends BaseActivity {
	private DragListView mListView;
	HousesAdapter adapter;
	TextView city_TV;
	private String mCityID;
	private String mLongitude;
	private String mLatitude;
	protected String mCurrentType;
	protected HouseInfoClient mHouseInfoClient;
	/**
	 * Backs the adapter, which receives this same list, so adding or clearing rows followed by
	 * notifyDataSetChanged updates the view; its size is also the start index for loading more.
	 */
	private List<BuildingListInfo> mRelationlist = new ArrayList<>();
	/**
	 * Null switches the dialog from reporting the building to returning it as the activity result;
	 * it is sent to the server as "" when null.
	 */
	private String mCustomerId = null;
	/**
	 * Elements are cast to BuildingHousingId in isCustomers; null skips the relation marking
	 * entirely.
	 */
	private Object[] buildingHousingList = null;
	
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	private Dialog mDialog;
	/**
	 * Only used for the push notification sent after a non-new-house report.
	 */
	private String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_houses);
		Intent intent = this.getIntent();
		// The title check below calls equals on this value, so the extra is expected to be
		// present.
		this.mCurrentType = intent.getStringExtra("customertype");
		this.mCustomerId=intent.getStringExtra("customerId");
		this.tel = intent.getStringExtra("tel");
		buildingHousingList = (Object[])intent.getSerializableExtra("idslist");
		mListView = (DragListView) this.findViewById(R.id.houses_LV);
		mListView.setXListViewListener(new DragListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				initList(true);
			}
			@Override
			public void onLoadMore() {
				initList(false);
			}
		});
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final BuildingListInfo item = (BuildingListInfo) parent.getAdapter().getItem(position);
				// 仅未推荐过的楼盘可以报备
				if(item!=null && item.getRelation().equals("0")){
					mDialog = DialogHelper.show(BaoHousesActivity.this,String.format(getString(R.string.filing_building_to), item.getBuildingName()),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							if(mCustomerId!=null){
								reportBuilding(item.getBuildingID());
							}else{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The returned position is one less than the clicked row position.
							bundle.putInt("position", position-1);
								bundle.putString("houses_data", item.getBuildingName());
								bundle.putString("houses_id", item.getBuildingID());
							intent.putExtras(bundle);
							// Result code 2 carries position, houses_data (name) and houses_id for
							// the caller.
							BaoHousesActivity.this.setResult(2, intent);
							finish();
							}
							}
					});
				}
			}
		});
		adapter = new HousesAdapter(this, mRelationlist, Constants.HouseType.build(mCurrentType));
		mListView.setAdapter(adapter);
		
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// setDisplayOptions replaces all earlier flags, leaving only the custom view and
		// home-as-up.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);  
		actionBar.setCustomView(R.layout.actionbar_baobei_houses);
		TextView title = (TextView) findViewById(R.id.houses_IV);
		// The layout's default title stays for "new"; every other type gets the second-hand title.
		if (!mCurrentType.equals("new")) {
			title.setText(R.string.common_baobei_er_houses);
		}
		city_TV = (TextView) this.findViewById(R.id.houses_city_TV);
		city_TV.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoHousesActivity.this,
						SelectCityActivity.class);	
				// onActivityResult ignores the request code and handles any result that carries
				// data.
				BaoHousesActivity.this.startActivityForResult(intent, 2);
			}
		});
		mHouseInfoClient = new HouseInfoClient(this);
		CityInfo cityInfo= Application.getInstance().getCityInfo();
		if(cityInfo!=null){
			// Keeps the text before the first "市": "Abc市" shows "Abc", and a name without it is
			// shown whole.
			String str[] = cityInfo.getCityName().split("\\市");
			city_TV.setText(str[0]);
			mCityID = cityInfo.getCityId();
			mLongitude = String.valueOf(cityInfo.getLongitude());
			mLatitude = String.valueOf(cityInfo.getLatitude());
		}
		// If there was no stored city info, this first load sends null city and coordinates.
		initList(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection returns no data and keeps the current city and list.
		if (data == null) {
			return;
		}
		String str[] = data.getStringExtra("cityname").split("\\市");
		city_TV.setText(str[0]);
		mCityID = data.getStringExtra("cityid");
		mLongitude = data.getStringExtra("longitude");
		mLatitude = data.getStringExtra("latitude");
		initList(true);
	}
	
	private void initList(final boolean isRefreshData) {
		int startIndex = 0;
		if (!isRefreshData) {
			// Loading more continues after the rows held: with 20 rows the next request starts at
			// 20.
			startIndex = mRelationlist.size() ;
		}

        String mCurrentUserID = Application.getInstance().getUserInfo().getUserId();

		mHouseInfoClient.getIntentBuildingList(mCityID, mCurrentType,"",mCurrentUserID,
				mLongitude, mLatitude, (mCustomerId==null?"":mCustomerId), startIndex, 20, new HouseInfoClient.OnBuildingListInfoCallBack() {
					@Override
					public void onReportSuccess(List<BuildingListInfo> response) {
						if (isRefreshData) {
							// Clearing happens only when the response arrives, so old rows stay
							// visible during a refresh.
							mRelationlist.clear();
						}
						if (response != null && response.size() > 0) {
							addRelationList(response);
						}

						adapter.notifyDataSetChanged();
						// Only an empty page disables load-more; a short page of, say, 7 rows
						// leaves it enabled.
						if (response == null || response.size() == 0) {
							mListView.setPullLoadEnable(false);
						} else  {
							mListView.setPullLoadEnable(true);
						}
						// Stops whichever indicator matches the request that started this load.
						if (isRefreshData) {
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}
					}
				});
	}

    private void addRelationList(List<BuildingListInfo> iList) {
        for (BuildingListInfo buildingListInfo : iList) {
            // Overrides the server's relation, so these buildings no longer pass the "0" check in
            // the click handler.
            if (buildingHousingList != null && isCustomers(buildingListInfo.getBuildingID())) {
                buildingListInfo.setRelation("2");
            }
            mRelationlist.add(buildingListInfo);
        }
    }


    /**
     * 报备楼盘
     * @param buildingID
     */
	void reportBuilding(String buildingID) {
		// A non-null result sends a push for non-new types, then reloads from index 0 so the new
		// relation shows; a null result changes nothing.
		BrokerInfoClient mBrokerInfoClient = new BrokerInfoClient(this);
		mBrokerInfoClient.addTranscation(Application.getInstance().getUserInfo().getUserId(), mCustomerId, mCurrentType, 
				buildingID, mCurrentType,
				new BrokerInfoClient.OnTranscationCallBack() {
					@Override
					public void onReportSuccess(TranscationResult transcationResult) {
						if (transcationResult != null) {
							if(Constants.HouseType.build(mCurrentType) != Constants.HouseType.NEW_HOUSE){
								setupPushNotication(transcationResult.getGoldenID());
							}
							initList(true);
						}
					}
				});
	}

    /**
     * Linear scan that stops at the first exact id match (compareTo equal to 0).
     */
    boolean isCustomers(String buildingID){
        boolean iRet = false;
        for (Object i : buildingHousingList) {
            BuildingHousingId tmp = (BuildingHousingId)i;
            if (tmp.getId().compareTo(buildingID) == 0) {
                iRet = true;
                break;
            }
        }
        return iRet;
    }

    /**
     * Sends the report notification with the user id, the customer's tel and the transaction's
     * goldenID.
     */
    private void setupPushNotication(String goldenID){
        CloudPushHandler cloudPushHandler = new CloudPushHandler();
        cloudPushHandler.sendBaoHousesNotification(this,
                Application.getInstance().getUserInfo().getUserId(),
                this.tel,goldenID);
    }

}
