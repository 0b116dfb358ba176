/*
 * Groups static helpers used across the app. Login, broker and app-config values live in three
 * private SharedPreferences files written with commit. Phone checks, masking and dialing work on
 * plain strings, and getFirstPY maps a name's first character to a pinyin initial through an
 * exception list and a GB2312 code table. The time helpers pick a display pattern, and
 * getTrascationStatusWithCode maps a status code to a string resource. bindDeivceTokenAndUserID
 * POSTs the push token and reports through OnDeviceTokenBindCallBack.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.jinmanager.activity.ScreenManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Static helpers: saved login/broker data, phone numbers, times, and the device-token binding.
 */
public class AndroidHelper {
    /**
     * Names of the SharedPreferences files; putCityId writes into the same file as
     * putToBrokerInformation.
     */
    private static final String PREFS_LOGIN = "logininfo";
    private static final String PREFS_BROKER = "brokerinfo";
    private static final String PREFS_APP = "appconfig";
    private static final String KEY_CITY_ID = "cityId";
    private static final String ACTION_BIND_DEVICE_TOKEN = "/push/device-token";

    /** GB2312 codes where each first letter of the level-1 (pinyin-ordered) characters starts. */
    private static final int[] PY_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Holds one letter per range, so its 23 letters match the 24 codes: letter i covers codes from
     * PY_CODES[i] up to but not including PY_CODES[i + 1]. I, U and V are absent because no pinyin
     * syllable starts with them.
     */
    private static final String PY_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** City-name first characters the table gets wrong (read differently, or outside level 1). */
    private static final String PY_EXCEPTIONS = "重C泸L衢Q漯L濮P儋D亳B";

    /**
     * statusCode is the HTTP status, or 0 when the request could not be built.
     */
    public interface OnDeviceTokenBindCallBack {
        void onBindSuccess(int statusCode);

        void onBindFailed(int statusCode);
    }

