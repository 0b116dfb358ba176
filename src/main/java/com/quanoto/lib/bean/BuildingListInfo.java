package com.quanoto.lib.bean;

/**
 * A building a customer can be reported to: {buildingID, buildingName, relation}. relation "0" can be reported,
 * "1" is already reported or booked; the screen sets "2" for buildings it has already picked.
 */
public class BuildingListInfo {
	private String buildingID;
	private String buildingName;
	private String relation;

	public String getBuildingID() {
		return buildingID;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
