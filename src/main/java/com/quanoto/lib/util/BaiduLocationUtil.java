package com.quanoto.lib.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Asks the location service once for where the device is; the result goes to the listener.
 */
public class BaiduLocationUtil {
    private LocationClient mLocationClient;

    public BaiduLocationUtil(Context context, BDLocationListener listener) {
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(listener);
    }

    public void start() {
        mLocationClient.start();
    }
}
