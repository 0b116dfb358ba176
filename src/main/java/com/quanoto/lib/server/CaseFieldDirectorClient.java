/*
 * Sends field-director requests through QuanotoRESTClient: home statistics for a date range, a
 * paged and filtered customer list, director details, and a PUT that sets a transaction's
 * report-confirmation status. The three GET methods only fill RequestParams and forward the
 * caller's raw handler. getReportConfirmationInfo instead wraps its own handler, reports any
 * failure or non-OK code through getResponseCode with the stored context, and passes the callback
 * a FlingConfirmData or null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.json.module.FlingConfirmData;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CaseFieldDirectorClient {
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_HOME_INFO = "/project/filedDirector/statisticsInfo";
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_REPORT_CONFIRMATION = "/transcation/report-confirmation";
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_CUSTOM_INFO = "/customers/filedDirector";
	private static final String ACTION_QUERY_DIRECTOR_INFO = "/field-directors";
	/**
	 * Context used for the PUT request and for every getResponseCode call; set by the constructor.
	 */
	Context mContext = null;

	public CaseFieldDirectorClient(Context context) {
		mContext = context;
	}

	/**
	 * All three values go as query parameters; the dates are passed through as strings with no
	 * format check here.
	 */
	public void getCaseFieldDirectorInfo(String filedDirectorId,
			String startDate, String endDate,
			JsonHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();

		rp.put("filedDirectorId", filedDirectorId);
		rp.put("startDate", startDate);
		rp.put("endDate", endDate);

		QuanotoRESTClient.get(ACTION_QUERY_CASE_FIELD_DIRECTOR_HOME_INFO, rp,
				responseHandler);
	}

	public interface OnReportConfirmationCallBack {
		public void onReportSuccess(FlingConfirmData flingConfirmData);
	}

	/**
	 * transcationId is final because the handler below reuses it when reporting a non-OK code.
	 */
	public void getReportConfirmationInfo(final String transcationId,
			String status, final OnReportConfirmationCallBack callBack) {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("transcationId", transcationId);
			jsonP.put("status", status);

			StringEntity entity = new StringEntity(jsonP.toString());

			// A PUT with a JSON body holding transcationId and status.
			QuanotoRESTClient.put(mContext,
					ACTION_QUERY_CASE_FIELD_DIRECTOR_REPORT_CONFIRMATION,
					entity, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Constants.ResponseCode.HC_ON_FAILURE
									.getResponseCode(mContext);
							// The callback is given null before the parent handler's onFailure
							// runs.
							callBack.onReportSuccess(null);
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// The parent onSuccess runs first, then the reply is checked.
							super.onSuccess(statusCode, headers, response);
							if (response == null) {
								Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
										.getResponseCode(mContext);
								callBack.onReportSuccess(null);
							} else {
								Constants.ResponseCode resp = Constants.ResponseCode
										.build(response);
								if (resp != Constants.ResponseCode.RESPONSE_OK) {
									// The transaction id is passed with the error code so the
									// report can name the transaction.
									resp.getResponseCode(mContext,
											new String[] { "transcationId",
													transcationId });
									callBack.onReportSuccess(null);
								} else {
									// Only an OK reply is deserialized; the callback receives the
									// whole parsed object.
									FlingConfirmData confirmData = (FlingConfirmData) JsonParserUtil
											.getJson(response.toString(),
													FlingConfirmData.class);
									callBack.onReportSuccess(confirmData);
								}
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Every filter, including the paging values startIndex and count, is a string sent as a query
	 * parameter, e.g. startIndex "0" with count "20" for a first page of twenty.
	 */
	public void getCaseFieldDirectorCustomInfo(String buildingHousingId,
			String filedDirectorId, String status, String tag,
			String startIndex, String count, String startDate, String endDate,
			JsonHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		rp.put("buildingHousingId", buildingHousingId);
		rp.put("filedDirectorId", filedDirectorId);
		rp.put("status", status);
		rp.put("tag", tag);
		rp.put("startIndex", startIndex);
		rp.put("count", count);
		rp.put("startDate", startDate);
		rp.put("endDate", endDate);

		QuanotoRESTClient.get(ACTION_QUERY_CASE_FIELD_DIRECTOR_CUSTOM_INFO, rp,
				responseHandler);
	}

	/**
	 * Sends only the director id as a query parameter; the path itself is fixed.
	 */
	public void getDirectorInfo(String filedDirectorId,
			JsonHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		rp.put("filedDirectorId", filedDirectorId);

		QuanotoRESTClient.get(ACTION_QUERY_DIRECTOR_INFO, rp, responseHandler);
	}
}
