/*
 * Shows push notifications as rows with a title, time, message and two optional action buttons.
 * For each row getView binds the text, attaches click handlers that capture that row's PushInfo,
 * and sets each button's visibility from the item's business status or notification type. A
 * take-to-see request, once answered with a project manager id, notifies that manager through a
 * cloud push and then reports the transaction id to the OnTakeToSeeListenner given to the
 * constructor.
 */
package com.quanoto.app.agentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;

import java.util.List;

/**
 * 通知适配器
 * 
 */
public class NoticeAdapter extends BaseAdapter {

	private List<PushInfo> mPushList;
	private LayoutInflater mInflater;
	private Context mContext;
	private OnTakeToSeeListenner mListenner;
	public static int count = 0;

	public NoticeAdapter(Context context, List<PushInfo> pushList,
			OnTakeToSeeListenner listenner) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mPushList = pushList;
		mListenner = listenner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PushInfo item = mPushList.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notify_list_cell, null);
			viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.takeToSeeBtn = (Button) convertView.findViewById(R.id.btn_take_to_see);
			viewHolder.callBtn = (ImageButton) convertView.findViewById(R.id.notice_cell_imgbtn_call);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.typeTextView.setText(item.getTitle());
		viewHolder.dateTextView.setText(item.getPushTime());
		viewHolder.msgTextView.setText(item.getMessage());
		viewHolder.takeToSeeBtn.setText(mContext.getResources().getString(R.string.button_house_information_looking));
		// Listeners are set again on every bind because views are recycled, so each click acts on
		// the item currently shown.
		viewHolder.takeToSeeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TransactionClient client = new TransactionClient(mContext);
				client.looking(item.getTransactionId(), new TransactionClient.OnLookingCallBack() {
					
					@Override
					public void onLooking(String customerID,
							String projectManagerID) {
						// When the callback brings no project manager id, nothing is sent and the
						// listener is not called; otherwise the push goes from the logged-in
						// user's id to that manager.
						if(projectManagerID != null){ 
							CloudPushHandler cloudPushHandler = new CloudPushHandler();
					        cloudPushHandler.sendlaunchSeeHouseNotification(mContext, Application.getInstance().getUserInfo().getUserId(), mContext.getString(R.string.quanoto_name), projectManagerID);
							mListenner.onTakeToSee(item.getTransactionId());
						}
					}
				});
			}
		});
		viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the customer number of this row's item through AndroidHelper.
				AndroidHelper.callTo(mContext, item.getCustomerTel());
			}
		});
		// The take-to-see button shows only when the status equals the NEW_FILING_ACCEPT name; a
		// null or any other status hides it.
		if (item.getBusinessStatus() != null) {
			if (item.getBusinessStatus().equals(
					Constants.TrascationStatus.NEW_FILING_ACCEPT.toString())) {
				viewHolder.takeToSeeBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.takeToSeeBtn.setVisibility(View.GONE);
			}
		} else {
			viewHolder.takeToSeeBtn.setVisibility(View.GONE);
		}
		// The call button shows only for customer-allocation notifications.
		if(item.getNotificationType()==PushInfo.NOTIFICATION_TYPE_CUSTOMALLOCATE){
			viewHolder.callBtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.callBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView typeTextView;
		TextView dateTextView;
		TextView msgTextView;
		Button takeToSeeBtn;
		ImageButton callBtn;
	}
	
	/**
	 * Implemented by the owner to react after a take-to-see request has been sent for the given
	 * transaction.
	 */
	public interface OnTakeToSeeListenner{
		void onTakeToSee(String transactionId);
	}
}
