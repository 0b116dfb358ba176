// Stand-in for the IM chat SDK's confirm card: {"msgType":"MESSAGE_STYLE_CONFIRM","stateDesc":"..."}.
package com.sdk.im.views.message;

public class ConfirmCardMessage extends BaseMessage {
    private String stateDesc;

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }
}
