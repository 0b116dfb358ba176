package com.quanoto.lib.bean;

/**
 * A house tag row: {tagId, tagName}. select is the screen's own toggle; the server does not send it.
 */
public class BaseTagsInfo {
	private String tagId;
	private String tagName;
	private boolean select;

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
