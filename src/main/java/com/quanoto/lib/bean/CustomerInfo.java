package com.quanoto.lib.bean;

import java.util.List;

/**
 * A row of the broker's customer list:
 * {customerId, customerName, purchaseIntention, customerTels:[{phone}], transcations:[{transcationId, status,
 * buildingHousingId, logJson:[{time, status}]}]}. The list screen reads transcations without a null check,
 * so the server sends [] when there are none.
 */
public class CustomerInfo {
	private String customerId;
	private String customerName;
	private String purchaseIntention;
	private List<CustomerTel> customerTels;
	private List<Transcations> transcations;

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getPurchaseIntention() {
		return purchaseIntention;
	}

	public List<CustomerTel> getCustomerTels() {
		return customerTels;
	}

	public List<Transcations> getTranscations() {
		return transcations;
	}
}
