/*
 * Holds the details a chat callback carries: housekeeper, transaction, contact, transaction type,
 * role and apartment. It is a Serializable bean with a plain getter and setter per field, so it
 * can be stored or passed whole.
 */
package com.quanoto.lib.chat;

import com.quanoto.lib.util.Constants;

import java.io.Serializable;

public class ChatCallBackTag implements Serializable{
	/**
	 * Fixed serialization version; change it only when the field layout changes in a way that old
	 * serialized copies must no longer load.
	 */
	private static final long serialVersionUID = 1L;
	private String goldenHousekeeperId;
	private String trascationId;
	private String name;
	private String tel;
	private String transcationType;
	/**
	 * Non-transient, so whatever RoleType value is stored gets serialized with the tag and must
	 * itself be serializable.
	 */
	private Constants.RoleType roleType;
	private String apartmentId;
	public String getGoldenHousekeeperId() {
		return goldenHousekeeperId;
	}
	public void setGoldenHousekeeperId(String goldenHousekeeperId) {
		this.goldenHousekeeperId = goldenHousekeeperId;
	}
	public String getTrascationId() {
		return trascationId;
	}
	public void setTrascationId(String trascationId) {
		this.trascationId = trascationId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTranscationType() {
		return transcationType;
	}
	public void setTranscationType(String transcationType) {
		this.transcationType = transcationType;
	}
	public Constants.RoleType getRoleType() {
		return roleType;
	}
	public void setRoleType(Constants.RoleType roleType) {
		this.roleType = roleType;
	}
	public String getApartmentId() {
		return apartmentId;
	}
	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}
	

}
