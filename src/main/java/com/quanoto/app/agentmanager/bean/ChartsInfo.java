package com.quanoto.app.agentmanager.bean;

/**
 * A row of the broker ranking: {brokerName, companyName, rank, header, reportCount, lookingCount, bookingCount,
 * houseCount}, all text; header is an image id.
 */
public class ChartsInfo {
	private String brokerName;
	private String companyName;
	private String rank;
	private String header;
	private String reportCount;
	private String lookingCount;
	private String bookingCount;
	private String houseCount;

	public String getBrokerName() {
		return brokerName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getRank() {
		return rank;
	}

	public String getHeader() {
		return header;
	}

	public String getReportCount() {
		return reportCount;
	}

	public String getLookingCount() {
		return lookingCount;
	}

	public String getBookingCount() {
		return bookingCount;
	}

	public String getHouseCount() {
		return houseCount;
	}
}
