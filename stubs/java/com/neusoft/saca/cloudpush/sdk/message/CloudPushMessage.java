// Stand-in for the cloud push SDK's push message, the EXTRA_MESSAGE JSON of a push broadcast:
// {"title":"...","extras":"<string holding a JSON array>"}.
package com.neusoft.saca.cloudpush.sdk.message;

public class CloudPushMessage {
    private String title;
    private String extras;

    public String getTitle() {
        return title;
    }

    public String getExtras() {
        return extras;
    }
}
