package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.adapter.ViewPagerAdapter;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.LocationMap;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 大图浏览
 * Pages through the pictures of a building or house, one full-screen picture a page, with
 * "n/total" below. Extras: "buildingId" (the building or house id), "customertype" ("new", "used",
 * "leased"; the apartment page sends "", meaning its building) and, from some callers,
 * "housingTitle" for the title. The pictures are the house's picture list from
 * HouseInfoClient.getHouseSimpleInfo. Tapping a picture or Home closes the screen.
 */
public class LargePictureActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView mCurrentPos;
	private TextView mTitle;
	private ImageLoaderUtil mImageLoader;
	private ArrayList<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookimg);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		mTitle = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("housingTitle");
		if (title != null) {
			mTitle.setText(title);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCurrentPos = (TextView) findViewById(R.id.currentPos);
		mImageLoader = new ImageLoaderUtil(this, Constants.HoldPlaceImageType.HP_DEFULT);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		showPosition(0);

		String buildingId = getIntent().getStringExtra("buildingId");
		Constants.HouseType type = Constants.HouseType.build(getIntent().getStringExtra("customertype"));
		if (type == null) {
			// The apartment page passes its building's id with an empty type.
			type = Constants.HouseType.NEW_HOUSE;
		}
		new HouseInfoClient(this).getHouseSimpleInfo(buildingId, type, new HouseInfoClient.OnLoadHouseInfoCallBack() {
			@Override
			public void onLoad(Serializable result) {
				if (result != null) {
					showPictures((HouseSimpleInfo) result);
				}
			}
		});
	}

	private void showPictures(HouseSimpleInfo info) {
		if (TextUtils.isEmpty(mTitle.getText())) {
			mTitle.setText(info.getTitle());
		}
		mPages.clear();
		if (info.getLocationMap() != null) {
			for (LocationMap map : info.getLocationMap()) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				mImageLoader.loadImageOnImageView(Constants.TFS_SERVER_URL + map.getMap(), image, null);
				mPages.add(image);
			}
		}
		mViewPager.setAdapter(new ViewPagerAdapter(mPages));
		showPosition(0);
	}

	/** "n/total", or "0/0" while there is no picture. */
	private void showPosition(int position) {
		int total = mPages.size();
		mCurrentPos.setText((total == 0 ? 0 : position + 1) + "/" + total);
	}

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
