package com.quanoto.lib.bean;

/**
 * A plain message push: {messageType:"MsgTypeSubscribe", senderFrom:"web"|"app", message}.
 */
public class PushMessageInfo {
	private String message;

	public String getMessage() {
		return message;
	}
}
