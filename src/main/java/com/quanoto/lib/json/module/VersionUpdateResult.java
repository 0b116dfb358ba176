package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.VersionUpdateInfo;

import java.util.List;

/**
 * Reply of the version check: {code, data:[{version, appSize, forceUpdate, versionInfo, updateUrl}]}; data is
 * empty when there is no newer release.
 */
public class VersionUpdateResult {
	private List<VersionUpdateInfo> data;

	public List<VersionUpdateInfo> getData() {
		return data;
	}
}
