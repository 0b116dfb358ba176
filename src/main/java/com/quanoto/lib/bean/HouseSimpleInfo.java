package com.quanoto.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Brief info of a building or house, the "data" of the house-info reply:
 * {title, county, businessDistrict, addressDetail, locationMap:[{map}]}.
 * Serializable because it is handed to the chat as the house of the conversation.
 */
public class HouseSimpleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String county;
	private String businessDistrict;
	private String addressDetail;
	private List<LocationMap> locationMap;

	public String getTitle() {
		return title;
	}

	public String getCounty() {
		return county;
	}

	public String getBusinessDistrict() {
		return businessDistrict;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public List<LocationMap> getLocationMap() {
		return locationMap;
	}
}