    /**
     * true until putAppRun has stored false.
     */
    public static boolean getFirstAppRun(Context context) {
        return context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)
                .getBoolean(Constants.FIRST_APP_RUN, true);
    }

    public static void putAppRun(Context context) {
        context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.FIRST_APP_RUN, false).commit();
    }

    /**
     * Adds or overwrites each entry; keys not in the map keep their values.
     */
    public static void putToLoginInformation(Context context, Map<String, String> info) {
        putAll(context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE), info);
    }

    public static void putToBrokerInformation(Context context, Map<String, String> info) {
        putAll(context.getSharedPreferences(PREFS_BROKER, Context.MODE_PRIVATE), info);
    }

    /**
     * All entries go in one commit, which writes synchronously; its boolean result is not checked.
     */
    private static void putAll(SharedPreferences prefs, Map<String, String> info) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /** The user id saved at login (key "roleId"), or null. */
    public static String getUserRoleId(Context context) {
        return context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE)
                .getString(Constants.USER_INFO_ROLE_ID, null);
    }

    public static void putCityId(Context context, String cityId) {
        context.getSharedPreferences(PREFS_BROKER, Context.MODE_PRIVATE).edit()
                .putString(KEY_CITY_ID, cityId).commit();
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String tel) {
        // matches anchors to the whole string, so "13812345678" passes, while "12812345678"
        // (second digit 2) or a 12-digit number fails.
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }

    public static boolean isInteger(String str) {
        // An optional minus sign followed by digits: "-12" passes, "+3" and "" fail. Size is not
        // checked, so a number too large for an int still passes.
        return str != null && str.matches("-?\\d+");
    }

    /** Checks the login input, showing a toast for the first problem found. */
    public static boolean verify(Context context, String tel, String password) {
        // 0 means no problem, since string resource ids are never 0. The checks stop at the first
        // failure, in the order empty number, malformed number, empty password.
        int error = 0;
        if (TextUtils.isEmpty(tel)) {
            error = R.string.alert_message_edit_phone_number;
        } else if (!isMobile(tel)) {
            error = R.string.alert_message_login_error;
        } else if (TextUtils.isEmpty(password)) {
            error = R.string.alert_message_edit_password;
        }
        if (error != 0) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error == 0;
    }

    /** "13812345678" becomes "138****5678". */
    public static String changePhoneNumber(String tel) {
        return tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** Opens the dialer with the number filled in. */
    public static void callTo(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Upper-case first pinyin letter of the name, or null when it has none. */
    public static String getFirstPY(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        char first = name.charAt(0);
        // ASCII first characters skip the tables: a letter is upper-cased, while digits and
        // symbols give null.
        if (first < 128) {
            return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : null;
        }
        // PY_EXCEPTIONS alternates a character with its letter, so the letter sits just after the
        // match. The ASCII letters in it can never match here, because ASCII characters returned
        // above.
        int exception = PY_EXCEPTIONS.indexOf(first);
        if (exception >= 0) {
            return PY_EXCEPTIONS.substring(exception + 1, exception + 2);
        }
        try {
            byte[] bytes = String.valueOf(first).getBytes("GB2312");
            // Fewer than two bytes means the character has no double-byte GB2312 code, and null is
            // returned.
            if (bytes.length < 2) {
                return null;
            }
            // Subtracting 160 from each byte gives the area and position numbers, combined as
            // area*100 + position. For example, bytes 0xB0 0xA1 give 16*100 + 1 = 1601, which lies
            // in [1601, 1637), so the letter is A.
            int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
            // Codes below 1601, or from 5590 up, match no range and fall through to null.
            for (int i = 0; i < PY_LETTERS.length(); i++) {
                if (code >= PY_CODES[i] && code < PY_CODES[i + 1]) {
                    return String.valueOf(PY_LETTERS.charAt(i));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date getDateFromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    /** "HH:mm" for today, "MM-dd" for this year, otherwise "yyyy-MM-dd". */
    public static String changeMessageTimeToShow(Date date) {
        // Year and day-of-year are compared in the default time zone, so a date from yesterday in
        // the same year shows as MM-dd.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = "yyyy-MM-dd";
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentDataTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Class name of the screen on top, or "" when there is none. */
    public static String getCurrentActivityName(Context context) {
        // Reads the top entry kept by ScreenManager.
        Activity current = ScreenManager.getScreenManager().currentActivity();
        return current == null ? "" : current.getClass().getName();
    }

    /** The log text of a transaction status code; "" for an unknown code. */
    public static String getTrascationStatusWithCode(Context context, int code) {
        Constants.TrascationStatus status = Constants.TrascationStatus.build(code);
        // Checked before the switch, since switching on a null enum would throw a
        // NullPointerException.
        if (status == null) {
            return "";
        }
        // Statuses with the same meaning across new, used and rental deals share one text.
        int text;
        switch (status) {
            case NEW_FILING_ACCEPT:
            case USED_RESERVATION_ACCEPT:
            case RENTAL_RESERVATION_ACCEPT:
                text = R.string.customer_report_confirm;
                break;
            case NEW_FILING_REFUSE:
            case USED_RESERVATION_REFUSE:
            case RENTAL_RESERVATION2_REFUSE:
                text = R.string.customer_report_refuse;
                break;
            case NEW_LOOKING_LAUNCHING:
            case USED_LOOKING_LAUNCHING:
            case RENTAL_LOOKING_LAUNCHING:
                text = R.string.customer_look_launch;
                break;
            case NEW_LOOKING_ACCEPT:
                text = R.string.customer_look_confirm;
                break;
            case NEW_LOOKING_VISITED:
            case USED_LOOKING_VISITED:
            case RENTAL_LOOKING_VISITED:
                text = R.string.customer_look_visit;
                break;
            case NEW_PAYING:
                text = R.string.customer_subscribe_confirm;
                break;
            case NEW_UNSUBSCRIBE:
            case USED_DETERMINEDING_UNSUBSCRIBE:
                text = R.string.customer_subscribe_refuse;
                break;
            case USED_DETERMINEDING:
                text = R.string.customer_buy_confirm;
                break;
            case NEW_SIGNING:
            case USED_SIGNING:
            case RENTAL_SIGNING:
                text = R.string.customer_sign_confirm;
                break;
            case NEW_ENDING:
            case USED_ENDING:
            case RENTAL_ENDING:
                text = R.string.customer_set_confirm;
                break;
            // Any status not listed falls back to the filing text.
            default:
                text = R.string.trascation_status_filing;
                break;
        }
        return context.getString(text);
    }

    /**
     * Tells the server which device (push token) the user is on, so pushes for the user reach it.
     * Success needs the reply code "0"; anything else reports onBindFailed.
     */
    public static void bindDeivceTokenAndUserID(String appAlias, Context context, String userId,
            String deviceToken, final OnDeviceTokenBindCallBack callBack) {
        try {
            JSONObject json = new JSONObject();
            json.put("appAlias", appAlias);
            json.put("userId", userId);
            json.put("deviceToken", deviceToken);
            QuanotoRESTClient.post(context, ACTION_BIND_DEVICE_TOKEN,
                    new StringEntity(json.toString(), "UTF-8"), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Only RESPONSE_OK counts as bound; any other code in a successful
                            // reply goes to onBindFailed with the HTTP status.
                            if (Constants.ResponseCode.build(response) == Constants.ResponseCode.RESPONSE_OK) {
                                callBack.onBindSuccess(statusCode);
                            } else {
                                callBack.onBindFailed(statusCode);
                            }
                        }

                        // Both failure overloads are overridden: the library calls this one when
                        // the error body is JSON and the String one when it is not.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            callBack.onBindFailed(statusCode);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            callBack.onBindFailed(statusCode);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // When building the request fails there is no HTTP status, so 0 is reported.
            callBack.onBindFailed(0);
        }
    }
}
