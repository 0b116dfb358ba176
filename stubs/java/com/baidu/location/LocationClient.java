// Stand-in for the location SDK's LocationClient. The device's location is a
// setting: the system property "stub.location.city" names the city the device is in (default
// 北京市). start() reports one fix for it to every registered listener, on the main thread as the
// SDK does. Only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String CITY_PROPERTY = "stub.location.city";
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        final BDLocation location = new BDLocation(System.getProperty(CITY_PROPERTY, "北京市"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
