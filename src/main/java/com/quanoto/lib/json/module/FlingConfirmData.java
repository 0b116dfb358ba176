/*
 * Bean that JsonParserUtil.getJson fills from the report-confirmation reply in
 * CaseFieldDirectorClient, holding the receiver's role and ID and the response code.
 */
package com.quanoto.lib.json.module;

public class FlingConfirmData {
	private String receiverRole;
	private String receiverID;
	private String code;
	
	public String getReceiverRole() {
		return receiverRole;
	}
	public void setReceiverRole(String receiverRole) {
		this.receiverRole = receiverRole;
	}
	public String getReceiverID() {
		return receiverID;
	}
	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
