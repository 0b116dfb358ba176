/*
 * Reports a transaction error as a short toast, with the reply's price formatted into the
 * error_transcation_money string.
 */
package com.quanoto.lib.Error;

import android.content.Context;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorTranscation extends ErrorResponseBase {
	private String price = "";
	public void build(JSONObject response) {
		try {
			// A missing price keeps the earlier value, which starts empty.
			price = response.getString("price");
		}
		catch(JSONException e){};
	}
	
	public void getResponseCode(Context context){
		Toast.makeText(context,String.format(context.getResources().getString(R.string.error_transcation_money),price),Toast.LENGTH_SHORT).show();		
	}
}
