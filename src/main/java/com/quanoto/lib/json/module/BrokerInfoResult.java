package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BrokerInfo;

/**
 * Reply of the broker lookup: {code, data:{brokerId, name, tel, face, sex, storeCode, storeName, cityID}}.
 */
public class BrokerInfoResult {
	private BrokerInfo data;

	public BrokerInfo getData() {
		return data;
	}
}
