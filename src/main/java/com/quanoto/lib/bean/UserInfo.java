package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * The logged-in user, the "data" of the login reply: {roleId, name, face, sex, tel, role, roleName, token}.
 * roleId is the user's id: getUserId and getRoleId are the same id (the app stores it under "roleId" and logs
 * in to the chat with either). token is replaced by the push device id before a chat starts.
 * Serializable because it is handed to the chat.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roleId;
	private String name;
	private String face;
	private String sex;
	private String tel;
	private String role;
	private String roleName;
	private String token;

	public String getRoleId() {
		return roleId;
	}

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}

	public String getSex() {
		return sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRole() {
		return role;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getUserId() {
		return roleId;
	}

	public String getDeviceToken() {
		return token;
	}

	public void setDeviceToken(String deviceToken) {
		this.token = deviceToken;
	}
}
