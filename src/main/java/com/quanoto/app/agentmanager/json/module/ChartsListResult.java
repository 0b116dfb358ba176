package com.quanoto.app.agentmanager.json.module;

import com.quanoto.app.agentmanager.bean.ChartsInfo;

import java.util.List;

/**
 * Reply of the broker ranking: {code, data:[row...]}, each row as in ChartsInfo.
 */
public class ChartsListResult {
	private List<ChartsInfo> data;

	public List<ChartsInfo> getData() {
		return data;
	}
}
