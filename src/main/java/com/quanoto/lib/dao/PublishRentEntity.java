package com.quanoto.lib.dao;

/**
 * A rental listing being published or edited: the common fields, plus rentType, the rent way code ("1" whole,
 * "2" shared). urgent is "1" or "0".
 */
public class PublishRentEntity extends PublishHouseEntity {
	private static final long serialVersionUID = 1L;
	private String rentType;

	public String getRentType() {
		return rentType;
	}

	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
}
