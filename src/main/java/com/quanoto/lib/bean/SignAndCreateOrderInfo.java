package com.quanoto.lib.bean;

/**
 * Body of the sign-contract request, written by Gson:
 * {transcationId, price, productId, remark, paidCommission, isInvoice, invoiceHead}.
 */
public class SignAndCreateOrderInfo {
	private String transcationId;
	private String price;
	private String productId;
	private String remark;
	private String paidCommission;
	private String isInvoice;
	private String invoiceHead;
}
