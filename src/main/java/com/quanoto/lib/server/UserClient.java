/*
 * Wraps the account requests: login, a check whether a phone number is registered, password
 * recovery and change, and updates to name, phone, sex and face. Each public method builds a JSON
 * body or query parameters and sends it through the post or put helpers or QuanotoRESTClient.get.
 * Replies reach callers in three ways. login decodes the user and hands failure codes back
 * unshown. The ReplyHandler-based methods show errors themselves and pass on a boolean, a Boolean
 * or null. findPassword, updateLoginTelephone and requestUpdateFace give the caller's own handler
 * the raw reply. Login, password, name and phone bodies also carry roleID from
 * RoleType.getRoleCode.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the account endpoints: login, registration check and changes to the login data.
 * Bodies are JSON in UTF-8, since names are Chinese.
 */
public class UserClient {
    /**
     * Paths are relative to the base used by QuanotoRESTClient; login is POSTed, the registration
     * check is a GET, and every update below is a PUT.
     */
    private static final String ACTION_LOGIN = "/users/login";
    private static final String ACTION_TEL_REGISTERED = "/users/tel-registered";
    private static final String ACTION_FIND_PASSWORD = "/users/find-password";
    private static final String ACTION_RESET_PASSWORD = "/users/password";
    private static final String ACTION_UPDATE_NAME = "/users/name";
    private static final String ACTION_UPDATE_TEL = "/users/tel";
    private static final String ACTION_UPDATE_SEX = "/users/sex";
    private static final String ACTION_UPDATE_FACE = "/users/face";

    private Context mContext;

    public UserClient(Context context) {
        mContext = context;
    }

    /**
     * For each reply to login, one of these two methods runs.
     */
    public interface OnLoadUserInfoCallBack {
        void onLoadSuccess(UserInfo userInfo);

        /**
         * The code is not shown by the client: callers show it, or their own message.
         */
        void onLoadFailed(Constants.ResponseCode errorCode);
    }

    /**
     * Receives null on any failure, after the error has been shown.
     */
    public interface OnIsTelRegistedCallBack {
        void onReportSuccess(Boolean response);
    }

    /**
     * Receives false on any failure (never null).
     */
    public interface OnPasswordCallBack {
        void onReportSuccess(Boolean response);
    }

    public interface OnUpdateLoginNameCallBack {
        void onReportSuccess(boolean response);
    }

    public interface OnUpdateSexCallBack {
        void onReportSuccess(boolean response);
    }

    /**
     * Reduces a code-only reply to true or false, showing the error on false.
     */
    private abstract class OKHandler extends ReplyHandler {
        /**
         * As an inner class it reaches the enclosing client's mContext; ReplyHandler shows the
         * code before onResult(false) runs.
         */
        OKHandler() {
            super(mContext);
        }

        /**
         * Called once per reply: true for an OK code, false for a missing reply, another code, or
         * a failed request.
         */
        abstract void onResult(boolean ok);

        @Override
        void onOk(JSONObject response) {
            onResult(true);
        }

        @Override
        void onFail() {
            onResult(false);
        }
    }

