/*
 * Builds and shows modal dialogs for an Activity: a one-button message box, a two-button confirm
 * box, a phone number picker that dials the chosen number, and a titled update prompt with size
 * and version text. Each alert variant inflates a layout, sets it on an AlertDialog.Builder,
 * creates the dialog, and then fills text and click handlers found by view id. It then shows the
 * dialog and returns it, so callers can dismiss it later. Buttons that only close the box dismiss
 * the same dialog instance their listener captured. Listeners passed in by callers are attached as
 * given, and the helper adds no dismiss to them.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.jinmanager.R;

import java.util.List;

public class DialogHelper {
	/**
	 * 自定义弹出框
	 * 
	 * @param context
	 *            上下文
	 * @param messageRes
	 *            消息内容的R.string资源引用
	 * @return 返回该Dialog
	 */
	public static Dialog show(Activity context, int messageRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		builder.setView(view);
		// The dialog is created before any listener is set, so each anonymous listener can capture
		// this final reference and dismiss it.
		final Dialog dialog = builder.create();
		LinearLayout two_btn_layout = (LinearLayout) view
				.findViewById(R.id.two_btn_layout);
		// Hides the two-button row so only the single OK button remains; the two-button overload
		// does the opposite and hides btn_ok.
		two_btn_layout.setVisibility(View.GONE);
		TextView messageTV = (TextView) view.findViewById(R.id.textView_msg);
		// messageRes must be a valid string resource id; otherwise getString throws
		// Resources.NotFoundException before anything is shown.
		messageTV.setText(context.getString(messageRes));
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * 自定义弹出框（取消/确定两个按钮）
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 * @param okListenner
	 *            确定按钮的点击监听
	 * @return 返回该Dialog
	 */
	public static Dialog show(final Activity context, String message,final OnClickListener okListenner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		builder.setView(view);
		final Dialog dialog = builder.create();

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.GONE);
		TextView messageTV = (TextView) view.findViewById(R.id.textView_msg);
		messageTV.setText(message);
		LinearLayout twoBtnArea = (LinearLayout) view
				.findViewById(R.id.two_btn_layout);
		Button twoBtncancel = (Button) twoBtnArea
				.findViewById(R.id.two_btn_cancel);
		twoBtncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button twoBtnOk = (Button) twoBtnArea.findViewById(R.id.two_btn_ok);
		// The caller's listener replaces any close behaviour, so after OK the dialog stays open
		// unless that listener dismisses the returned dialog.
		twoBtnOk.setOnClickListener(okListenner);
		dialog.show();
		return dialog;
	}

	public static void showCallPhoneDialog(final Activity context,List<CustomerTel> tels){
		// A null or empty list returns at once, showing nothing and creating no dialog.
		if(tels == null || tels.size() == 0){
			return;
		}
		// Uses a plain styled Dialog instead of an AlertDialog, so the inflated layout is the
		// whole content with no builder buttons.
		final Dialog dialog = new Dialog(context, R.style.custom_phone_number_list_dialog);
		LinearLayout rootView = (LinearLayout) context.getLayoutInflater().inflate(R.layout.phone_number_select_dialog, null);
		// Adds one row per entry, appended in list order, so duplicate numbers produce duplicate
		// rows.
		for(final CustomerTel tel:tels){
			TextView phoneText = new TextView(context);
			phoneText.setGravity(Gravity.CENTER);
			phoneText.setBackgroundColor(Color.WHITE);
			phoneText.setTextColor(Color.BLACK);
			// setTextSize(float) takes scaled pixels (sp), while the padding below is in raw
			// pixels.
			phoneText.setTextSize(20);
			phoneText.setText(tel.getPhone());
			phoneText.setPadding(40, 20, 40, 20);
			phoneText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own loop element, so tapping a row dials that
					// row's number and then closes the picker.
					AndroidHelper.callTo(context, tel.getPhone());
					dialog.dismiss();
				}
			});
			rootView.addView(phoneText);
		}
		dialog.setContentView(rootView);
		dialog.show();
	}
	
	/**
	 * 显示新版本更新提示框
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            显示的大小文本（后接"MB"）
	 * @param version
	 *            版本信息
	 * @param okListenner
	 *            确定按钮的点击监听
	 * @return 返回该Dialog
	 */
	public static Dialog showNewVersionUpdate(Activity context, String message,final String version,final OnClickListener okListenner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_with_title, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		TextView messageTV = (TextView) view.findViewById(R.id.textView_msg);
		TextView versionText = (TextView) view.findViewById(R.id.textView_msg1);
		TextView titleTV = (TextView) view.findViewById(R.id.textView_title);
		Button btnCancel = (Button) view.findViewById(R.id.two_btn_cancel);
		Button btnOK = (Button) view.findViewById(R.id.two_btn_ok);
		
		titleTV.setText(context.getString(R.string.new_version_title));

		// Appends the unit with no space; for example, "12.5" is shown as "12.5MB".
		messageTV.setText(message + "MB");
		versionText.setText(version);

		// The cancel button gets a fixed label and always just dismisses, whatever the caller
		// passes.
		btnCancel.setText(context.getString(R.string.new_version_cancle_btn));
		btnOK.setText(context.getString(R.string.new_version_ok_btn));

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOK.setOnClickListener(okListenner);

		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示版本更新提示框
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            显示的大小文本（后接"MB"）
	 * @param version
	 *            版本信息
	 * @param isMandatory
	 *            是否强制更新，决定取消按钮的文字
	 * @return 返回该Dialog
	 */
	public static Dialog showVersionUpdate(Activity context, String message,final String version,final String forceUpdate,final OnClickListener okListenner,final OnClickListener cancelListenner,final boolean isMandatory) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_with_title, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		TextView messageTV = (TextView) view.findViewById(R.id.textView_msg);
		TextView versionText = (TextView) view.findViewById(R.id.textView_msg1);
		TextView titleTV = (TextView) view.findViewById(R.id.textView_title);
		Button btnCancel = (Button) view.findViewById(R.id.two_btn_cancel);
		Button btnOK = (Button) view.findViewById(R.id.two_btn_ok);
		
		titleTV.setText(context.getString(R.string.new_version_title));

		messageTV.setText(message + "MB");
		versionText.setText(version);

		// isMandatory only picks the cancel label: true uses R.string.cancel and false uses
		// R.string.new_version_cancle_btn.
		if(isMandatory){
			btnCancel.setText(context.getString(R.string.cancel));
		}else{
			btnCancel.setText(context.getString(R.string.new_version_cancle_btn));
		}
		btnOK.setText(context.getString(R.string.new_version_ok_btn));
		
		// Unlike showNewVersionUpdate, cancel only runs the caller's listener, so the dialog
		// closes only if that listener dismisses it; a null listener leaves the click with no
		// effect.
		btnCancel.setOnClickListener(cancelListenner);
		btnOK.setOnClickListener(okListenner);
		dialog.show();
		return dialog;
	}
}
