package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * A tag of a listing as sent and read back: {tag, selected}; tag is the tag id, selected "true" or "false".
 */
public class TagsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tag;
	private String selected;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
