package com.quanoto.lib.bean;

/**
 * The broker's profile, the "data" of the broker reply:
 * {brokerId, name, tel, face, sex, storeCode, storeName, cityID}. sex is "0" or "1"; face is an image id.
 * storeCode and cityID are empty while no store is bound.
 */
public class BrokerInfo {
	private String brokerId;
	private String name;
	private String tel;
	private String face;
	private String sex;
	private String storeCode;
	private String storeName;
	private String cityID;

	public String getBrokerId() {
		return brokerId;
	}

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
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

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCityID() {
		return cityID;
	}
}
