// Stand-in for the IM chat SDK's config of a chat about a house: the house shown on the chat
// screen, whose tap is reported as EventId.SHOW_HOUSE_DETAILS_IN_HTML5.
package com.sdk.im.plugin;

public class QTBusinessConfig extends BusinessConfig {
    private static final long serialVersionUID = 1L;
    private String houseId;
    private String houseName;

    public QTBusinessConfig() {
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }
}
