/*
 * Turns on a share button once a house's summary has loaded. The constructor starts the load
 * through HouseInfoClient and passes itself as the callback. When the result is not null, onLoad
 * installs a click listener that builds a title, a "[county district]address" text and an optional
 * image URL, then opens the share dialog for the page URL given at construction. With a null
 * result, the button gets no listener from this class.
 */
package com.quanoto.app.agentmanager.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.quanoto.app.agentmanager.CustomerShare;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.Constants;

import java.io.Serializable;

public class OnLoadHouseInfoShareBtn implements HouseInfoClient.OnLoadHouseInfoCallBack {

	public OnLoadHouseInfoShareBtn(Context context, ImageButton shareBtn,
			String url, String houseId,Constants.HouseType type){
		this.shareBtn = shareBtn;
		mContext = context;
		mUrl = url;
		this.type = type;
		HouseInfoClient houseInfoClient = new HouseInfoClient(mContext);
		// The fields are assigned before the request starts because onLoad reads them.
		houseInfoClient.getHouseSimpleInfo(houseId, type, this);
	}
	
	private Context mContext;
	Constants.HouseType type;
	private ImageButton shareBtn;
	private String mUrl;
	@Override
	public void onLoad(final Serializable result) {
		if (result != null) {
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = null;
					String text = null;
					String imageUrl = null;
					// The class of the result depends on type: ApartmentInfo for NEW_APARTMENT and
					// HouseSimpleInfo otherwise; a mismatch throws ClassCastException on click.
					if (type == Constants.HouseType.NEW_APARTMENT) {
						ApartmentInfo apartment = (ApartmentInfo) result;
						title = apartment.getTitle();
						// For example, county A, district B and address C give "[A B]C".
						text = "[" + apartment.getCounty() + " " + apartment.getBusinessDistrict() + "]"+apartment.getAddressDetail();
						if (!TextUtils.isEmpty(apartment.getApartmentMap())) {
							// The image URL stays null when the apartment has no map path.
							imageUrl = "http://images.example/v1/tfs/"
									+ apartment.getApartmentMap();
						}
					} else {
						HouseSimpleInfo houseInfo = (HouseSimpleInfo) result;
						title = houseInfo.getTitle();
						text = "[" + houseInfo.getCounty() + " " + houseInfo.getBusinessDistrict()  + "]"+houseInfo.getAddressDetail();
						// Only the first location map is used; with no maps there is no image.
						if (houseInfo.getLocationMap() != null
								&& houseInfo.getLocationMap().size() != 0) {
							imageUrl = "http://images.example/v1/tfs/"
									+ houseInfo.getLocationMap().get(0).getMap();
						}
					}
					CustomerShare.showShare(mContext, title, mUrl, text, imageUrl);
				}
			});	
		}
	}

}
