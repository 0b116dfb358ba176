package com.quanoto.lib.json.module;

/**
 * Reply of adding a customer or reporting a building: {code, customerId, goldenID}, both at the top level.
 * goldenID is the golden housekeeper the transaction went to.
 */
public class TranscationResult {
	private String customerId;
	private String goldenID;

	public String getCustomerId() {
		return customerId;
	}

	public String getGoldenID() {
		return goldenID;
	}
}
