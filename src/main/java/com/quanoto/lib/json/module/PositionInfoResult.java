/*
 * Reply wrapper pairing the response code with the PositionInfo found under its data key.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.PositionInfo;

public class PositionInfoResult {
	private String code;
	private PositionInfo data;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public PositionInfo getData() {
		return data;
	}
	public void setData(PositionInfo data) {
		this.data = data;
	}
}
