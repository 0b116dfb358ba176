/*
 * Maps one row of the ORMLite table client_message: every annotated field is a column named after
 * the field, filled through the setters, and userId is the only value read back here.
 */
package com.quanoto.lib.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A customer met in the chat, kept in client.db with the last message; rows are read newest "timetamp" first.
 */
@DatabaseTable(tableName = "client_message")
public class ClientMessageEntity {
	/**
	 * Zero on a new object; ORMLite fills in the database-generated key when the row is created
	 * and uses it to find the row later.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String chatUuid;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userTel;
	@DatabaseField
	private String customerPhoto;
	@DatabaseField
	private String buildingId;
	/**
	 * The column takes this exact spelling, so renaming the field renames the column the rows are
	 * sorted on.
	 */
	@DatabaseField
	private long timetamp;
	@DatabaseField
	private boolean read;
	@DatabaseField
	private String message;

	public void setChatUuid(String chatUuid) {
		this.chatUuid = chatUuid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setCustomerPhoto(String customerPhoto) {
		this.customerPhoto = customerPhoto;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public void setTimetamp(long timetamp) {
		this.timetamp = timetamp;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
