/*
 * Downloads an install package on a background thread while mirroring its percentage on this
 * screen and in one ongoing notification. onCreate builds the notification first, then starts the
 * thread. The thread posts each progress change, the finish and any failure back to the main
 * thread through mHandler. On success the notification is cancelled and the file goes to the
 * system installer. On failure the notification is cancelled and the screen closes. Both paths
 * work through the application context, so they still run after "后台下载" has closed the screen.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本
 * Downloads the package at the "downloadUrl" extra, showing the percentage on this screen and in
 * an ongoing notification, then hands the file to the system installer (ACTION_VIEW). "后台下载"
 * closes the screen while the download goes on in the notification. A failed download shows the
 * network error toast and closes the screen.
 */
public class NotificationUpdateActivity extends BaseActivity {
	/**
	 * One fixed id is used both to post each update and to cancel, so every update replaces the
	 * same notification instead of adding one.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * MIME type of an Android package, which lets the system installer take the file from
	 * ACTION_VIEW.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private TextView mCurrentPos;
	private ProgressBar mProgressBar;
	private Context mAppContext;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews mRemoteViews;
	/**
	 * Bound to the main looper so that runnables posted from the download thread touch the views
	 * and the notification only on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		mCurrentPos = (TextView) findViewById(R.id.currentPos);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);
		mProgressBar.setMax(100);
		findViewById(R.id.back_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The download outlives this screen, so it works with the application context.
		mAppContext = getApplicationContext();
		// Must run after mAppContext is set and before showProgress, because showProgress uses the
		// manager, builder and remote views created here.
		showNotification();
		showProgress(0);

		final String url = getIntent().getStringExtra("downloadUrl");
		// The file lands in the app's external Downloads folder under the last segment of the
		// URL's path.
		final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName(url));
		// Network I/O cannot run on the main thread in Android, so the whole download runs on its
		// own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, apk);
			}
		}).start();
	}

	private static String fileName(String url) {
		// For example, ".../pkg/app-2.apk" gives "app-2.apk", while a null URL or one with no path
		// segment falls back to "update.apk".
		String name = url == null ? null : Uri.parse(url).getLastPathSegment();
		return name == null || name.isEmpty() ? "update.apk" : name;
	}

	private void showNotification() {
		mNotificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(mAppContext.getPackageName(), R.layout.download_notification_layout);
		mRemoteViews.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		mBuilder = new Notification.Builder(mAppContext);
		// Ongoing, so the user cannot swipe it away while the download runs; its look comes
		// entirely from the custom RemoteViews.
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setContent(mRemoteViews).setOngoing(true);
	}

	/** Shows percent (0..100) on the screen and in the notification. */
	private void showProgress(int percent) {
		String text = percent + "%";
		mCurrentPos.setText(text);
		mProgressBar.setProgress(percent);
		mRemoteViews.setTextViewText(R.id.tv_progress, text);
		mRemoteViews.setProgressBar(R.id.progressbar, 100, percent, false);
		// Building again and notifying with the same id refreshes the one notification in place.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/** Runs on the download thread; every result goes back to the main thread. */
	private void download(String url, final File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 is turned into an IOException, so it takes the same
			// failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length.
			long total = conn.getContentLength();
			// Creates the Downloads folder if it does not exist yet, before the file is opened.
			apk.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int shown = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// An unknown length (-1) leaves the bar at 0 until the end.
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// A post happens only when the whole-number percent changes, so there are at
					// most about a hundred posts rather than one for every 8 KB read. For example,
					// with total 2,000,000 and done 1,000,000, the long arithmetic gives 50.
					if (percent != shown) {
						shown = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws, and before the finish
				// is posted.
				out.close();
				in.close();
			}
			// Posted only after the streams are closed, so the installer receives the complete
			// file.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onDownloaded(apk);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Removes the progress notification before the error is reported and the
					// screen closes.
					mNotificationManager.cancel(NOTIFICATION_ID);
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mAppContext);
					finish();
				}
			});
		} finally {
			// Runs on success and on failure alike, after the result has been posted.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onDownloaded(File apk) {
		// Forces 100% even when the length was unknown and the bar had stayed at 0.
		showProgress(100);
		mNotificationManager.cancel(NOTIFICATION_ID);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), APK_TYPE);
		// NEW_TASK is required because the installer is started from the application context, not
		// from an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mAppContext.startActivity(install);
		finish();
	}
}
