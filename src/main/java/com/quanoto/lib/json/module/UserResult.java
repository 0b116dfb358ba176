package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.UserInfo;

/**
 * Reply of the login: {code, data:{roleId, name, face, sex, tel, role, roleName, token}, msg}.
 */
public class UserResult {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}
}
