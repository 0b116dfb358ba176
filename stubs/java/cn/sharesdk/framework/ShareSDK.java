// Stand-in for the share SDK's entry point. Only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** The system share chooser needs no registration or app keys, so there is nothing to set up. */
    public static void initSDK(Context context) {
    }
}
