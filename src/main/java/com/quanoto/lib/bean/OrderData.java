package com.quanoto.lib.bean;

/**
 * Body of the booking request, written by Gson: {customerId, buildingId, customerName, customerTel}.
 */
public class OrderData {
	private String customerId;
	private String buildingId;
	private String customerName;
	private String customerTel;
}
