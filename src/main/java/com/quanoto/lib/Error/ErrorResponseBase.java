/*
 * Empty hooks for error handlers: parse a reply, take extra properties, report.
 */
package com.quanoto.lib.Error;

import android.content.Context;

import org.json.JSONObject;

public class ErrorResponseBase {
	public void build(JSONObject response){}
	public void getResponseCode(Context context){}
	public void setResponseValue(String[] errorProperty){}
}
