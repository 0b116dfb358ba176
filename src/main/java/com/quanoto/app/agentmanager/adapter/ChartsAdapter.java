/*
 * Binds a ranking list of brokers to rows showing name, company, rank, a photo and four activity
 * counts. Callers replace the whole list through setList, which refreshes the view. getView
 * inflates a row only when none is recycled, caches its views in a ViewHodler kept as the view
 * tag, and lets the holder fill them from the ChartsInfo at that position.
 */
package com.quanoto.app.agentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.bean.ChartsInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表适配器
 */
public class ChartsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater ;
	//列表需要的集合
	List<ChartsInfo> data = new ArrayList<ChartsInfo>();

	private Context context; 
	public ChartsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<ChartsInfo> data) {
		// The given list is stored as is and becomes the source for every count and row.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change meaning when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_charts, null);
		}
		// The holder is looked up from the tag rather than tied to the inflate branch, so any view
		// without a tag still gets one built here.
		ViewHodler holder = (ViewHodler) convertView.getTag();
		if (holder == null) {
			holder = new ViewHodler();
			//经纪人名称
			holder.charts_nameTV = (TextView) convertView
					.findViewById(R.id.charts_nameTV);
			//企业名称
			holder.charts_TV = (TextView) convertView.findViewById(R.id.charts_store);
			//排名
			holder.charts_index_TV = (TextView) convertView
					.findViewById(R.id.charts_index);
			//头像
			holder.charts_IV = (ImageView) convertView
					.findViewById(R.id.charts_IV);
			// 报备数
			holder.charts_filing_count = (TextView) convertView
					.findViewById(R.id.charts_filing_count);
			// 带看数量
			holder.charts_looking_count = (TextView) convertView
					.findViewById(R.id.charts_looking_count);
			// 交易数量
			holder.charts_booking_count = (TextView) convertView
					.findViewById(R.id.charts_booking_count);
			// 房源数量
			holder.charts_housing_resources_count = (TextView) convertView
					.findViewById(R.id.charts_housing_resources_count);
			convertView.setTag(holder);
		}
		// Every row is rebound on each call, since a recycled view still shows the previous
		// position's data.
		holder.setData(data.get(position));
		return convertView;
	}

	private class ViewHodler {
		// 经纪人姓名
		public TextView charts_nameTV;

		// 中介门店
		public TextView charts_TV;

		// 排名
		public TextView charts_index_TV;

		// 头像
		public ImageView charts_IV;

		// 报备数量
		public TextView charts_filing_count;

		// 交易数量
		public TextView charts_booking_count;

		// 房源资源
		public TextView charts_housing_resources_count;
		
		// 带看数量
		public TextView charts_looking_count;

		void setData(ChartsInfo data) {

			charts_nameTV.setText(data.getBrokerName());

			charts_TV.setText(data.getCompanyName());

			charts_index_TV.setText(data.getRank());
			
			// A loader is created on each bind, set up with the customer-photo placeholder type.
			ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(context, Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
			
			// The photo address is the fixed image path followed by the header value as returned,
			// e.g. header "ab.jpg" gives that path ending in "/ab.jpg".
			String strImageResUrl = "http://images.example/v1/tfs/" + data.getHeader();
			
			imageLoaderUtil.loadImageOnImageView(strImageResUrl, charts_IV,null);
			//报备
			String reportCount = data.getReportCount();//报备
			// A missing count can arrive as null, an empty string or the literal text "null"; all
			// three are shown as "0", while any other text, e.g. "12", is shown unchanged. The
			// same rule is applied to the looking, booking and house counts below.
			if (reportCount == null || reportCount.isEmpty()
					|| reportCount.compareTo("null") == 0) {
				reportCount = "0";
			}
			charts_filing_count.setText(reportCount);
			//带看
			String lookingCount = data.getLookingCount();//带看
			if (lookingCount == null || lookingCount.isEmpty()
					|| lookingCount.compareTo("null") == 0) {
				lookingCount = "0";
			}
			charts_looking_count.setText(lookingCount);
			//交易
			String bookingCount = data.getBookingCount();//交易 
			if (bookingCount == null || bookingCount.isEmpty()
					|| bookingCount.compareTo("null") == 0) {
				bookingCount = "0";
			}
			charts_booking_count.setText(bookingCount);
			//房源
			String houseCount = data.getHouseCount();//房源
			if (houseCount == null || houseCount.isEmpty()
					|| houseCount.compareTo("null") == 0) {
				houseCount = "0";
			}
			charts_housing_resources_count.setText(houseCount);
		}
	}

}
