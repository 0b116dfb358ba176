// Stand-in for the IM chat SDK's message kinds. A message's JSON names its kind in "msgType"
// (the constant's name).
package com.sdk.im.views.message;

public enum MessageType {
    MESSAGE_STYLE_TEXT,
    MESSAGE_STYLE_CONFIRM
}