    /**
     * Used by login. A failure to build the UTF-8 entity is only logged, so the handler is never
     * called.
     */
    private void post(String path, JSONObject body, JsonHttpResponseHandler handler) {
        try {
            QuanotoRESTClient.post(mContext, path, new StringEntity(body.toString(), "UTF-8"), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as post but with PUT; every account update goes through it.
     */
    private void put(String path, JSONObject body, JsonHttpResponseHandler handler) {
        try {
            QuanotoRESTClient.put(mContext, path, new StringEntity(body.toString(), "UTF-8"), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {tel, password, roleID}. The "data" of an OK reply is handed on as the user.
     */
    public void login(String tel, String password, Constants.RoleType role, final OnLoadUserInfoCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("tel", tel);
            body.put("password", password);
            body.put("roleID", role.getRoleCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A plain handler rather than ReplyHandler, so no error is shown here and the caller
        // decides what to show for each code.
        post(ACTION_LOGIN, body, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply without a JSON object is reported as an internal error.
                if (response == null) {
                    callBack.onLoadFailed(ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                // Any code other than RESPONSE_OK goes to the caller unchanged.
                if (code != ResponseCode.RESPONSE_OK) {
                    callBack.onLoadFailed(code);
                    return;
                }
                // The whole reply is parsed again into UserResult to reach its typed data. A null
                // result or null data, for example an OK reply without "data", is treated as an
                // internal error rather than a success with no user.
                UserResult result = (UserResult) JsonParserUtil.getJson(response.toString(), UserResult.class);
                if (result == null || result.getData() == null) {
                    callBack.onLoadFailed(ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL);
                } else {
                    callBack.onLoadSuccess(result.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a transport failure, HC_ON_FAILURE is reported before the library's default
                // handling runs.
                callBack.onLoadFailed(ResponseCode.HC_ON_FAILURE);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Reports the boolean "registered" of an OK reply.
     */
    public void verifyIsTelRegisted(String tel, final OnIsTelRegistedCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        QuanotoRESTClient.get(ACTION_TEL_REGISTERED, params, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // getBoolean throws if "registered" is missing or not a boolean; ReplyHandler then
                // shows an internal error, and onFail delivers null.
                callBack.onReportSuccess(response.getBoolean("registered"));
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(null);
            }
        });
    }

    /**
     * Sets a new password for tel after the SMS check. The handler gets the raw reply.
     */
    public void findPassword(String tel, String newPassword, Constants.RoleType role, JsonHttpResponseHandler responseHandler) {
        // The new password goes under "password", not "newPassword" as in resetPassword, and no
        // old password is sent.
        JSONObject body = new JSONObject();
        try {
            body.put("tel", tel);
            body.put("password", newPassword);
            body.put("roleID", role.getRoleCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put(ACTION_FIND_PASSWORD, body, responseHandler);
    }

    public void resetPassword(String tel, String oldPassword, String newPassword, Constants.RoleType role,
                              final OnPasswordCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("tel", tel);
            body.put("oldPassword", oldPassword);
            body.put("newPassword", newPassword);
            body.put("roleID", role.getRoleCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The boolean from OKHandler is autoboxed, which is why OnPasswordCallBack never sees
        // null.
        put(ACTION_RESET_PASSWORD, body, new OKHandler() {
            @Override
            void onResult(boolean ok) {
                callBack.onReportSuccess(ok);
            }
        });
    }

    public void updateLoginName(String userId, String name, Constants.RoleType role,
                                final OnUpdateLoginNameCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("name", name);
            body.put("roleID", role.getRoleCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // true only when the server accepted the name; on false the error has already been shown.
        put(ACTION_UPDATE_NAME, body, new OKHandler() {
            @Override
            void onResult(boolean ok) {
                callBack.onReportSuccess(ok);
            }
        });
    }

    /**
     * The handler gets the raw reply.
     */
    public void updateLoginTelephone(String oldTel, String newTel, Constants.RoleType role,
                                     JsonHttpResponseHandler responseHandler) {
        // Both the old and the new number are sent, and the caller's handler must check the reply
        // code itself.
        JSONObject body = new JSONObject();
        try {
            body.put("oldTel", oldTel);
            body.put("newTel", newTel);
            body.put("roleID", role.getRoleCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put(ACTION_UPDATE_TEL, body, responseHandler);
    }

    /**
     * sex is sent as given ("0" or "1").
     */
    public void mergeGender(String userId, String sex, final OnUpdateSexCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same true/false contract as updateLoginName.
        put(ACTION_UPDATE_SEX, body, new OKHandler() {
            @Override
            void onResult(boolean ok) {
                callBack.onReportSuccess(ok);
            }
        });
    }

    /**
     * face is the full image URL. The handler gets the raw reply.
     */
    public void requestUpdateFace(String face, String userId, JsonHttpResponseHandler responseHandler) {
        // Unlike the other bodies, this one sends no roleID, and the caller's handler must check
        // the reply code itself.
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("face", face);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put(ACTION_UPDATE_FACE, body, responseHandler);
    }
}
