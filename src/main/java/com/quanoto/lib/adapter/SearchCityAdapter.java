/*
 * Feeds a city list view with an optional located city first, followed by the given cities. When
 * the located city exists, every position shifts by one: position 0 maps to it and position n maps
 * to list index n-1. Section lookups use the first character of each city's getFirstPY. A row
 * shows its letter header only when it is the first city with that letter.
 */
package com.quanoto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.lib.bean.City;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.R;

import java.util.List;

public class SearchCityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private class ViewHolder {
        public TextView headText;
        public View line;
        public TextView cityText;
    }

	private List<City> mCityList = null;
	private City mLocatedCity = null;

	public SearchCityAdapter(Context context,CityInfo cityInfo, List<CityInfo> hotCityList, List<City> cityList) {
		if(cityInfo != null){
			mLocatedCity = new City("", cityInfo);
		}
		mCityList = cityList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, a located city plus 20 listed cities gives 21 rows; with neither present,
		// the count is 0.
		int n = 0;
		if(mLocatedCity != null){
			n += 1;
		}
		if(mCityList != null){
			n += mCityList.size();
		}
		return n;
	}
	
	@Override
	public City getItem(int position) {
		if(mLocatedCity == null){
			return mCityList.get(position);
		} else if(position == 0){
			return mLocatedCity;
		} else {
			return mCityList.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes a list index, not an adapter position, and returns the character code of that city's
	 * first getFirstPY letter; a null or empty list gives -1.
	 */
	public int getSectionForPosition(int position) {
		if(mCityList == null || mCityList.isEmpty()){
			return -1;
		}
		return mCityList.get(position).getFirstPY().charAt(0);
	}
	
	/**
	 * Linear scan returning the first index whose uppercased first letter equals the section, or
	 * -1. For example, with first letters A, A, B and section 'B', the result is 2.
	 */
	public int getPositionForSection(int section) {
		for(int i = 0; i < mCityList.size(); i++){
            String sortStr = mCityList.get(i).getFirstPY();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
		return -1;
	}
	
	private void bindLocatedCity(ViewHolder viewHolder, City city){
        viewHolder.headText.setText("当前定位城市");
        viewHolder.cityText.setText(city.getCityInfo().getCityName());
	}
	
	private void bindCityListItem(ViewHolder viewHolder, int position){
		City city = mCityList.get(position);
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            viewHolder.headText.setText(city.getFirstPY());
        } else {
        	viewHolder.headText.setVisibility(View.GONE);
        	viewHolder.line.setVisibility(View.GONE);
        }
        viewHolder.cityText.setText(city.getCityInfo().getCityName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated for every position and convertView is ignored, so a header
		// hidden on one row never carries over to another.
		convertView = inflater.inflate(R.layout.search_city_item, null);
		ViewHolder viewHolder = new ViewHolder();
        viewHolder.headText = (TextView) convertView.findViewById(R.id.item_city_key_textview);
        viewHolder.line = convertView.findViewById(R.id.item_city_key_line);
        viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_city_name_textview);
		
		if(mLocatedCity != null){
			if(position == 0){
				bindLocatedCity(viewHolder,mLocatedCity);
				return convertView;
			}
			// Converts an adapter position to a list index; for example, position 3 becomes index
			// 2.
			position -= 1;
		}
		bindCityListItem(viewHolder,position);
		
		return convertView;
	}

}
