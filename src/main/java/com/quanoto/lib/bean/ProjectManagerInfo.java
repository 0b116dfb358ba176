package com.quanoto.lib.bean;

/**
 * The project manager of a building, the "data" of its reply: {projectManagerId, projectManagerName, mobile}.
 * projectManagerId is the manager's user id, the one a chat goes to.
 */
public class ProjectManagerInfo {
	private String projectManagerId;
	private String projectManagerName;
	private String mobile;

	public String getProjectManagerId() {
		return projectManagerId;
	}

	public String getProjectManagerName() {
		return projectManagerName;
	}

	public String getMobile() {
		return mobile;
	}
}
