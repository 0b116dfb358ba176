/*
 * Lets the user pick a residential community for a house listing and hands the choice back to the
 * caller through setResult with code 2. With an empty search box it pages nearby communities by
 * the city's coordinates; once text is typed it pages communities matching that text in the city.
 * Both modes share the data list, the isAreaName flag and mKey, which the text watcher sets before
 * reloading. Refresh loads from index 0, and load more appends from the current list size.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.adapter.PublishCommunityAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.AreaData;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布房源（按小区名搜索或选择附近小区）
 * 
 */
public class PublishHouseCommunityActivity extends BaseActivity {
	private EditText edittext;
	private PublishCommunityAdapter adapter;
	private List<AreaData> data;
	/**
	 * startDistance carries the distance of the last loaded item so nearby paging resumes after
	 * it.
	 */
	private String mCityID, mLongitude, mLatitude, startDistance = "0";
	private boolean isAreaName = false;
	private DragListView listview;
	private Button publish;

	private PublishHouseClient publishService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_second_community);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar
				.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.publish_select_community);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		// Without city info, the city ID and both coordinates stay null and are sent to the server
		// as null.
		CityInfo info = Application.getInstance().getCityInfo();
		if (info != null) {
			mCityID = info.getCityId();
			mLongitude = String.valueOf(info.getLongitude());
			mLatitude = String.valueOf(info.getLatitude());
		}
		publishService = new PublishHouseClient(this);

		// 初始化控件
		initView();

		// The adapter holds this same list, so changes made in the callback show up after
		// notifyDataSetChanged.
		data = new ArrayList<>();
		// 初始化适配器
		adapter = new PublishCommunityAdapter(getApplicationContext(), data);
		listview.setAdapter(adapter);
		// 初始化listview
		listviewOnclick();

		// 初始化数据
		loadData(true);

		listview.setXListViewListener(new DragListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(true);
			}

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		listview = (DragListView) findViewById(R.id.listview);
		publish = (Button) findViewById(R.id.publish);

		// 输入框文字改变监听
		edittext.addTextChangedListener(textWatcher);
		listview.setPullRefreshEnable(true);
		// Load more stays off until a page returns at least ten items.
		listview.setPullLoadEnable(false);
	}

	/**
	 * 加载数据
	 */
	private void loadData(final boolean isRefreshData) {

		// For load more the offset is the current size; with 20 items loaded, startIndex is 20 and
		// startDistance comes from item 19. An empty list keeps distance "0".
		int startIndex = 0;
		if (!isRefreshData) {
			startIndex = data.size();
		}
		{
			// 根据距离
			startDistance = "0";
			if (!isRefreshData) {
				startIndex = data.size();
				if (data.size() != 0) {
					startDistance = data.get(startIndex - 1).getDistance();
				}
			}
		}

		PublishHouseClient.OnAreaDataListCallBack callBack = new PublishHouseClient.OnAreaDataListCallBack() {

			@Override
			public void onReportSuccess(List<AreaData> response) {
				if (isRefreshData) {
					listview.stopRefresh();
				} else {
					listview.stopLoadMore();
				}
				// Load more is switched off first and back on only for a page of ten or more, so a
				// shorter page is treated as the last one.
				listview.setPullLoadEnable(false);
				if (response != null) {
					if (isRefreshData) {
						// Old rows are cleared only when a refresh returns a non-null list; a null
						// response leaves them in place.
						data.clear();
					}
					if (response.size() >= 10) {
						listview.setPullLoadEnable(true);
					}
					data.addAll(response);
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Name search sends mKey and the city ID but no distance; nearby search sends coordinates
		// and startDistance.
		if (isAreaName) {
			publishService.getAreaName(mKey, mCityID,
					String.valueOf(startIndex), callBack);
		} else {
			publishService.getAreaNearby(mLongitude, mLatitude,
					String.valueOf(startIndex), startDistance, callBack);
		}

	}

	/**
	 * listview事件监听
	 */
	private void listviewOnclick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Adapter adapter = parent.getAdapter();
				AreaData areaData = (AreaData) adapter.getItem(position);
				if (areaData != null) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// Search results return the district name, nearby results the item's own name;
					// the district ID is returned in both modes.
					if (isAreaName) {
						b.putString("name", areaData.getDistrictName());
					} else {
						b.putString("name", areaData.getName());
					}
					b.putString("districtId", areaData.getDistrictId());
					i.putExtras(b);
					setResult(2, i);
					finish();
				}
			}
		});
	}

	/**
	 * 发布按钮点击监听
	 * 
	 * @param v
	 */
	public void publishOnclick(View v) {
		// Returns the typed text without a districtId; the button is only visible while the box
		// holds text.
		String name = edittext.getText().toString();

		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("name", name);
		i.putExtras(b);
		setResult(2, i);
		finish();
	}

	private String mKey;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mKey = s.toString();
			// Every keystroke switches mode as needed and reloads from index 0, discarding any
			// paged rows.
			if (mKey == null || mKey.isEmpty()) {
				publish.setVisibility(View.GONE);
				isAreaName = false;
			} else {
				publish.setVisibility(View.VISIBLE);
				isAreaName = true;
			}

			loadData(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, so all menu selections count as handled.
		return true;
	}
}
