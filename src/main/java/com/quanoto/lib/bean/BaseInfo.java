package com.quanoto.lib.bean;

/**
 * A property type row: {type}, the text shown as a choice.
 */
public class BaseInfo {
	private String type;

	public String getType() {
		return type;
	}
}
