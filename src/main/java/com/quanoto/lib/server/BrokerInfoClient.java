/*
 * Sends broker-related REST calls through QuanotoRESTClient: registration, broker lookup by phone,
 * binding a store code and adding a transaction. Each operation has a raw overload that only
 * builds and sends the request to a caller's JsonHttpResponseHandler, and an overload that reduces
 * the reply to a boolean, BrokerInfo or TranscationResult for a small callback interface. For
 * registration, store binding and transactions the callback overload delegates to the raw one,
 * while the callback form of getBrokerInfo builds its own GET. In every callback form a null body,
 * a non-OK code or a transport failure is passed to getResponseCode with the stored context before
 * the callback gets false or null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.json.module.BrokerInfoResult;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class BrokerInfoClient {
	/**
	 * Action paths handed to QuanotoRESTClient; ACTION_GET_BROKER_INFO ends in a slash because the
	 * phone number is appended to it.
	 */
	private static final String ACTION_POST_REGISTER_BROKER = "/users/register";
	private static final String ACTION_GET_BROKER_INFO = "/broker/";
	private static final String ACTION_PUT_BROKER_BIND_STORE = "/broker/store-code";
	private static final String ACTION_ADD_TRANSCATION = "/broker/addTranscation";
	/**
	 * Context given to every POST and PUT and to every getResponseCode call; set once by the
	 * constructor.
	 */
	Context mContext = null;

	public BrokerInfoClient(Context context) {
		mContext = context;
	}

	/**
	 * Posts tel, password and the role's numeric code (sent under roleID) as a JSON body. If
	 * building the body throws, the exception is printed and no request is made, so
	 * responseHandler is never called.
	 */
	public void brokerRegister(String tel, String password, Constants.RoleType roleCode,
			JsonHttpResponseHandler responseHandler) {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("tel", tel);
			jsonP.put("password", password);
			jsonP.put("roleID", roleCode.getRoleCode());

			StringEntity entity = new StringEntity(jsonP.toString());

			QuanotoRESTClient.post(mContext, ACTION_POST_REGISTER_BROKER, entity,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success is reported only when the reply is non-null and build maps it to RESPONSE_OK; every
	 * other path reports false.
	 */
	public void brokerRegister(String tel, String password, Constants.RoleType roleCode,
			final OnOKCallBack callBack) {
		brokerRegister(tel, password, roleCode, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				// A successful HTTP reply with no JSON body is treated as an internal program
				// error.
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
							.getResponseCode(mContext);
					callBack.onReportSuccess(false);
				} else {

					Constants.ResponseCode resp = Constants.ResponseCode.build(response);
					// Any code other than RESPONSE_OK counts as failure, whatever the HTTP status.
					if (resp != Constants.ResponseCode.RESPONSE_OK) {
						resp.getResponseCode(mContext);
						callBack.onReportSuccess(false);
					} else {
						callBack.onReportSuccess(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The callback runs before the parent handler's onFailure.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(false);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

	/**
	 * Sends tel twice, once as the last path segment (for example "/broker/" + "138..." ) and once
	 * as a query parameter.
	 */
	public void getBrokerInfo(String tel, JsonHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		rp.put("tel", tel);

		QuanotoRESTClient.get(ACTION_GET_BROKER_INFO + tel, rp, responseHandler);
	}

	/**
	 * Unlike the raw overload, this request carries tel only in the path and passes an empty
	 * parameter set.
	 */
	public void getBrokerInfo(String tel, final OnBrokerInfoCallBack callBack) {
		RequestParams rp = new RequestParams();

		QuanotoRESTClient.get(ACTION_GET_BROKER_INFO + tel, rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (null == response) {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
									.getResponseCode(mContext);
							callBack.onReportSuccess(null);
						} else {
							Constants.ResponseCode resp = Constants.ResponseCode.build(response);
							if (resp != Constants.ResponseCode.RESPONSE_OK) {
								resp.getResponseCode(mContext);
								callBack.onReportSuccess(null);
							} else {
								// Only an OK reply is deserialized, and the callback receives the
								// BrokerInfo from its data field rather than the wrapper.
								BrokerInfoResult result = (BrokerInfoResult) JsonParserUtil
										.getJson(response.toString(), BrokerInfoResult.class);
								callBack.onReportSuccess(result.getData());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callBack.onReportSuccess(null);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Sent as PUT with brokerId and storeCode in a JSON body; a failure while building the body is
	 * printed and nothing is sent.
	 */
	public void brokerBindStore(String brokerId, String storeCode,
			JsonHttpResponseHandler responseHandler) {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("brokerId", brokerId);
			jsonP.put("storeCode", storeCode);

			StringEntity entity = new StringEntity(jsonP.toString());

			QuanotoRESTClient.put(mContext, ACTION_PUT_BROKER_BIND_STORE,
					entity, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reduction as the registration callback: true only for a non-null reply whose code
	 * builds to RESPONSE_OK.
	 */
	public void brokerBindStore(String brokerId, String storeCode,
			final OnOKCallBack callBack) {
		brokerBindStore(brokerId, storeCode, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
							.getResponseCode(mContext);
					callBack.onReportSuccess(false);
				} else {

					Constants.ResponseCode resp = Constants.ResponseCode.build(response);
					if (resp != Constants.ResponseCode.RESPONSE_OK) {
						resp.getResponseCode(mContext);
						callBack.onReportSuccess(false);
					} else {
						callBack.onReportSuccess(true);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(false);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

	/**
	 * Private raw form; callers reach it only through the callback overload, which adds
	 * buildingName for error reporting.
	 */
	private void addTranscation(String brokerId, String customerId,
			String transcationType, String buildingId,
			JsonHttpResponseHandler responseHandler) {
		// brokerId 经纪人id
		// customerId 客户id
		// transcationType 交易类型
		// buildingId 项目id
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("brokerId", brokerId);
			jsonP.put("customerId", customerId);
			jsonP.put("transcationType", transcationType);
			// The project id is sent under the key buildingHousingId, not buildingId.
			jsonP.put("buildingHousingId", buildingId);

			StringEntity entity = new StringEntity(jsonP.toString());

			QuanotoRESTClient.post(mContext, ACTION_ADD_TRANSCATION, entity,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnTranscationCallBack {
		public void onReportSuccess(TranscationResult result);
	}

	/**
	 * buildingName is not part of the request; it is captured only so it can be passed to the
	 * error report below.
	 */
	public void addTranscation(String brokerId, final String customerId,
			final String transcationType, final String buildingId,
			final String buildingName, final OnTranscationCallBack callBack) {
		addTranscation(brokerId, customerId, transcationType, buildingId,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (response == null) {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
									.getResponseCode(mContext);
							callBack.onReportSuccess(null);
						} else {

							Constants.ResponseCode resp = Constants.ResponseCode.build(response);
							if (resp != Constants.ResponseCode.RESPONSE_OK) {
								// Error reporting gets the extra strings "buildingId", the id and
								// the name, so the message can refer to the building.
								resp.getResponseCode(mContext, new String[] {
										"buildingId", buildingId,
										buildingName });
								callBack.onReportSuccess(null);
							} else {
								TranscationResult result = (TranscationResult) JsonParserUtil
										.getJson(response.toString(), TranscationResult.class);
								// The callback receives the whole TranscationResult wrapper, not
								// only its data.
								callBack.onReportSuccess(result);
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callBack.onReportSuccess(null);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * Receives true only after an OK response code; false after failure, a null body or a non-OK
	 * code.
	 */
	public interface OnOKCallBack {
		public void onReportSuccess(boolean isSuccess);
	}

	/**
	 * Receives null after any failure, null body or non-OK code.
	 */
	public interface OnBrokerInfoCallBack {
		public void onReportSuccess(BrokerInfo brokerInfo);
	}
}
