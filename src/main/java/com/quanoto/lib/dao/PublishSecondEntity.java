package com.quanoto.lib.dao;

/**
 * A second-hand listing being published or edited: the common fields, plus propertyRight (a code when sent,
 * display text when read back). urgent is "true" or "false".
 */
public class PublishSecondEntity extends PublishHouseEntity {
	private static final long serialVersionUID = 1L;
	private String propertyRight;

	public String getPropertyRight() {
		return propertyRight;
	}

	public void setPropertyRight(String propertyRight) {
		this.propertyRight = propertyRight;
	}
}
