package com.quanoto.lib.bean;

/**
 * One phone number of a customer: {phone}.
 */
public class CustomerTel {
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
