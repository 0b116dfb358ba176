package com.quanoto.lib.bean;

import java.util.List;

/**
 * A city of the city list: {cityId, cityName, longitude, latitude, districts:[{districtName}]}.
 * The coordinates are the city centre; numbers or strings both read into the text fields.
 */
public class CityInfo {
	private String cityId;
	private String cityName;
	private String longitude;
	private String latitude;
	private List<DistrictInfo> districts;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public List<DistrictInfo> getDistricts() {
		return districts;
	}
}
