package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * One building id of a customer's intent, {id}. Serializable because a list of them travels as an extra.
 */
public class BuildingHousingId implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
