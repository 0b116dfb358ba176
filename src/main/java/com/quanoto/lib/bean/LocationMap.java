package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * A picture of a building, {map}: the image id.
 */
public class LocationMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private String map;

	public String getMap() {
		return map;
	}
}
