package com.quanoto.lib.bean;

/**
 * A newer release: {version, appSize, forceUpdate, versionInfo, updateUrl}. appSize is in MB; forceUpdate is
 * "1" when the user must update, else "0"; versionInfo holds the release notes.
 */
public class VersionUpdateInfo {
	private String version;
	private String appSize;
	private String forceUpdate;
	private String versionInfo;
	private String updateUrl;

	public String getVersion() {
		return version;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
