/*
 * Wraps a REST backend's transaction endpoints for an Android client. Each call builds a JSON body
 * or query parameters from its arguments, sends it through QuanotoRESTClient, and turns the reply
 * into a plain callback value. Most operations come in pairs: a lower-level overload takes a raw
 * JsonHttpResponseHandler, and a higher-level overload supplies an anonymous handler. That handler
 * checks the body, maps it with ResponseCode.build, passes non-OK codes to getResponseCode with
 * mContext, and then calls the callback. In those wrappers a null callback argument signals
 * failure, while success delivers an id, an order number, position data or an empty string. The
 * client keeps no per-request state, so its calls can be made in any order.
 */
package com.quanoto.lib.server;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.bean.PositionInfo;
import com.quanoto.lib.bean.SignAndCreateOrderInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.json.module.PositionInfoResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static com.quanoto.lib.util.Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
import static com.quanoto.lib.util.Constants.ResponseCode.HC_ON_FAILURE;

/**
 * Holds only a Context and a Gson instance, so one client can serve many requests. Each reply is
 * handled by the handler that the sending method was given or built itself.
 */
public class TransactionClient {
    /**
     * Queried with GET by getBuildingInfoFromBuildingId, with buildingId and type as query
     * parameters. ACTION_QUERY_POSITION_INFO differs: it is keyed by transcationId instead.
     */
    private static final String ACTION_QUERY_POSITION_INFO1 = "/queryPositionInfo1";
    /*order house*/
    private static final String ACTION_ORDER_HOUSE_URL = "/customers/booking";
    private static final String ACTION_CREATE_ORDER_URL = "/transcation/create-order";
    /*filing*/
    private static final String ACTION_FILING_URL = "/transcation/report";
    /*looking house*/
    private static final String ACTION_LOOKING_URL = "/transcation/looking-houses";
    /**
     * Sent through transacte by lookingConfirm; as with filing confirmation, the body carries only
     * transcationId.
     */
    private static final String ACTION_LOOKING_CONDIRME_URL = "/transcation/looking-confirmation";
    /*identified to buy*/
    private static final String ACTION_PAYING_URL = "/transcation/subscription";
    /*determined*/
    private static final String ACTION_XIADING_URL = "/transcation/pay-deposit";
    /*签约*/
    private static final String ACTION_SIGNING_URL = "/transcation/sign-contract";
    /*unsubscribe*/
    private static final String ACTION_UNSUBSCRIBE_URL = "/transcation/unsubscribe";
    private static final String ACTION_FILING_CONDIRME_URL = "/transcation/report-confirmation";

    /**
     * Passed to the post and put calls and to getResponseCode and Toast when reporting results; it
     * is held for the client's whole lifetime.
     */
    private Context mContext;
    /**
     * Shared serializer used by createOrder to turn SignAndCreateOrderInfo into the JSON request
     * body.
     */
    private Gson mGson = new Gson();

    /**
     * PUT target of visitConfirmGoldenHouseKeeper, which sends just the transcationId.
     */
    private static final String ACTION_ACCESS_CONFIRME_URL = "/project/accessConfirmation";

    /**
     * Stores the context only; no request is sent until one of the action methods is called.
     */
    public TransactionClient(Context context) {
        mContext = context;
    }

