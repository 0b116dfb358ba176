package com.quanoto.lib.bean;

/**
 * A community row of the nearby or name search: {name, districtName, districtId, distance}.
 * The distance of the last row is sent back as startDistance for the next nearby page.
 */
public class AreaData {
	private String name;
	private String districtName;
	private String districtId;
	private String distance;

	public String getName() {
		return name;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDistrictId() {
		return districtId;
	}

	public String getDistance() {
		return distance;
	}
}
