package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * A facility of a listing as sent and read back: {facilitie, selected}; facilitie is the facility code,
 * selected "true" or "false".
 */
public class FacilitiesInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String facilitie;
	private String selected;

	public String getFacilitie() {
		return facilitie;
	}

	public void setFacilitie(String facilitie) {
		this.facilitie = facilitie;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