    /**
     * Posts the Gson form of orderInfo to the booking endpoint and leaves all reply handling to
     * the caller's handler; no code or field is checked here.
     */
    public void getOrder(OrderData orderInfo, final JsonHttpResponseHandler responseHandler) {
        try {
            Gson gson = new Gson();
            // The body is sent as UTF-8 JSON text. If encoding fails, the exception is printed, no
            // request is made, and responseHandler is never called.
            StringEntity entity = new StringEntity(gson.toJson(orderInfo), "utf-8");
            QuanotoRESTClient.post(mContext, ACTION_ORDER_HOUSE_URL, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*********************
     * filing
     **************************/
    public interface OnReportScheduleCallBack {
        /**
         * Receives a result id on success, or an empty string for calls with no data to return. It
         * receives null on every failure path handled in this class.
         */
        void onReport(String id);
    }

    /**
     * Public wrapper over the private filing request. It turns the reply into a single onReport
     * call, giving customerId on success and null otherwise.
     */
    public void filing(String transcationId, final OnReportScheduleCallBack callback) {
        filing(transcationId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                // A null body is treated as a program error, and the callback is told null rather
                // than left waiting.
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReport(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    // Any code other than RESPONSE_OK is reported with the transaction id as an
                    // extra name/value pair, for example {"transcationId","T1"} for id T1.
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callback.onReport(null);
                    } else {
                        try {
                            // The body is re-read from its text form. If customerId is missing,
                            // the JSONException lands in the catch below and the callback gets
                            // null.
                            JSONTokener jsonParser = new JSONTokener(response.toString());
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            String customerId = (String) obj.get("customerId");
                            callback.onReport(customerId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                            callback.onReport(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The caller's callback runs before the base handler's onFailure, so the null
                // result reaches the caller whatever the base class does next.
                HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReport(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Wraps transcationId into a one-field JSON object, for example {"transcationId":"T1"}, and
     * PUTs it to the filing endpoint. On a JSON or encoding error the exception is printed and no
     * request goes out, so the handler never fires.
     */
    private void filing(String transcationId, final JsonHttpResponseHandler responseHandler) {
        final JSONObject object = new JSONObject();
        try {
            object.put("transcationId", transcationId);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_FILING_URL, entity, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 报备确认
     */
    public void filingConfirm(final String transcationId, final OnReportScheduleCallBack callBack) {
        // Goes through the shared transacte path with no visit code and no product id, so only
        // transcationId is sent and customerId is read back.
        transacte(transcationId, null, null, ACTION_FILING_CONDIRME_URL, callBack);
    }

    /*********************
     * looking
     **************************/
    public interface OnLookingCallBack {
        /**
         * Both ids are null on every failure path. On success they come from the customerID and
         * projectManagerID fields.
         */
        void onLooking(String customerId, String projectManagerId);
    }

    /**
     * Same flow as filing, plus a special case for the time-short code, which shows a toast
     * instead of the generic code report.
     */
    public void looking(final String transcationId, final OnLookingCallBack callback) {
        looking(transcationId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onLooking(null, null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    // Checked before the OK test so that this code gets its own message; the
                    // server's time field fills the looking_disable format string.
                    if (code == ResponseCode.HC_CUSTOM_ERROR_TIME_SHORT) {
                        try {
                            // If time is missing the toast is skipped, but the callback below
                            // still reports null.
                            String time = response.getString("time");
                            Toast.makeText(mContext, String.format(mContext.getString(R.string.looking_disable), time), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the toast and the null callback happen on this branch;
                        // getResponseCode is not called for this code.
                        callback.onLooking(null, null);
                    } else if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callback.onLooking(null, null);
                    } else {
                        try {
                            JSONTokener jsonParser = new JSONTokener(response.toString());
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            // The keys here are spelled customerID and projectManagerID. If either
                            // is absent, the catch reports null for both.
                            String customerID = (String) obj.get("customerID");
                            String projectManagerID = (String) obj.get("projectManagerID");
                            callback.onLooking(customerID, projectManagerID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                            callback.onLooking(null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HC_ON_FAILURE.getResponseCode(mContext);
                callback.onLooking(null, null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Public counterpart to the handler-building looking overload. It PUTs {"transcationId": id}
     * to the looking endpoint and leaves reply handling to the given handler.
     */
    public void looking(String transcationId, final JsonHttpResponseHandler responseHandler) {
        final JSONObject object = new JSONObject();
        try {
            object.put("transcationId", transcationId);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_LOOKING_URL, entity, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 确认看房
     */
    public void lookingConfirm(final String transcationId, final OnReportScheduleCallBack callBack) {
        // Uses transacte the same way as filingConfirm, only with the looking-confirmation URL.
        transacte(transcationId, null, null, ACTION_LOOKING_CONDIRME_URL, callBack);
    }


    /**********************
     * visit projects
     ********************************/
    public void visitConfirmGoldenHouseKeeper(String transcationId, final OnReportScheduleCallBack callback) {
        // PUTs the transcationId to the access-confirmation endpoint with its own inline handler.
        // Success reports an empty string because no field is read from the reply.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("transcationId", transcationId);
            // No charset argument is passed here, so the entity uses the library's default charset
            // rather than the explicit UTF-8 used by filing and looking.
            StringEntity stringEntity = new StringEntity(jsonObj.toString());
            QuanotoRESTClient.put(mContext, ACTION_ACCESS_CONFIRME_URL, stringEntity, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HC_ON_FAILURE.getResponseCode(mContext);
                    callback.onReport(null);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                        callback.onReport(null);
                    } else {
                        ResponseCode code = ResponseCode.build(response);
                        if (code != ResponseCode.RESPONSE_OK) {
                            code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                            callback.onReport(null);
                        } else {
                            // An empty string, not null, marks success so that callers can tell it
                            // apart from failure.
                            callback.onReport("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************
     * identified to buy
     **************************/
    /**
     * 指定购买
     */
    public void identifiedToBuy(String transcationId, String ecProductId, final OnReportScheduleCallBack callBack) {
        // The product id is added to the body: transcationId T1 and ecProductId P9 give
        // {"transcationId":"T1","ecProductId":"P9"}.
        transacte(transcationId, null, ecProductId, ACTION_PAYING_URL, callBack);
    }




    /*********************
     * determined
     **************************/
    public void determined(String transcationId, final OnReportScheduleCallBack callback) {
        // Sends the deposit request and reports an empty string on an OK code and null otherwise;
        // the reply body is not read.
        determined(transcationId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReport(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callback.onReport(null);
                    } else {
                        // No field is read on success, so the empty string is the only success
                        // signal.
                        callback.onReport("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReport(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Builds {"transcationId": id} and PUTs it to the deposit URL. On a JSON or encoding error the
     * request is skipped and the handler is not called.
     */
    private void determined(String transcationId, final JsonHttpResponseHandler responseHandler) {
        final JSONObject object = new JSONObject();
        try {
            object.put("transcationId", transcationId);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_XIADING_URL, entity, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*********************
     * unsubscribe
     **************************/

    /**
     * 退定
     */
    public void unsubscribe(String transcationId, final OnReportScheduleCallBack callBack) {
        // Goes through transacte with only the transaction id, so the unsubscribe reply is parsed
        // for customerId like the confirmations.
        transacte(transcationId, null, null, ACTION_UNSUBSCRIBE_URL, callBack);
    }

    /*********************
     * transaction
     **************************/

    private void transacte(String transcationId, String visitedConfirmCode, String ecProductId, String url, final JsonHttpResponseHandler responseHandler) {
        // Optional fields are added only when non-null, so a null visitedConfirmCode or
        // ecProductId is left out of the body rather than sent as null. If the body cannot be
        // built, the exceptions are printed and nothing is sent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("transcationId", transcationId);
            if (visitedConfirmCode != null) {
                jsonObj.put("visitedConfirmCode", visitedConfirmCode);
            }
            if (ecProductId != null) {
                jsonObj.put("ecProductId", ecProductId);
            }
            // As in visitConfirmGoldenHouseKeeper, this entity has no explicit charset.
            StringEntity stringEntity = new StringEntity(jsonObj.toString());
            QuanotoRESTClient.put(mContext, url, stringEntity, responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler-building overload shared by filingConfirm, lookingConfirm, identifiedToBuy and
     * unsubscribe. It captures transcationId so that error reports can name it.
     */
    private void transacte(final String transcationId, String visitedConfirmCode, String ecProductId, String url, final OnReportScheduleCallBack callBack) {
        transacte(transcationId, visitedConfirmCode, ecProductId, url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReport(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    // The transaction id goes with the code report as a name/value pair, the same
                    // as in filing.
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callBack.onReport(null);
                    } else {
                        try {
                            JSONTokener jsonParser = new JSONTokener(response.toString());
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            // A missing customerId triggers the catch, which reports an internal
                            // error and passes null; unlike filing, no stack trace is printed
                            // here.
                            String customerId = (String) obj.get("customerId");
                            callBack.onReport(customerId);
                        } catch (JSONException e) {
                            HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                            callBack.onReport(null);
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReport(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /*********************
     * create order
     **************************/
    public interface OnCreateOrderCallBack {
        /**
         * Despite the method name, it is also called with null on every handled failure, so
         * implementations must check the argument.
         */
        void onCreateSuccess(String orderNumber);
    }

    /**
     * Serializes info with the shared Gson and PUTs it to the sign-contract URL; reply handling is
     * left to the handler.
     */
    public void createOrder(SignAndCreateOrderInfo info, final JsonHttpResponseHandler responseHandler) {
        try {
            StringEntity entity = new StringEntity(mGson.toJson(info), "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_SIGNING_URL, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the order request and extracts orderNumber from an OK reply, passing null to the
     * callback on every other outcome.
     */
    public void createOrder(SignAndCreateOrderInfo info, final OnCreateOrderCallBack callback) {
        createOrder(info, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HC_ON_FAILURE.getResponseCode(mContext);
                callback.onCreateSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onCreateSuccess(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        // Unlike the transaction calls, the code is reported here without the
                        // extra name/value pair.
                        code.getResponseCode(mContext);
                        callback.onCreateSuccess(null);
                    } else {
                        try {
                            JSONTokener jsonParser = new JSONTokener(response.toString());
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            // The order number is read as a string field. If it is absent, the
                            // catch reports an internal error and passes null.
                            String orderNumber = (String) obj.get("orderNumber");
                            callback.onCreateSuccess(orderNumber);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                            callback.onCreateSuccess(null);
                        }
                    }
                }
            }
        });
    }

    /***************
     * add building
     ************************************/
    public interface OnAddFildingBuildingCallBack {
        /**
         * Receives the new transcationId on success, or null on any handled failure.
         */
        void onCallBack(String trascationId);
    }

    /**
     * POST target for addFilingBuilding; the only other POST in this class is getOrder.
     */
    private static final String ACTION_ADD_FILING_BUILDING = "/golden/addTranscation";


    /**
     * Builds a four-field body from the housekeeper id, customer id, transaction type and building
     * id, then POSTs it. Any exception while building or sending is printed, and the handler then
     * never fires.
     */
    private void addFilingBuilding(String goldenHousekeeperId, String customerId, String transcationType, String buildingHousingId, final JsonHttpResponseHandler responseHandler) {
        final JSONObject object = new JSONObject();
        try {
            object.put("goldenHousekeeperId", goldenHousekeeperId);
            object.put("customerId", customerId);
            object.put("transcationType", transcationType);
            object.put("buildingHousingId", buildingHousingId);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            QuanotoRESTClient.post(mContext, ACTION_ADD_FILING_BUILDING, entity, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type argument is not sent to the server; it appears only in the error arguments when the
     * reply code is not OK.
     */
    public void addFilingBuilding(String goldenHousekeeperId, String customerId, final String transcationType, final String buildingHousingId, final String type, final OnAddFildingBuildingCallBack callback) {
        addFilingBuilding(goldenHousekeeperId, customerId, transcationType, buildingHousingId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onCallBack(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        // The arguments are the key buildingId followed by the building id and the
                        // type: building B7 with type "new" gives {"buildingId","B7","new"}.
                        code.getResponseCode(mContext, new String[]{"buildingId", buildingHousingId, type});
                        callback.onCallBack(null);
                    } else {
                        try {
                            JSONTokener jsonParser = new JSONTokener(response.toString());
                            JSONObject obj = (JSONObject) jsonParser.nextValue();
                            String trascationId = (String) obj.get("transcationId");
                            callback.onCallBack(trascationId);
                        } catch (JSONException e) {
                            // A missing transcationId is reported through the OK code itself, not
                            // through the internal-error code used elsewhere, and the callback
                            // gets null.
                            code.getResponseCode(mContext);
                            callback.onCallBack(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HC_ON_FAILURE.getResponseCode(mContext);
                callback.onCallBack(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * PUT target for reSendReservationNumber.
     */
    private static final String ACTION_RESEND_RESERVATION_CODE = "/transcation/resend-reservation-code";

    /**
     * Asks the server to resend the reservation code for a transaction. An OK code yields an empty
     * string, and the reply body is otherwise ignored.
     */
    public void reSendReservationNumber(String transcationId, final OnReportScheduleCallBack callback) {
        final JSONObject object = new JSONObject();
        try {
            object.put("transcationId", transcationId);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_RESEND_RESERVATION_CODE, entity, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                        callback.onReport(null);
                    } else {
                        ResponseCode code = ResponseCode.build(response);
                        if (code != ResponseCode.RESPONSE_OK) {
                            code.getResponseCode(mContext);
                            callback.onReport(null);
                        } else {
                            // Success carries no data, so an empty string separates it from the
                            // null failure result.
                            callback.onReport("");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HC_ON_FAILURE.getResponseCode(mContext);
                    callback.onReport(null);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    * 根据楼盘id查询坐标
    * */
    public void getBuildingInfoFromBuildingId(String buildingId, Constants.HouseType houseType, OnQueryPositionInfoCallBack callBack) {
        // Queries position data by building id and house type, using GET query parameters, so no
        // Context or JSON body is involved.
        RequestParams params = new RequestParams();
        params.put("buildingId", buildingId);
        // houseType must be non-null, since getType is called on it before the request goes out.
        params.put("type", houseType.getType());
        QuanotoRESTClient.get(ACTION_QUERY_POSITION_INFO1, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onQuery(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext);
                        callBack.onQuery(null);
                    } else {
                        // The whole reply is mapped to PositionInfoResult. If the mapping returns
                        // null the callback gets null; otherwise it gets the result's data.
                        PositionInfoResult positionInfoResult = (PositionInfoResult) JsonParserUtil.getJson(response.toString(), PositionInfoResult.class);
                        if (positionInfoResult != null) {
                            callBack.onQuery(positionInfoResult.getData());
                        } else {
                            callBack.onQuery(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onQuery(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /*
    * 根据订单id查询坐标
    * */
    private static final String ACTION_QUERY_POSITION_INFO = "/queryPositionInfo";

    /**
     * Same as getBuildingInfoFromBuildingId, except that the lookup key is the transaction id.
     */
    public void getBuildingInfoFromTrascationId(String transactionId, OnQueryPositionInfoCallBack callBack) {
        RequestParams params = new RequestParams();
        // The argument is named transactionId but is sent under the key transcationId, matching
        // the other endpoints in this class.
        params.put("transcationId", transactionId);
        QuanotoRESTClient.get(ACTION_QUERY_POSITION_INFO, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onQuery(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext);
                        callBack.onQuery(null);
                    } else {
                        PositionInfoResult positionInfoResult = (PositionInfoResult) JsonParserUtil.getJson(response.toString(), PositionInfoResult.class);
                        if (positionInfoResult != null) {
                            callBack.onQuery(positionInfoResult.getData());
                        } else {
                            callBack.onQuery(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onQuery(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Receives PositionInfo from a successful query. It receives null when the request fails, the
     * body is null, the code is not OK, or the mapping yields nothing.
     */
    public interface OnQueryPositionInfoCallBack {
        void onQuery(PositionInfo info);
    }


}
