// Stand-in for the IM chat SDK's config of the logged-in user (its senderUUID is the IM identity),
// handed to BusinessManager.setBusinessConfig.
package com.sdk.im.plugin;

public class JGJBusinessConfig extends BusinessConfig {
    private static final long serialVersionUID = 1L;

    public JGJBusinessConfig() {
    }
}
