package com.quanoto.lib.bean;

/**
 * Sender card of a chat session, kept as the session's extContent JSON:
 * {senderName, senderHeaderURL, senderMobile, sendTime}. senderHeaderURL is an image id; sendTime is epoch
 * milliseconds as digits.
 */
public class JsonFieldMF2 {
	private String senderName;
	private String senderHeaderURL;
	private String senderMobile;
	private String sendTime;

	public String getSenderName() {
		return senderName;
	}

	public String getSenderHeaderURL() {
		return senderHeaderURL;
	}

	public String getSenderMobile() {
		return senderMobile;
	}

	public String getSendTime() {
		return sendTime;
	}
}
