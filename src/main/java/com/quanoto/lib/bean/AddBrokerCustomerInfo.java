package com.quanoto.lib.bean;

import java.util.List;

/**
 * Body of the add-customer request, written by Gson as
 * {brokerId, name, type, gender, tel:[{phone}], buildingHousingIds:[{id}], intention:{price, area, apartmentType}}.
 * name stays null when the form left it empty; type is "new", "used" or "leased"; gender is "1" or "0".
 */
public class AddBrokerCustomerInfo {
	private String brokerId;
	private String name;
	private String type;
	private String gender;
	private List<CustomerTel> tel;
	private List<BuildingHousingId> buildingHousingIds;
	private Intention intention;

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setTel(List<CustomerTel> tel) {
		this.tel = tel;
	}

	public void setBuildingHousingIds(List<BuildingHousingId> buildingHousingIds) {
		this.buildingHousingIds = buildingHousingIds;
	}

	public void setIntention(Intention intention) {
		this.intention = intention;
	}
}
