package com.quanoto.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed APK that the update check sends.
 */
public class ApkUpdateHelper {
    private Context mContext;

    public ApkUpdateHelper(Context context) {
        mContext = context;
    }

    /** The manifest's versionName, e.g. "1.0". */
    public String getLocalVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
