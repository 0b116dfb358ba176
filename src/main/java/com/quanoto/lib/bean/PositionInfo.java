package com.quanoto.lib.bean;

/**
 * Where a building lies: {type, cityName, countyName, businessDistrictName, districtName}; type is the house
 * type ("new", "used", "leased" or "layout").
 */
public class PositionInfo {
	private String type;
	private String cityName;
	private String countyName;
	private String businessDistrictName;
	private String districtName;

	public String getType() {
		return type;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getBusinessDistrictName() {
		return businessDistrictName;
	}

	public String getDistrictName() {
		return districtName;
	}
}
