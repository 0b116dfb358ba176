package com.quanoto.lib.Error;

import android.content.Context;
import android.widget.Toast;

import com.quanoto.lib.bean.PositionInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error that looks up where a building lies, by transaction id or building id, and toasts the
 * location.
 */
public class ErrorPositionInfo extends ErrorResponseBase{
	Constants.HouseType houseType = null;
	String houseID = "";
	String transcationId = "";
	private int type = 0;
	public void build(JSONObject response) {
		try {
			// A missing key leaves houseID at its previous value.
			houseID = response.getString("houseID");
		}
		catch(JSONException e){};
	}
	
	public void getResponseCode(final Context context){
		TransactionClient.OnQueryPositionInfoCallBack callBack = new TransactionClient.OnQueryPositionInfoCallBack() {
			@Override
			public void onQuery(PositionInfo positionInfo) {
				if(positionInfo != null){
					int id = R.string.error_building_sales_new;
					// Only "leased" selects the leased message. The format takes city, county,
					// business district and district in that order.
					if(positionInfo.getType().equals("leased")){
						id = R.string.error_building_sales_leased;
					}
					Toast.makeText(context,String.format(context.getResources().getString(id),positionInfo.getCityName(), positionInfo.getCountyName(),positionInfo.getBusinessDistrictName(),positionInfo.getDistrictName()),Toast.LENGTH_SHORT).show();
				}
			}
		};

		TransactionClient transactionClient = new TransactionClient(context);
		// Type 1 queries by transaction id. Types 0 and 2 both query by houseID and houseType; type 2
		// uses the houseID that the reply carried.
		if(type == 1){
			transactionClient.getBuildingInfoFromTrascationId(transcationId,callBack);
		} else {
			transactionClient.getBuildingInfoFromBuildingId(houseID, houseType, callBack);
		}
	}
	/**
	 * Expects "transcationId" plus an id, "buildingId" plus id and house type, or
	 * "BrokerCustomerInfo" plus house type (the building id is the reply's houseID). houseType is
	 * reset on every call, while type and ids keep earlier values otherwise.
	 */
	public void setResponseValue(String[] errorProperty){
		houseType = null;
		if(errorProperty != null && errorProperty.length != 0){
			if(errorProperty[0].equals("transcationId")){
				type = 1;
				transcationId = errorProperty[1];
			} else if(errorProperty[0].equals("buildingId")){
				type = 0;
				houseID = errorProperty[1];
				houseType = Constants.HouseType.build(errorProperty[2]);
			} else if(errorProperty[0].equals("BrokerCustomerInfo")){
				type = 2;
				houseType = Constants.HouseType.build(errorProperty[1]);
			}

		}
	}
}
