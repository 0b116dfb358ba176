// Stand-in for the IM chat SDK's confirm-card button ids. The stand-in's chat screen shows confirm
// cards as text without buttons, so no id is ever reported.
package com.sdk.im.views.message;

public enum ConfirmCardButtonId {
}
