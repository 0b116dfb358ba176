package com.quanoto.lib.bean;

/**
 * A row of the city picker: a city with its index letter ("" for the current city row).
 */
public class City {
	private String firstPY;
	private CityInfo cityInfo;

	public City(String firstPY, CityInfo cityInfo) {
		this.firstPY = firstPY;
		this.cityInfo = cityInfo;
	}

	public String getFirstPY() {
		return firstPY;
	}

	public CityInfo getCityInfo() {
		return cityInfo;
	}
}
