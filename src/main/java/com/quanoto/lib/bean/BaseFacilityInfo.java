package com.quanoto.lib.bean;

/**
 * A lookup row (property right, renovation, orientation, facility): {code, type}. type is the text shown,
 * code the value sent back when publishing. selected is the screen's own tick; the server does not send it.
 */
public class BaseFacilityInfo {
	private String code;
	private String type;
	private boolean selected;

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
