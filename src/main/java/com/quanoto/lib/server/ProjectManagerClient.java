/*
 * Sends project-management requests over HTTP: project and store listings, product lookups,
 * viewing confirmations, order creation, and building updates with picture upload. Lookups go out
 * as GET with query parameters. Confirmations and orders go out as PUT or POST with a JSON string
 * body. Each path is a relative constant passed to QuanotoRESTClient, except the picture upload,
 * which HttpClientUpload receives as a full address. The only shared state is the Context given to
 * the constructor, which each JSON-body request and each ResponseCode report uses. Callback-style
 * wrappers give callers one result or null, while the order-creation methods report server error
 * codes and then still forward every reply to the caller's handler.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.json.module.ProjectManagerResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Client for the project-manager endpoints. Each plain method builds query parameters or a JSON
 * body and passes them to QuanotoRESTClient along with the caller's handler. The callback overloads
 * wrap that handler, report errors through ResponseCode with mContext, and reduce the result for
 * the caller.
 */
public class ProjectManagerClient {

    /**
     * 获取我负责的项目
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_INFO = "/project-manager/building/";
    /**
     * 获取项目管理人员的项目
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_HOME_INFO = "/project-manager/projects";
    /**
     * 获取项目详情
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_HOME_DETAIL_INFO = "/project-manager/project-details";
    /**
     * 发布楼盘动态
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC = "/new-houses/project-dynamic";
    /**
     * 查询下订类型
     */
    private static final String ACTION_QUERY_GET_ORDER_TYPE = "/product_type";
    /**
     * 跟进人查询下订信息
     */
    private static final String ACTION_QUERY_GET_QUERY_ORDER = "/queryOrder";

    /**
     * 包含分店经纪人信息的门店列表
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_INFO = "/project/managerCompanyList";
    /**
     * 门店详情
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_DETAIL_INFO = "/project/managerCompanyDetail";
    /**
     * 门店经纪人列表
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_AGENT_DETAIL_INFO = "/project/managerCompany/brokerList";
    /**
     * 门店分店列表
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_SUBBRANCH_INFO = "/project/managerCompany/storeList";
    /**
     * 确认看房
     */
    private static final String ACTION_PROJECT_CONFRIM_LOOK = "/transcation/looking-confirmation";
    /**
     * 确认带看
     */
    private static final String ACTION_PROJECT_VISITED_CONFIRMCODE = "/houses/access-confirmation";
    /**
     * 已签单的客户，再次确认金额和编号
     */
    private static final String ACTION_PROJECT_FINAL_CONFIRMCODE = "/transcation/finalConfirmation";
    /**
     * 认购，注册、选房后，创建认购订单
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SUBSCRIPTION = "/transcation/subscription";
    /**
     * 认购订单，认购报备信息
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_FORM = "/transcation/create-order";
    /**
     * 不经过报备的分店置业顾问的认购订单
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_BUY_ORDER_FORM = "/transcation/create-order-2";
    /**
     * 签约订单，非认购，提交合同信息（签约信息）
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SIGN = "/transcation/sign-contract";
    /**
     * 签约订单，签约订单，签约报备信息(为经过认购而直接签约的订单)
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_SIGN_ORDER_FORM = "/transcation/create-order-3";
    /**
     * 获取已签约产品信息
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_UNSIGNED_FORM = "/signed-products";

    /**
     * 获取签约产品信息
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_GET_SIGN_PROCUCT_INFO = "/distribution-products";
    /**
     * 获取未签约产品信息
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_GET_PROCUCT_INFO = "/ec-products";
    /**
     * 经过门店推送的产品信息
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_GET_BROKER_PROCUCT_INFO = "/brokerageFirm/distribution-products";
    /**
     * 查询订单状态
     */
    private static final String ACTION_QUERY_GET_ORDER_STATE = "/project/signOrderNum";
    /**
     * 上传楼盘动态图片
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_UPLOAD_DUNAMIC_PIC = "/tfs/uploadToServerAPP";
    /**
     * 更新楼盘动态图片
     */
    private static final String ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC_PIC = "/houses/updateDynamicImage";

