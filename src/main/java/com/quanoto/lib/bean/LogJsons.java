package com.quanoto.lib.bean;

/**
 * One step of a transaction's history: {time, status}. time is epoch milliseconds as digits, status a
 * transaction status code.
 */
public class LogJsons {
	private String time;
	private String status;

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
