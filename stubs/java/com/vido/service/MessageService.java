// Stand-in for the IM chat SDK's background service, which the app starts at launch to keep the IM
// connection. In the stand-in the connection is BusinessManager's poll; the service opens the
// manager's store so that it is ready before anyone logs in.
package com.vido.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        BusinessManager.getInst().init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
