// Stand-in for the IM chat SDK's event ids: taps on the chat screen reported to OnChatCallback.onEvent.
package com.sdk.im.plugin;

public enum EventId {
    /** The house bar of a QTBusinessConfig chat was tapped. */
    SHOW_HOUSE_DETAILS_IN_HTML5,
    /** The other party's name was tapped. */
    SHOW_QT_PERSION_INFO
}
