package com.quanoto.app.agentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.bean.BaseTagsInfo;

import java.util.List;

/**
 * 发布房源--房源特色标签
 * One cell per tag, drawn selected while the tag's isSelect() is true. The publish screens toggle
 * isSelect() in the grid's item-click listener and do not notify the adapter, so each cell
 * redraws itself when the grid reports the click on it.
 */
public class PublishFeaturesAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseTagsInfo> mData;

	public PublishFeaturesAdapter(Context context, List<BaseTagsInfo> data) {
		mContext = context;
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
		TagCell cell = convertView == null ? new TagCell(mContext) : (TagCell) convertView;
		cell.bind(mData.get(position));
		return cell;
	}

	private static class TagCell extends FrameLayout {
		private View mBox;
		private TextView mTitle;
		private BaseTagsInfo mTag;

		TagCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.item_publish_features, this, true);
			mBox = findViewById(R.id.linearLayout);
			mTitle = (TextView) findViewById(R.id.title);
		}

		void bind(BaseTagsInfo tag) {
			mTag = tag;
			mTitle.setText(tag.getTagName());
			mBox.setSelected(tag.isSelect());
			mTitle.setSelected(tag.isSelect());
		}

		/**
		 * AdapterView.performItemClick sends TYPE_VIEW_CLICKED to the cell right after the
		 * item-click listener has toggled the tag, so this is where the new state is shown.
		 */
		@Override
		public void sendAccessibilityEvent(int eventType) {
			if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && mTag != null) {
				bind(mTag);
			}
			super.sendAccessibilityEvent(eventType);
		}
	}
}
