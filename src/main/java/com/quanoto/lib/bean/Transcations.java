package com.quanoto.lib.bean;

import java.util.List;

/**
 * A transaction of a customer: {transcationId, status, buildingHousingId, logJson:[{time, status}]}.
 * status is a transaction status code as digits.
 */
public class Transcations {
	private String transcationId;
	private String status;
	private String buildingHousingId;
	private List<LogJsons> logJson;

	public String getTranscationId() {
		return transcationId;
	}

	public String getStatus() {
		return status;
	}

	public String getBuildingHousingId() {
		return buildingHousingId;
	}

	public List<LogJsons> getLogJson() {
		return logJson;
	}
}
