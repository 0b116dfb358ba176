package com.quanoto.lib.bean;

/**
 * A district of a city: {districtName}.
 */
public class DistrictInfo {
	private String districtName;

	public String getDistrictName() {
		return districtName;
	}
}
