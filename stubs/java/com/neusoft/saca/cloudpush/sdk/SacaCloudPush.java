// Stand-in for the cloud push SDK. getUdid gives a stable id per install (kept in preferences);
// init polls the stand-in server (http://im.example) with GET /cloudpush/messages?udid= every few
// seconds on a background thread (a server that is down is simply polled again later) and delivers
// each push to this app as a broadcast limited to its package: NOTIFICATION_RECEIVED (with
// EXTRA_NOTIFICATION_ID) or MESSAGE_RECEIVED, with APPKEY and EXTRA_MESSAGE = {"title","extras"}.
package com.neusoft.saca.cloudpush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SacaCloudPush {
    private static final String TAG = "SacaCloudPush";
    private static final String SERVER = "http://im.example";
    private static final long POLL_INTERVAL = 3000;
    private static final String PREFS = "saca_cloudpush";
    private static boolean sDebugMode;
    private static Context sContext;
    private static HandlerThread sThread;

    public static String getUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /** The key this app's pushes carry in the APPKEY extra: its package name. */
    public static String getAppkey(Context context) {
        return context.getPackageName();
    }

    /** In debug mode each delivered push is logged. */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Starts receiving this device's pushes. Repeated calls for the same application do nothing. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (sThread != null && app == sContext) {
            return;
        }
        stopPush(app);
        sContext = app;
        sThread = new HandlerThread("cloudpush");
        sThread.start();
        new Handler(sThread.getLooper()).post(new Poll(app, getUdid(app)));
    }

    public static synchronized void stopPush(Context context) {
        if (sThread != null) {
            sThread.quit();
            sThread = null;
        }
    }

    private static class Poll implements Runnable {
        private final Context mContext;
        private final String mUdid;

        Poll(Context context, String udid) {
            mContext = context;
            mUdid = udid;
        }

        @Override
        public void run() {
            try {
                JSONObject reply = new JSONObject(get(SERVER + "/cloudpush/messages?udid=" + URLEncoder.encode(mUdid, "UTF-8")));
                JSONArray data = reply.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    deliver(data.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.d(TAG, "poll failed: " + e);
            }
            new Handler(Looper.myLooper()).postDelayed(this, POLL_INTERVAL);
        }

        private void deliver(JSONObject push) throws Exception {
            JSONObject message = new JSONObject();
            message.put("title", push.optString("title"));
            message.put("extras", push.getString("extras"));
            final Intent intent;
            if ("notification".equals(push.optString("type"))) {
                intent = new Intent("com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED");
                intent.putExtra("EXTRA_NOTIFICATION_ID", push.optLong("id"));
            } else {
                intent = new Intent("com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED");
            }
            intent.addCategory(mContext.getPackageName());
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("APPKEY", getAppkey(mContext));
            intent.putExtra("EXTRA_MESSAGE", message.toString());
            if (sDebugMode) {
                Log.d(TAG, "push " + intent.getAction() + ": " + message);
            }
            new Handler(Looper.getMainLooper()).post(() -> mContext.sendBroadcast(intent));
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
