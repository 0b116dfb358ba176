/*
 * Inflates its own row and shows the installed version name with a V prefix, ignoring the
 * enclosing view it is given. A click posts the installed version, the app alias and the platform
 * as JSON to the update endpoint. On a reply with an OK response code the body is parsed and the
 * first entry of its data list goes to the downloadIn callback, or a no-update toast is shown when
 * that list is missing or empty. Failed requests, empty bodies and non-OK codes are handed to a
 * ResponseCode entry together with the activity.
 */
package com.quanoto.lib.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.json.module.VersionUpdateResult;
import com.quanoto.lib.util.ApkUpdateHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The "check for updates" row. It shows the installed version; a tap asks the update server
 * (the same request as the splash screen) and hands a newer version to downloadIn, or says that
 * the installed one is current.
 */
public class VersionItemVu extends Vu {

    /**
     * Receives the newest version entry found by checkVersion; if none is set, a found update is
     * dropped without notice.
     */
    public interface downloadIn {
        void downApk(com.quanoto.lib.bean.VersionUpdateInfo versionUpdateInfo);
    }

    private static final String ACTION_UPDATE = "http://app-update.example/api/version/UpdateURL";

    /**
     * Passed to the version helper, the HTTP client, the toast and the response-code handlers.
     */
    private Activity mContext;
    private int mIconRes;
    private String mAppAlias;
    private downloadIn mDownloadIn;

    public VersionItemVu(Activity context, int iconRes, String appAlias) {
        mContext = context;
        mIconRes = iconRes;
        mAppAlias = appAlias;
    }

    public void setdownloadIn(downloadIn downloadIn) {
        mDownloadIn = downloadIn;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        // Inflated without attaching, so the caller decides where the row goes.
        View v = inflater.inflate(R.layout.myinfo_version_item_next, parent, false);
        ((ImageView) v.findViewById(R.id.item_image)).setImageResource(mIconRes);
        ((TextView) v.findViewById(R.id.item_title)).setText(R.string.myinfo_check_version);
        ((TextView) v.findViewById(R.id.version_num)).setText("V" + new ApkUpdateHelper(mContext).getLocalVersionName());
        v.findViewById(R.id.rel_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        return v;
    }

    private void checkVersion() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("currentVersion", new ApkUpdateHelper(mContext).getLocalVersionName());
            jsonObject.put("appAlias", mAppAlias);
            jsonObject.put("platformType", "Android");
            // Sent as a UTF-8 JSON body; any exception while building or sending it is only
            // printed, so the tap then shows nothing.
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            // The callbacks run later, after checkVersion has returned.
            new AsyncHttpClient().post(mContext, ACTION_UPDATE, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A missing body counts as an internal error rather than as "no update".
                    if (response == null) {
                        Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                        return;
                    }
                    // The response code is checked before parsing, so error replies never reach
                    // JsonParserUtil.
                    Constants.ResponseCode code = Constants.ResponseCode.build(response);
                    if (code != Constants.ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext);
                        return;
                    }
                    VersionUpdateResult result = (VersionUpdateResult) JsonParserUtil.getJson(response.toString(), VersionUpdateResult.class);
                    // Only the first data entry is used; a missing or empty list, or a null first
                    // entry, means the installed version is current.
                    if (result.getData() == null || result.getData().size() <= 0 || result.getData().get(0) == null) {
                        Toast.makeText(mContext, R.string.current_version_no_update, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mDownloadIn != null) {
                        mDownloadIn.downApk(result.getData().get(0));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
