package com.quanoto.lib.bean;

/**
 * What a customer is looking for, inside the add-customer body: {price, area, apartmentType}.
 * price is "<min><unit>-<max><unit>"; area and apartmentType are comma-separated choices.
 */
public class Intention {
	private String price;
	private String area;
	private String apartmentType;

	public void setPrice(String price) {
		this.price = price;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setApartmentType(String apartmentType) {
		this.apartmentType = apartmentType;
	}
}
