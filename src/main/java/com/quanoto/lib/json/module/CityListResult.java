package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.CityInfo;

import java.util.List;

/**
 * Reply of the city list: {code, cities:[city...], hotCities:[city...]}, each city as in CityInfo.
 */
public class CityListResult {
	private List<CityInfo> cities;
	private List<CityInfo> hotCities;

	public List<CityInfo> getCities() {
		return cities;
	}

	public List<CityInfo> getHotCities() {
		return hotCities;
	}
}
