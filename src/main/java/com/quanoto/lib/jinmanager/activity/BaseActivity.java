package com.quanoto.lib.jinmanager.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tracks every screen in ScreenManager. It sets no content and does not touch the window or the
 * action bar, so subclasses may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenManager.getScreenManager().reStart();
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
