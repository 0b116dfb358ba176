// Stand-in for the cloud push SDK's registration acknowledgement (EXTRA_MESSAGE of a REGISTRATION
// broadcast): {"accessNodeURL":"..."}.
package com.neusoft.saca.cloudpush.sdk.message;

public class AckMessage {
    private String accessNodeURL;

    public String getAccessNodeURL() {
        return accessNodeURL;
    }
}