    /**
     * Holds the same path as ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC. publishDynamicInfo
     * posts to this constant with a JSON body, while the first postProjectDynamic overload posts
     * to the other one with form parameters, so editing one path leaves the other request
     * unchanged.
     */
    private static final String ACTION_QUERY_PUBLISH_DYNAMIC_INFO = "/new-houses/project-dynamic";

    /**
     * 回调接口
     */
    public interface OnProjectManagerCallBack {
        /**
         * Called once per request by the callback form of getProjectManagerInfo. It gets the
         * parsed data on success, or null after a transport failure, a null body or a non-OK
         * server code. By then the error has already gone through ResponseCode, so implementations
         * only need to handle the null.
         */
        void onLoad(ProjectManagerInfo info);

        void onReportSuccess(Object completeResponse);

    }

    /**
     * Set once by the constructor and read later inside the anonymous handlers when replies
     * arrive, so it must still be usable at that time. It goes to every JSON-body request and
     * every ResponseCode report; the GET calls and the form post do not take it.
     */
    Context mContext;

    public ProjectManagerClient(Context context) {
        mContext = context;
    }

    /**
     * The building id is appended straight onto the path instead of being sent as a query
     * parameter. For example, buildingId "42" requests /project-manager/building/42, and a null id
     * puts the text "null" into the path through string concatenation.
     */
    public void getProjectManagerInfo(String buildingId, JsonHttpResponseHandler responseHandler) {
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_INFO + buildingId, responseHandler);
    }

    /**
     * Wraps the raw request in a handler that ends every outcome in one onLoad call: parsed data
     * on success, null otherwise. Only the JSONObject overloads of onFailure and onSuccess are
     * overridden, so a reply that the loopj handler routes to its array or string overloads never
     * reaches the callback.
     */
    public void getProjectManagerInfo(String buildingId, final OnProjectManagerCallBack callback) {
        getProjectManagerInfo(buildingId, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The failure goes through ResponseCode before onLoad(null) runs, and the
                // superclass handler is called last.
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onLoad(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Guards the parse below, because response.toString() on a null body would throw.
                // The null is instead reported as an internal program error, and the caller gets
                // null.
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onLoad(null);
                    return;
                }
                // ResponseCode.build reads the server's own status out of the body, so an HTTP
                // success can still carry an error. Such a code is reported and turned into null
                // here instead of being parsed.
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callback.onLoad(null);
                    return;
                }
                // JsonParserUtil reparses the whole body text into ProjectManagerResult, and only
                // its data part is handed to the caller.
                ProjectManagerResult result = (ProjectManagerResult) JsonParserUtil.getJson(response.toString(), ProjectManagerResult.class);
                callback.onLoad(result.getData());
            }
        });
    }

    /**
     * 获取项目管理人员的项目
     *
     * @param projectManagerId
     * @param responseHandler
     */
    public void getProjectManagerHomeInfo(String projectManagerId, int pagerIndex, int pagerSize, JsonHttpResponseHandler responseHandler) {
        // pagerIndex and pagerSize are forwarded unchanged as startIndex and count. This class
        // does no page-to-offset arithmetic, so callers pass whatever the server expects for
        // startIndex.
        RequestParams params = new RequestParams();
        params.put("projectManagerId", projectManagerId);
        params.put("startIndex", pagerIndex);
        params.put("count", pagerSize);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_HOME_INFO, params, responseHandler);
    }

    /**
     * 获取楼盘详情
     *
     * @param buildingId
     * @param projectManagerId
     * @param responseHandler
     */
    public void getProjectManagerHomeDetailInfo(String buildingId, String projectManagerId, JsonHttpResponseHandler responseHandler) {
        // Both ids travel only as named query parameters, and buildingId comes first in the
        // argument list. Swapping the arguments at a call site sends each id under the wrong name,
        // with no error raised here.
        RequestParams params = new RequestParams();
        params.put("projectManagerId", projectManagerId);
        params.put("buildingId", buildingId);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_HOME_DETAIL_INFO, params, responseHandler);
    }

    /**
     * @param buildingId
     * @param buildingDynamic
     * @param userId
     * @param responseHandler
     */
    public void publishDynamicInfo(String buildingId, String buildingDynamic, String userId, JsonHttpResponseHandler responseHandler) {
        // The fields go into a JSON body. The StringEntity is built with an explicit UTF-8
        // charset, which no other JSON request in this class does, so buildingDynamic is sent as
        // raw text without URL encoding.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("buildingId", buildingId);
            jsonObject.put("buildingDynamic", buildingDynamic);
            jsonObject.put("userId", userId);
            StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
            // QuanotoRESTClient.post receives mContext and the entity, and the caller's handler
            // gets the reply directly, with no ResponseCode handling in this class.
            QuanotoRESTClient.post(mContext, ACTION_QUERY_PUBLISH_DYNAMIC_INFO, entity, responseHandler);

        } catch (Exception e) {

        }
    }

    /**
     * @param buildingId
     * @param responseHandler
     */
    public void getManagerTypeInOrderProductsInfo(String buildingId, JsonHttpResponseHandler responseHandler) {
        // Looks up products by building alone; the two lookups below send a mobile value as well.
        RequestParams params = new RequestParams();
        params.put("buildingId", buildingId);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_PROCUCT_INFO, params, responseHandler);
    }

    /**
     * @param buildingId
     * @param responseHandler
     */
    public void getManagerTypeInOrderSignProductsInfo(String buildingId, String mobile, JsonHttpResponseHandler responseHandler) {
        // Takes the same parameters as the next method but requests /distribution-products, so the
        // endpoint depends only on which of the two methods the caller picks.
        RequestParams params = new RequestParams();
        params.put("buildingId", buildingId);
        params.put("mobile", mobile);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_SIGN_PROCUCT_INFO, params, responseHandler);
    }

    /**
     * 获取楼盘认购订单商品信息
     *
     * @param buildingId
     * @param responseHandler
     */
    public void getManagerTypeInOrderUnSignProductsInfo(String buildingId, String mobile, JsonHttpResponseHandler responseHandler) {
        // Requests /signed-products with buildingId and mobile as query parameters; the endpoint
        // is fixed by the constant, whatever the method name says.
        RequestParams params = new RequestParams();
        params.put("buildingId", buildingId);
        params.put("mobile", mobile);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_UNSIGNED_FORM, params, responseHandler);
    }

    /**
     * 获取楼盘经过门店推送的订单产品信息
     *
     * @param buildingId
     * @param brokerageFirmId
     * @param responseHandler
     */
    public void getBrokerProductsInfo(String buildingId, String brokerageFirmId, JsonHttpResponseHandler responseHandler) {
        // The only product lookup here keyed by brokerageFirmId instead of mobile.
        RequestParams params = new RequestParams();
        params.put("buildingId", buildingId);
        params.put("brokerageFirmId", brokerageFirmId);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_BROKER_PROCUCT_INFO, params, responseHandler);
    }

    /**
     * 获取项目管理人员下的门店信息
     *
     * @param projectManagerId
     * @param pagerIndex
     * @param pagerSize
     * @param responseHandler
     */
    public void getProjectManagerHomeStoreInfo(String projectManagerId, int pagerIndex, int pagerSize, JsonHttpResponseHandler responseHandler) {

        // Same paging scheme as getProjectManagerHomeInfo: startIndex and count are forwarded
        // unchanged, keyed by projectManagerId.
        RequestParams params = new RequestParams();
        params.put("projectManagerId", projectManagerId);
        params.put("startIndex", pagerIndex);
        params.put("count", pagerSize);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_INFO, params, responseHandler);

    }

    /**
     * 获取门店详细信息
     *
     * @param companyID
     * @param responseHandler
     */
    public void getProjectManagerHomeStoreDetailInfo(String companyID, JsonHttpResponseHandler responseHandler) {

        // The query key is companyID with exactly that case, the same key the agent and subbranch
        // lookups below send.
        RequestParams params = new RequestParams();
        params.put("companyID", companyID);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_DETAIL_INFO, params, responseHandler);

    }

    /**
     * 获取分店的经纪人列表
     *
     * @param companyID
     * @param pageIndex
     * @param pageSize
     * @param responseHandler
     */
    public void getProjectManagerHomeStoreAgentInfo(String companyID, int pageIndex, int pageSize, String key,
                                                    JsonHttpResponseHandler responseHandler) {
        // Besides the paging values, key goes out as one more query parameter; no other store
        // lookup in this class sends one.
        RequestParams params = new RequestParams();
        params.put("companyID", companyID);
        params.put("startIndex", pageIndex);
        params.put("count", pageSize);
        params.put("key", key);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_AGENT_DETAIL_INFO, params, responseHandler);
    }

    /**
     * 获取下级门店信息
     *
     * @param companyID
     * @param pageIndex
     * @param pageSize
     * @param responseHandler
     */
    public void getProjectManagerStoreSubbranchInfo(String companyID, int pageIndex, int pageSize,
                                                    JsonHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("companyID", companyID);
        params.put("startIndex", pageIndex);
        params.put("count", pageSize);
        QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_SUBBRANCH_INFO, params, responseHandler);

    }

    /**
     * 确认看房
     *
     * @param transcationId
     * @param responseHandler
     */
    private void confirmLooked(String transcationId, JsonHttpResponseHandler responseHandler) {
        // Private, so outside code reaches it only through the ConfirmLookedCallBack overload
        // below. The request is a PUT of a JSON body with one field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transcationId", transcationId);
            // No charset is passed, so Apache's StringEntity applies its default, ISO-8859-1, to
            // the body text. The same holds for each later JSON body in this class.
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_PROJECT_CONFRIM_LOOK, stringEntity, responseHandler);
        } catch (Exception e) {

        }
    }

    /**
     * Each outcome ends in one onConfirmReportSuccess call, despite the callback's name. It gets
     * null after a transport failure or a null body, and the full response otherwise, even when
     * the server code is not OK. Callers must read the code from the JSONObject themselves to tell
     * success from a reported error.
     */
    public void confirmLooked(final String transcationId, final ConfirmLookedCallBack callBack) {
        confirmLooked(transcationId, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onConfirmReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The superclass onSuccess runs first, before any checks; the
                // getProjectManagerInfo and confirmReached wrappers do not call it.
                super.onSuccess(statusCode, headers, response);

                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onConfirmReportSuccess(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        // The error is reported together with a pair naming the transaction. The
                        // response is then still handed over instead of null, which differs from
                        // againConfirmReached and subscriptionOrder.
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callBack.onConfirmReportSuccess(response);
                    } else {
                        callBack.onConfirmReportSuccess(response);
                    }
                }

            }
        });
    }

    /**
     * Shared by four wrappers: confirmLooked, confirmReached, againConfirmReached and
     * subscriptionOrder. A null argument means the request failed or came back empty. With
     * confirmLooked and confirmReached, a non-null argument can also carry a non-OK server code.
     */
    public interface ConfirmLookedCallBack {
        public void onConfirmReportSuccess(JSONObject jsonObject);
    }

    /**
     * 确认带看
     *
     * @param transcationId
     * @param verificationCode
     * @param responseHandler
     */
    private void confirmReached(String transcationId, String verificationCode, JsonHttpResponseHandler responseHandler) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transcationId", transcationId);
            // The verification code travels under the JSON key visitedConfirmCode, not under the
            // parameter's own name.
            jsonObject.put("visitedConfirmCode", verificationCode);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_PROJECT_VISITED_CONFIRMCODE, stringEntity, responseHandler);
        } catch (Exception e) {

        }
    }

    /**
     * Same result rule as confirmLooked: a rejected code still yields the response object, and
     * null appears only for a transport failure or an empty body. Unlike confirmLooked, it does
     * not call super.onSuccess.
     */
    public void confirmReached(final String transcationId, String verificationCode, final ConfirmLookedCallBack callBack) {
        confirmReached(transcationId, verificationCode, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onConfirmReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onConfirmReportSuccess(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callBack.onConfirmReportSuccess(response);
                    } else {
                        callBack.onConfirmReportSuccess(response);
                    }
                }
            }
        });
    }

    /**
     * 带看再次确认
     *
     * @param transcationId
     * @param confirmation  再次确认码
     * @param responseHandler
     */
    private void againConfirmReached(String transcationId, String confirmation, JsonHttpResponseHandler responseHandler) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transcationId", transcationId);
            jsonObject.put("confirmation", confirmation);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            // This confirmation is sent by POST, while the two before it use PUT.
            QuanotoRESTClient.post(mContext, ACTION_PROJECT_FINAL_CONFIRMCODE, stringEntity, responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Stricter than confirmLooked, because a non-OK server code yields null. Tracing every branch,
     * a non-null callback argument always means the server answered RESPONSE_OK.
     */
    public void againConfirmReached(final String transcationId, String confirmationCode, final ConfirmLookedCallBack callBack) {
        againConfirmReached(transcationId, confirmationCode, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onConfirmReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onConfirmReportSuccess(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callBack.onConfirmReportSuccess(null);
                    } else {
                        callBack.onConfirmReportSuccess(response);
                    }
                }
            }
        });
    }

    /**
     * 认购，经过报备的认购订单，提交签约信息
     *
     * @param transcationId
     * @param paidCommission 已付佣金，同时作为价格提交
     * @param remark         其他说明
     * @param productId      产品编号
     * @param responseHandler
     */
    public void creatSubscribeSignOrderForm(String transcationId, String paidCommission, String remark, String productId, final JsonHttpResponseHandler responseHandler) {
        // Builds the sign-contract PUT and wraps the caller's handler. Errors are reported through
        // ResponseCode first, but every outcome is still forwarded to responseHandler.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transcationId", transcationId);
            // paidCommission is sent twice, as price here and as paidCommission below, so both
            // server fields always carry the same value.
            jsonObject.put("price", paidCommission);
            jsonObject.put("productId", productId);
            // remark is URL-encoded before it goes into the JSON body, so the server receives
            // percent-encoded text; for example, "a b" arrives as "a+b". A null remark is sent
            // empty.
            jsonObject.put("remark", URLEncoder.encode(remark == null ? "" : remark, "UTF-8"));
            jsonObject.put("paidCommission", paidCommission);
            // The invoice fields are fixed. isInvoice goes out as the string "1", not as the
            // number subscriptionOrder sends, and invoiceHead is always empty.
            jsonObject.put("isInvoice", "1");
            jsonObject.put("invoiceHead", "");
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SIGN, stringEntity, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    // Reports the failure, then passes the same arguments on, so the caller's own
                    // onFailure still runs before the superclass one.
                    ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    responseHandler.onFailure(statusCode, headers, throwable, errorResponse);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    } else {
                        ResponseCode code = ResponseCode.build(response);
                        // ERROR_ORDER_UNPAY is exempt from reporting along with RESPONSE_OK, so
                        // for that code only the caller decides what happens next.
                        if (code != ResponseCode.RESPONSE_OK && code != ResponseCode.ERROR_ORDER_UNPAY) {
                            code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        }
                    }
                    // Reached in every branch, including when response is null, so the caller's
                    // onSuccess must handle a null object and check the server code itself.
                    responseHandler.onSuccess(statusCode, headers, response);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 认购，经过报备的认购订单，提交订单
     *
     * @param transcationId
     * @param ecProductId
     * @param memo
     * @param isInvoice
     * @param invoiceHead
     * @param responseHandler
     */
    private void subscriptionOrder(String transcationId, String ecProductId, String memo, int isInvoice,
                                   String invoiceHead, JsonHttpResponseHandler responseHandler) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Private; outside code reaches it only through the ConfirmLookedCallBack overload
            // below, which adds the error handling.
            jsonObject.put("transcationId", transcationId);
            jsonObject.put("ecProductId", ecProductId);
            // memo and invoiceHead are URL-encoded for the same reason as remark above, and a null
            // in either one is sent empty. isInvoice goes out as a JSON number.
            jsonObject.put("memo", URLEncoder.encode(memo == null ? "" : memo, "UTF-8"));
            jsonObject.put("isInvoice", isInvoice);
            jsonObject.put("invoiceHead", URLEncoder.encode(invoiceHead == null ? "" : invoiceHead, "UTF-8"));
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SUBSCRIPTION, stringEntity, responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Same contract as againConfirmReached: the callback receives the response only when the
     * server code is RESPONSE_OK, and null in every other case.
     */
    public void subscriptionOrder(final String transcationId, String ecProductId, String memo, int isInvoice,
                                  String invoiceHead, final ConfirmLookedCallBack callBack) {
        subscriptionOrder(transcationId, ecProductId, memo, isInvoice, invoiceHead, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onConfirmReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onConfirmReportSuccess(null);
                } else {
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"transcationId", transcationId});
                        callBack.onConfirmReportSuccess(null);
                    } else {
                        callBack.onConfirmReportSuccess(response);
                    }
                }
            }
        });
    }

    /**
     * 认购
     * 没有经过报备，直接提交的认购订单
     *
     * @param buildingId
     * @param type
     * @param customerTel
     * @param customerName
     * @param productId
     * @param source       来源 0:销售  1经纪人
     * @param remark
     * @param isInvoice
     * @param invoiceHead
     * @param responseHandler
     */
    public void creatSubscribeOrderForm(String buildingId, String type, String customerTel, String customerName, String productId,
                                        String source, String remark, int isInvoice, String invoiceHead, final JsonHttpResponseHandler responseHandler) {
        // Creates a subscription order with no prior transaction id, with building, customer and
        // product in the body. The reply reaches the caller's handler after the same reporting
        // rules as creatSubscribeSignOrderForm.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("buildingId", buildingId);
            jsonObject.put("customerTel", customerTel);
            // customerName has no null substitute, unlike remark and invoiceHead. A null makes
            // URLEncoder.encode throw, the catch below takes it, and no request is sent.
            jsonObject.put("customerName", URLEncoder.encode(customerName, "UTF-8"));
            jsonObject.put("productId", productId);
            // source is sent as the given string, not converted to a number.
            jsonObject.put("source", source);
            jsonObject.put("remark", URLEncoder.encode(remark == null ? "" : remark, "UTF-8"));
            jsonObject.put("isInvoice", isInvoice);
            jsonObject.put("invoiceHead", URLEncoder.encode(invoiceHead == null ? "" : invoiceHead, "UTF-8"));
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_BUY_ORDER_FORM, stringEntity, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    responseHandler.onFailure(statusCode, headers, throwable, errorResponse);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    } else {
                        ResponseCode code = ResponseCode.build(response);
                        if (code != ResponseCode.RESPONSE_OK && code != ResponseCode.ERROR_ORDER_UNPAY) {
                            // The report receives buildingId and the type argument. type is not
                            // put in the body, so this report is the only place it appears.
                            code.getResponseCode(mContext, new String[]{"buildingId", buildingId, type});
                        }
                    }
                    responseHandler.onSuccess(statusCode, headers, response);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * 签约订单报备
     * 未认购而直接签约的订单报备
     *
     * @param buildingId
     * @param type
     * @param customerTel
     * @param customerName
     * @param source       认购时不用传
     * @param remark
     * @param responseHandler
     * @param productId       认购时不用
     */
    public void creatSignOrderForm(String buildingId, String type, String customerTel, String customerName, String contrcatAmount, String source,
                                   String remark, int isInvoice, String invoiceHeadPara, String productId, final JsonHttpResponseHandler responseHandler) {
        // Follows creatSubscribeOrderForm, but adds contrcatAmount and sends to the create-order-3
        // path. customerName has the same no-null rule.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("buildingId", buildingId);
            jsonObject.put("customerTel", customerTel);
            jsonObject.put("customerName", URLEncoder.encode(customerName, "UTF-8"));
            // The JSON key is the literal contrcatAmount; renaming it changes the field name the
            // server receives.
            jsonObject.put("contrcatAmount", contrcatAmount);
            jsonObject.put("source", source);
            jsonObject.put("remark", URLEncoder.encode(remark == null ? "" : remark, "UTF-8"));
            jsonObject.put("isInvoice", isInvoice);
            jsonObject.put("invoiceHead", URLEncoder.encode(invoiceHeadPara == null ? "" : invoiceHeadPara, "UTF-8"));
            // org.json's put removes the key when the value is null, so a null productId, or any
            // other null field in these bodies, is left out of the JSON entirely.
            jsonObject.put("productId", productId);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_SIGN_ORDER_FORM, stringEntity, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    responseHandler.onFailure(statusCode, headers, throwable, errorResponse);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    } else {
                        ResponseCode code = ResponseCode.build(response);
                        if (code != ResponseCode.RESPONSE_OK && code != ResponseCode.ERROR_ORDER_UNPAY) {
                            code.getResponseCode(mContext, new String[]{"buildingId", buildingId, type});
                        }
                    }
                    // As in the other order forms, the caller's onSuccess runs in every branch.
                    // Only a null body and codes other than RESPONSE_OK and ERROR_ORDER_UNPAY are
                    // reported first.
                    responseHandler.onSuccess(statusCode, headers, response);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 查询楼盘下订类型
     *
     * @param buildingId
     * @param responseHandler
     */
    public void getOrderTypeWithBuilding(String buildingId, JsonHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("buildingId", buildingId);
        QuanotoRESTClient.get(ACTION_QUERY_GET_ORDER_TYPE, requestParams, responseHandler);

    }


    /**
     * 查询下订信息
     *
     * @param transcationId
     * @param responseHandler
     */
    public void getOrderBrokerWithTranscationId(String transcationId, JsonHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("transcationId", transcationId);
        QuanotoRESTClient.get(ACTION_QUERY_GET_QUERY_ORDER, requestParams, responseHandler);

    }

    /**
     * 发布楼盘动态信息，图片另行上传
     * @param buildingDynamic
     * @param buildingId
     * @param userId
     */
    public void postProjectDynamic(String buildingDynamic, String buildingId,String userId,
                                   String imagePath,JsonHttpResponseHandler responseHandler ){
        // A form-encoded POST without a context, unlike publishDynamicInfo's JSON body to the same
        // path; this request carries no pictures.
        RequestParams requestParams = new RequestParams();
        requestParams.put("buildingDynamic", buildingDynamic);
        requestParams.put("buildingId", buildingId);
        requestParams.put("userId", userId);
        QuanotoRESTClient.post(ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC, requestParams, responseHandler);
    }
    /**
     * The upload runs through HttpClientUpload with a full address built here, not through
     * QuanotoRESTClient's relative paths. Results arrive only at listener.
     */
    public void upLoadProjectDynamicPic(HttpClientUpload.UploadListener listener,List<String> pathList ){
        // The relative path begins with a slash and is joined with no separator, so a
        // BASE_SERVER_URL ending in a slash would produce a double slash.
        HttpClientUpload uploadClient = new HttpClientUpload(pathList, Constants.BASE_SERVER_URL+ACTION_QUERY_PROJECT_MANAGER_UPLOAD_DUNAMIC_PIC);
        // The listener is attached before start(), so it is already in place for any event the
        // upload produces.
        uploadClient.setUploadListener(listener);
        uploadClient.start();
    }

    /**
     * @param dynamicId 动态的Id
     * @param imageId 上传到服务器成功后得到的id
     */
    public void postProjectDynamic( String dynamicId, String imageId ,JsonHttpResponseHandler responseHandler){
        // Shares its name with the form post above and is told apart only by its parameter list.
        // It must follow a finished upLoadProjectDynamicPic run, since the imageId comes from that
        // upload. The link is sent as a PUT of a JSON body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dynamicId", dynamicId);
            jsonObject.put("imageId", imageId);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC_PIC, stringEntity, responseHandler);
        } catch (Exception e) {

        }
    }

    /**
     * 查询订单状态
     *
     * @param transcationId
     * @param responseHandler
     */
    public void getOrderState(String transcationId, JsonHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("transcationId", transcationId);
        QuanotoRESTClient.get(ACTION_QUERY_GET_ORDER_STATE, params, responseHandler);

    }

}
