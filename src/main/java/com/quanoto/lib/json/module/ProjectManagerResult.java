package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.ProjectManagerInfo;

/**
 * Reply of the project manager lookup: {code, data:{projectManagerId, projectManagerName, mobile}}.
 */
public class ProjectManagerResult {
	private ProjectManagerInfo data;

	public ProjectManagerInfo getData() {
		return data;
	}
}
