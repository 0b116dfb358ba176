package com.quanoto.app.agentmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.bean.AreaData;

import java.util.List;

/**
 * 发布房源--小区列表
 * Shows the caller's list, which it keeps changing and then notifies. A row shows the community
 * name, or the district name when a row has no name of its own.
 */
public class PublishCommunityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AreaData> mData;

	public PublishCommunityAdapter(Context context, List<AreaData> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_publish_community, parent, false);
		}
		AreaData item = mData.get(position);
		String name = TextUtils.isEmpty(item.getName()) ? item.getDistrictName() : item.getName();
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		return convertView;
	}
}
