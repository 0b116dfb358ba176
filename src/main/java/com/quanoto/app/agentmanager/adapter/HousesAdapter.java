/*
 * Lists buildings with a status label for each, where the label text depends on both the
 * building's relation code and the house type chosen at construction. The list passed in is used
 * as is, and rows reuse a ViewHolder kept in the view tag.
 */
package com.quanoto.app.agentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.util.Constants;

import java.util.List;

/**
 * 已报备楼盘列表
 */
public class HousesAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private Constants.HouseType mType;
	private List<BuildingListInfo> mRelationlist;

	public HousesAdapter(Context context, List<BuildingListInfo> buildingList, Constants.HouseType type) {
		this.context = context;
		mRelationlist = buildingList;
		mInflater = LayoutInflater.from(context);
		mType = type;
	}
	
	@Override
	public int getCount() {
		return mRelationlist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mRelationlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row builds its holder and stores it as the tag; a recycled row reads it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_houses_baobei, null);
			holder.houses_name = (TextView) convertView.findViewById(R.id.houses_name);
			holder.baobei_state = (TextView) convertView.findViewById(R.id.baobei_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BuildingListInfo info = mRelationlist.get(position);
		holder.houses_name.setText(info.getBuildingName());
		// Relation "1" picks the filed label for NEW_HOUSE and the appointment label for
		// USED_HOUSE and RENTAL_HOUSE; other types set no text here.
		if (info.getRelation().equals("1")) {
			switch (mType) {
			case NEW_HOUSE:
				holder.baobei_state.setText(context.getString(R.string.filing_building_list_yes_filing));
				break;
			case USED_HOUSE:
			case RENTAL_HOUSE:
				holder.baobei_state.setText(context.getString(R.string.filing_building_list_yes_yuyue));
				break;

			default:
				break;
			}
			
		} else if (info.getRelation().equals("2")) {
			// Relation "2" uses one label for all house types.
			holder.baobei_state.setText(context.getString(R.string.filing_building_list_yes));
		} else {
			// Any other relation code, including an empty one, gets the type-specific not-filed or
			// not-booked label.
			switch (mType) {
			case NEW_HOUSE:
				holder.baobei_state.setText(context.getString(R.string.filing_building_list_no_filing));
				break;
			case USED_HOUSE:
			case RENTAL_HOUSE:
				holder.baobei_state.setText(context.getString(R.string.filing_building_list_no_yuyue));
				break;

			default:
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView houses_name;
		TextView baobei_state;
	}
}
