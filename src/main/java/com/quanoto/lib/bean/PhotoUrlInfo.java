package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * A photo of a listing. type "local" means url is a file path on the device; a null type or "net" means url is
 * an image id on the server.
 */
public class PhotoUrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
