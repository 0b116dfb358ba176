package com.quanoto.lib.json.module;

/**
 * Reply of the agency lookup by store code: {code, agencyName}.
 */
public class AgencyInfoResult {
	private String agencyName;

	public String getAgencyName() {
		return agencyName;
	}
}
