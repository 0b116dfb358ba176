package com.quanoto.lib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A notice pushed to the broker, parsed from the push's Content JSON and kept in client.db:
 * {notificationType, title, message, pushTime, transactionId, businessStatus, customerTel}.
 * notificationType is one of the NOTIFICATION_TYPE_* values below, or any other number for a business notice
 * (filing accepted and so on). userID is set when the notice is stored.
 */
@DatabaseTable(tableName = "pushinfo")
public class PushInfo {
	public static final int NOTIFICATION_TYPE_SYSTEM = 1;
	public static final int NOTIFICATION_TYPE_REMOTE_LOGIN = 2;
	public static final int NOTIFICATION_TYPE_CUSTOMALLOCATE = 3;
	public static final int NOTIFICATION_TYPE_DECORATION = 4;
	public static final int NOTIFICATION_TYPE_FURNITURE = 5;
	public static final int NOTIFICATION_TYPE_APPLIANCES = 6;
	public static final int NOTIFICATION_TYPE_HOUSEKEEPING = 7;
	public static final int NOTIFICATION_TYPE_UNSUBSCRIBECONFIRM = 8;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int notificationType;
	@DatabaseField
	private String title;
	@DatabaseField
	private String message;
	@DatabaseField
	private String pushTime;
	@DatabaseField
	private String transactionId;
	@DatabaseField
	private String businessStatus;
	@DatabaseField
	private String customerTel;
	@DatabaseField
	private String userID;

	public int getNotificationType() {
		return notificationType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getCustomerTel() {
		return customerTel;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
