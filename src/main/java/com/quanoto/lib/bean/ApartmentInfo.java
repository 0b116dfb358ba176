package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * Brief info of a floor plan ("layout"), the "data" of the house-info reply:
 * {title, county, businessDistrict, addressDetail, apartmentMap}. apartmentMap is an image id.
 * Serializable because it is handed to the chat as the house of the conversation.
 */
public class ApartmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String county;
	private String businessDistrict;
	private String addressDetail;
	private String apartmentMap;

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

	public String getApartmentMap() {
		return apartmentMap;
	}
}
