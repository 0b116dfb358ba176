/*
 * Adapts the shared push receiver to the agent app. init sets the app name, the activity that
 * notifications open, and the logged-in user's id. Each incoming notice is handled in one of two
 * ways: a remote-login notice sends the user back to the login screen, and any other non-system
 * notice is stored through NoticeDao. Nothing is done while no user is logged in.
 */
package com.quanoto.app.agentmanager.push;

import android.content.Context;
import android.content.Intent;

import com.quanoto.app.agentmanager.MainActivity;
import com.quanoto.app.agentmanager.activity.LoginActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.ClientDao;
import com.quanoto.app.agentmanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.ScreenManager;
import com.quanoto.lib.util.QuanotoCloudPushReceiver;

/**
 * 自定义应用推送接收
 * 
 */
public class JinAgentCloudPushReceiver extends QuanotoCloudPushReceiver {

	private ClientDao mClientDao;
	private NoticeDao mNoticeDao = new NoticeDao();

	@Override
	protected void init() {
		this.AppName = "JINGJIREN_APP";
		this.mNotificationActivity = MainActivity.class;
		// When nobody is logged in, mUserID is left as it is.
		UserInfo userInfo = Application.getInstance().getUserInfo();
		if (userInfo != null) {
			this.mUserID = userInfo.getUserId();
		}
	}

	@Override
	protected void onGetDeviceToken(Context context, String deviceToken) {
	}

	@Override
	protected void onSaveNotificationMesage(Context context, PushInfo pushinfo) {
		// Notices that arrive while logged out are dropped, not stored.
		if (Application.getInstance().getUserInfo()!=null) {
			if (pushinfo.getNotificationType() != PushInfo.NOTIFICATION_TYPE_SYSTEM) {
				if (pushinfo.getNotificationType() == PushInfo.NOTIFICATION_TYPE_REMOTE_LOGIN) { // 被挤号
					// 直接引导到登录界面
					ScreenManager.getScreenManager().reStart(LoginActivity.class);
				} else {
					// Each stored notice carries the id of the user who was logged in when it
					// arrived.
					pushinfo.setUserID(Application.getInstance().getUserInfo().getUserId());
					mNoticeDao.add(pushinfo);
				}

			}
		}
	}

	@Override
	protected void onReciveNormalMessage(Context context, PushMessageInfo pushinfo) {
		
	}

	@Override
	protected Intent initNotifyIntent(Context context, int notifyType) {
		// A tapped notification opens the activity chosen in init, with the extra push_type set to
		// notification.
		Intent intentNotice = new Intent(context, mNotificationActivity);
		intentNotice.putExtra("push_type", "notification");
		return intentNotice;
	}

	public void saveChatMesage(PushInfo pushinfo, Context context) {
		
	}

}
