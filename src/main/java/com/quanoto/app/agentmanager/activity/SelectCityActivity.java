/*
 * Shows a letter-indexed list of cities and returns the one the user taps to the calling activity.
 * onCreate sets up the custom action bar and progress dialog, then initData fills mCityList from
 * the Application's section map, first loading it through initCityList when no current city is
 * stored. initView then wires the side bar and row clicks and builds the SearchCityAdapter over
 * mCityList. A tap ends the activity with RESULT_OK and the city as extras, and the Up button ends
 * it without a result.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.adapter.SearchCityAdapter;
import com.quanoto.lib.bean.City;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.SideBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity {
	private ListView mSearchListView;
	private SideBarView mCitySideBar;
	private CustomProgressDialog mProgressDialog;

	/**
	 * City rows built by initList; this same list object is handed to the adapter in initView.
	 */
	private List<City> mCityList = new ArrayList<City>();
	private SearchCityAdapter mSearchCityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_select_city);
		actionBar.show();
		
		mProgressDialog = new CustomProgressDialog(this);
		// initData runs before initView, so when a current city already exists mCityList is filled
		// before the adapter is built from it.
		initData();
		initView();
	}

	private void initView() {
		mSearchListView = (ListView) findViewById(R.id.city_list);
		mCitySideBar = (SideBarView) findViewById(R.id.city_sidebar);

		mCitySideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String firstLetter) {
				// Only the first character of the touched letter is looked up; -1 means no section
				// for it, and the list then stays where it is.
				int selected = mSearchCityAdapter.getPositionForSection(firstLetter.charAt(0));
				if (selected != -1) {
					// Selects one row past the returned position, e.g. a section starting at 4
					// selects row 5.
					mSearchListView.setSelection(selected + 1);
				}
			}
		});
		
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(mSearchCityAdapter.getItem(position));
			}
		});

		CityInfo city = Application.getInstance().getCityInfo();
		List<CityInfo> hotCities = Application.getInstance().getHotCities();
		mSearchCityAdapter = new SearchCityAdapter(this, city, hotCities, mCityList);
		mSearchListView.setAdapter(mSearchCityAdapter);
	}
	
	private void selectCity(City city){
		Intent i = new Intent();
		i.putExtra("cityname", city.getCityInfo().getCityName());
		i.putExtra("cityid", city.getCityInfo().getCityId());
		// Coordinates go out as strings via String.valueOf, so a receiver reads them with
		// getStringExtra.
		i.putExtra("longitude", String.valueOf(city.getCityInfo().getLongitude()));
		i.putExtra("latitude", String.valueOf(city.getCityInfo().getLatitude()));
		setResult(RESULT_OK, i);
		finish();
	}

	private void initData() {
		mProgressDialog.show();
		CityInfo city = Application.getInstance().getCityInfo();
		// With no current city, the list is filled and the adapter refreshed only in the success
		// callback, and the progress dialog stays up until then.
		if (city == null) {
			Application.getInstance().initCityList(new BaseInformationClient.OnLoadCityListCallBack() {

				@Override
				public void onLoadSuccess(CityListResult cityList) {
					initList();
					mSearchCityAdapter.notifyDataSetChanged();
					mProgressDialog.dismiss();
				}
			});
		} else {
			initList();
			mProgressDialog.dismiss();
		}
	}

	private void initList() {
		Map<String, List<CityInfo>> mMap = Application.getInstance().getMap();
		List<String> sections = Application.getInstance().getSections();
			if ((mMap != null) && (sections != null)) {
				// Walks sections in their given order and wraps each city of a section in a City
				// tagged with that key; for sections [A, B] and a map holding only A -> [x, y],
				// rows (A, x) and (A, y) are added and B is skipped. It appends without clearing,
				// and adds nothing when the map or section list is null.
				for (String firstName : sections) {
					List<CityInfo> list = mMap.get(firstName);
					if (list != null) {
						for (CityInfo info : list) {
							mCityList.add(new City(firstName, info));
						}
					}
				}
			}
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
		// Every item is reported as handled; only Up does anything, by finishing.
		return true;
	}
}
