/*
 * Gathers shared constants: enums that map between symbolic names and the string or integer codes
 * exchanged with web pages, the server and chat, plus key names, package names, server roots,
 * paging defaults and a timeout. Most enums hold one code field and a static build method that
 * scans values() to turn a received code back into a constant, returning null when nothing
 * matches. ResponseCode differs: build turns a server JSON reply into a constant and never returns
 * null, and getResponseCode then shows the matching message, either as a Toast string or through
 * an attached ErrorResponseBase handler.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.quanoto.lib.Error.ErrorPositionInfo;
import com.quanoto.lib.Error.ErrorResponseBase;
import com.quanoto.lib.Error.ErrorTranscation;
import com.quanoto.lib.jinmanager.R;

import org.json.JSONObject;

/**
 * @ClassName: Constants
 * @Description: 常量类
 */
public final class Constants {

    /**
     * Event strings are compared with String.equals, so matching is exact and case-sensitive:
     * build("newHouse") gives NEW_HOUSE, while build("NewHouse") gives null.
     */
    public enum WebOnEvent {
        LARGE_PICTURE_ACTION("Large_Picture"),
        BUILDING_DYNAMIC_ACTION("Building_Dynamic"),
        NEW_APARTMENT_ACTION("New_Apartment"),
        BUILDING_PROJECT_ACTION("Building_Project"),
        SIMILAR_DISTRICT("Similar_District"),
        SIMILAR_AMOUNT("Similar_Amount"),
        NEW_HOUSE("newHouse"),
        SECOND_HOUSE("secondHouse"),
        RENTAL_HOUSE("rentalHouse");

        private String event;

        private WebOnEvent(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        /**
         * Scans every constant without stopping early, so if two constants shared a string the
         * later one would win. No match, including a null argument, yields null.
         */
        public static WebOnEvent build(String event) {
            WebOnEvent result = null;
            for (WebOnEvent value : values()) {
                if (value.getEvent().equals(event)) {
                    result = value;
                }
            }
            return result;
        }
    }

    // 角色信息 1超级经理人，2片区经理人，3专案专员，4金管家，5案场主任，6经纪人，7会员，8分销中心可系统维护，9区域经理，10经纪公司经理
    public static enum RoleType {
        /**
         * Integer role ids 1 to 10, in the order listed in the comment above.
         */
        SUPER_MANAGER(1), PROJECT_MANAGER(2), PROJECT_SPECIALIST(3), GOLDEN_HOUSE_KEEPER(
                4), CASE_FIELD_DIRECTOR(5), AGENT(6), MEMBER(7), SERVICE_CENTER_MANAGER(
                8), REGIONAL_MANAGER(9), BROKER_COMPANY_MANAGER(10);
        private int role;

        RoleType(int role) {
            this.role = role;
        }

        public int getRoleCode() {
            return role;
        }

        @Override
        public String toString() {
            // Returns the bare number rather than the constant name, so string concatenation with
            // AGENT yields "6".
            return String.valueOf(role);
        }

        /**
         * Linear lookup by numeric id. Any id outside 1 to 10, such as 0, returns null, so callers
         * must check the result before switching on it.
         */
        public static RoleType build(int roleId) {
            RoleType type = null;
            for (RoleType value : values()) {
                if (value.getRoleCode() == roleId) {
                    type = value;
                }
            }
            return type;
        }
    }

    public enum ChatBusinessJsonID {
        LOGIN_START_CHAT(0), JY_TO_JGJ_RESERVATION(1), JY_TO_JGJ_MOBILE(2);

        private int code;

        private ChatBusinessJsonID(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps 0, 1 or 2 back to a constant; any other integer returns null.
         */
        public static ChatBusinessJsonID build(int code) {
            ChatBusinessJsonID result = null;
            for (ChatBusinessJsonID value : values()) {
                if (value.getCode() == code) {
                    result = value;
                }
            }
            return result;
        }
    }

    public enum App {
        JGJ("jgj"), XMB("xmb"), AGENT("agent"), JY("jy");
        private String app;

        private App(String app) {
            this.app = app;
        }

        public String getName() {
            return app;
        }

        /**
         * Unlike the other lookups here, this method is not static, so it must be called on an
         * existing App constant. The result depends only on the argument, and an unknown or null
         * name returns null.
         */
        public App build(String app) {
            App result = null;
            for (App value : values()) {
                if (value.getName().equals(app)) {
                    result = value;
                }
            }
            return result;
        }
    }

    public enum CustomerType {

        /**
         * Only the first three constants have distinct type strings. The last five all share one
         * value, so build cannot tell them apart and, because it scans to the end, returns the
         * last of them, NEW_HOUSE_APARTMENT, for that value.
         */
        NEW_HOUSE("new"), SECONDHAND_HOUSE("used"), RENTAL_HOUSE("leased"),
        HOME_IMPROVEMENT(""), FURNITURE(""), APPLIANCES(""), HOUSE_KEEPING(""), NEW_HOUSE_APARTMENT("");

        private String type;

        private CustomerType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * build("used") returns SECONDHAND_HOUSE, and an unknown or null type returns null.
         */
        public static CustomerType build(String type) {
            CustomerType result = null;
            for (CustomerType value : values()) {
                if (value.getType().equals(type)) {
                    result = value;
                }
            }
            return result;

        }
    }

    public enum IMBusinessData {
        TRASCATION_INFO("trascationInfo");
        private String name;

        IMBusinessData(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Holds a single constant, so only the exact string "trascationInfo" maps to
         * TRASCATION_INFO; anything else returns null.
         */
        public static IMBusinessData build(String name) {
            IMBusinessData data = null;
            for (IMBusinessData value : values()) {
                if (value.getName().equals(name)) {
                    data = value;
                }
            }
            return data;
        }
    }

    /**
     * @Description: 关联类型
     */

    public enum OrderType {
        /**
         * BUILDING and HOUSE reuse the WebOnEvent strings for BUILDING_PROJECT_ACTION and
         * NEW_APARTMENT_ACTION. There is no build method, so conversion only runs from constant to
         * string.
         */
        BUILDING("Building_Project"), HOUSE("New_Apartment"), CALL("description"), CHECK(
                "Check_Detail");
        private String type;

        private OrderType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Android's standard URL prefix for files bundled in the APK assets folder; relative asset
     * paths are appended to it.
     */
    public static final String H5_ROOT_PATH = "file:///android_asset/";

    /**
     * 是否调试
     */
    public static final boolean DEBUG = false;

    /**
     * Application ids of four related apps. These fields are not final, so any code can reassign
     * them at run time.
     */
    public static String PACKAGENAME_JINGUANJIA = "com.quanoto.app.jinmanager";
    public static String PACKAGENAME_JIAYUAN = "com.quanoto.app.homemanager";
    public static String PACKAGENAME_XIANGMUBAO = "com.quanoto.app.jinprojectmanager";
    public static String PACKAGENAME_JINGJIREN = "com.quanoto.app.agentmanager";


    /**
     * 获取成功返回码：success
     */
    public final static String RESPONSE_CODE_SUCCESS = "success";
    /**
     * 获取失败返回码：-1
     */
    public final static String JSON_RESPONSE_ERROR = "-1";
    /**
     * 项目宝基地服务器地址
     */
    public static final String BASE_SERVER_URL = "http://mobileapi.example";

    /**
     * 图片服务器地址
     */
    public static final String TFS_SERVER_URL = "http://image.example/v1/tfs/";

    /**
     * 每页条数
     */
    public static String LIST_COUNT = "3";

    /**
     * 开始位置区域
     */
    public static String START_INDEX = "0";

    /**
     * 超时时间（毫秒）
     */
    public static int TIME_OUT = 60000;

    /**
     * Key names for user and broker fields. Several BROKER_INFO keys reuse the USER_INFO strings
     * (face, tel, sex, name), so both sets point to the same entry wherever they are used as keys
     * in one map or store.
     */
    public static final String USER_INFO_User_ID = "userId";

    public static final String USER_INFO_NAME = "name";

    public static final String USER_INFO_PASSWORD = "password";

    public static final String USER_INFO_SEX = "sex";

    public static final String USER_INFO_FACE = "face";

    public static final String USER_INFO_TEL = "tel";

    public static final String USER_INFO_TOKEN = "token";

    public static final String DEVICE_TOKEN = "deviceToken";

    public static final String USER_INFO_ROLE = "role";

    public static final String BROKER_INFO_STORE_CODE = "storeCode";

    public static final String BROKER_INFO_STORE_NAME = "storeName";

    public static final String REMOTE_LOGIN = "remoteLogin";

    public static final String USER_INFO_ROLE_NAME = "roleName";

    public static final String USER_INFO_ROLE_ID = "roleId";

    public static final String BROKER_INFO_FACE = "face";

    public static final String BROKER_INFO_TEL = "tel";

    public static final String BROKER_INFO_SEX = "sex";

    public static final String BROKER_INFO_NAME = "name";
    public static final String FIRST_APP_RUN = "firstapprun";

    public final static String PUSH_SERVER_URL = "http://im.example";

    /**
     * 案场交易类型
     */
    public enum TrascationStatus {
        // 案场交易状态(新房)
        // 0为重新申请预约码，101为申请预约码，100为已进件未报备，110待进件，111待接待，112已驳回，120待认看，121已接待，122已认看,130待认购,131未认购,140待签约,150待合作结算
        NEW_RESEND_RESERVATION_NUMBER(0), NEW_RESERVATION(101), FILING_NO_BUILDING(
                100), NEW_FILING_IN(110), NEW_FILING_ACCEPT(111), NEW_FILING_REFUSE(
                112), NEW_LOOKING_LAUNCHING(120), NEW_LOOKING_ACCEPT(121), NEW_LOOKING_VISITED(
                122), NEW_PAYING(130), NEW_UNSUBSCRIBE(131), NEW_SIGNING(140), NEW_ENDING(
                150),
        // 案场交易状态(二手)
        USED_RESERVATION_ACCEPT(210), USED_RESERVATION_REFUSE(211), USED_LOOKING_LAUNCHING(
                220), USED_LOOKING_VISITED(221), USED_DETERMINEDING(230), USED_DETERMINEDING_UNSUBSCRIBE(
                231), USED_SIGNING(240), USED_ENDING(250),
        // 案场交易状态(租赁)
        // 310租赁预约待接待
        // 311租赁接待预约被拒绝
        // 320租赁认看预约待接待
        // 321租赁接待认看已接待
        // 330租赁签约待审核
        // 350租赁签约审核通过

        RENTAL_RESERVATION_ACCEPT(310), RENTAL_RESERVATION2_REFUSE(311), RENTAL_LOOKING_LAUNCHING(
                320), RENTAL_LOOKING_VISITED(321),

        RENTAL_SIGNING(330), RENTAL_ENDING(350), ;

        /**
         * Server status code. The hundreds digit selects the group: 0 and 1xx are new-house codes,
         * 2xx second-hand codes and 3xx rental codes. Within a stage, the units digit separates
         * the outcome, as in 111 accepted versus 112 refused.
         */
        private int code;

        private TrascationStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Exact match on the code: 0 maps to NEW_RESEND_RESERVATION_NUMBER, while an unlisted code
         * such as 123 returns null.
         */
        public static TrascationStatus build(int code) {
            TrascationStatus status = null;
            for (TrascationStatus value : values()) {
                if (value.getCode() == code) {
                    status = value;
                }
            }
            return status;
        }
    }

    /**
     * Ids run 0 to 8 without gaps, in declaration order, so each id currently equals the
     * constant's ordinal(). Inserting or reordering constants would break that equality.
     */
    public enum TabType {

        NEW_HOUSE(0), RENTAL_HOUSE(1), SECOND_HOUSE(2), Large_Picture(3), New_Apartment(
                4), Building_Dynamic(5), Building_Project(6), Similar_District(
                7), Similar_Amount(8), ;

        private int id;

        private TabType(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

        /**
         * Returns the first match at once instead of scanning all values; any id outside 0 to 8
         * returns null.
         */
        public static TabType build(int id) {
            for (TabType tabType : TabType.values()) {
                if (tabType.getValue() == id)
                    return tabType;
            }
            return null;
        }
    }

    public static enum ListType {

        /**
         * The list type is a numeric string ("1" or "0") rather than an int, and there is no
         * reverse lookup.
         */
        BUILDING("1"), HOUSE("0");
        private String type;

        private ListType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static enum HouseType {
        /**
         * The new, used and leased strings are the same ones CustomerType uses, so such a type
         * string resolves in either enum's build; "layout" exists only here.
         */
        NEW_APARTMENT("layout"), NEW_HOUSE("new"), USED_HOUSE("used"), RENTAL_HOUSE(
                "leased");
        private String type;

        private HouseType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public static HouseType build(String typeName) {
            HouseType type = null;
            for (HouseType value : values()) {
                if (value.getType().equals(typeName)) {
                    type = value;
                }
            }
            return type;
        }
    }

    // 响应码信息
    public static enum ResponseCode {
        /**
         * Each server code is paired either with a string resource id shown as a Toast or with an
         * ErrorResponseBase handler. RESPONSE_OK uses 0 for both code and message, so it shows
         * nothing. Codes cover -500, -1000 to -1063 and -2000.
         */
        RESPONSE_OK(0, 0), HC_CUSTOM_NO_MORE_DATA_ERROR(-500,
                R.string.search_no_result), HC_CUSTOM_NO_EXIST_GOLDEN_KEEPER_ERROR(
                -1001, R.string.error_scan_goldenID), HC_CUSTOM_ERROR_CITY_NOT_EXIST_GOLDENID(
                -1002, R.string.error_city_not_exist_goldenID), HC_CUSTOM_ERROR_GOLDENID_NOT_EXIST(
                -1003, R.string.error_goldenID_not_exist), HC_CUSTOM_ERROR_GOLDENID_ROLE(
                -1004, R.string.error_goldenID_role), HC_CUSTOM_ERROR_HOUSE_TYPE(
                -1005, R.string.error_housetype), HC_CUSTOM_ERROR_HOUSEID(
                -1006, R.string.error_houseID), HC_CUSTOM_ERROR_APARTMENT(
                -1007, R.string.error_apartment), HC_CUSTOM_ERROR_TRANSACTIONID(
                -1008, R.string.error_transactionID), HC_CUSTOM_ERROR_CONFIRM(
                -1009, R.string.error_confirm), HC_CUSTOM_ERROR_FILEDDIRECTORID(
                -1010, R.string.error_fileddirectorID), HC_CUSTOM_ERROR_START_ROW(
                -1011, R.string.error_start_row), HC_CUSTOM_ERROR_COUNT_ROW(
                -1012, R.string.error_count_row), HC_CUSTOM_ERROR_BROKERFRIM_STATISTICS(
                -1013, R.string.error_brokerfrim_statistics), HC_CUSTOM_ERROR_MANAGERID(
                -1014, R.string.error_managerID), HC_CUSTOM_ERROR_STORE(-1015,
                R.string.error_store), HC_CUSTOM_ERROR_BROKERID(-1016,
                R.string.error_brokerID), HC_CUSTOM_ERROR_COORDINATORID(-1017,
                R.string.error_coordinatorID), HC_CUSTOM_ERROR_TIME_SHORT(
                -1018, R.string.error_time_short), HC_CUSTOM_ERROR_OTHOR_COMMISSION(
                -1019, R.string.error_othor_commission), HC_CUSTOM_ERROR_ROLEID(
                -1020, R.string.error_roleID), HC_CUSTOM_NOT_HAS_BUILDINGID(
                -1021, R.string.error_not_has_buildingID), HC_CUSTOM_ERROR_EXIST_TEL(
                -1022, R.string.error_exist_tel), HC_CUSTOM_ERROR_SORT_BY(
                -1023, R.string.error_sort_by), HC_CUSTOM_ERROR_APP_TYPE(
                -1024, R.string.error_app_type), HC_CUSTOM_ERROR_COMPANYID(
                -1025, R.string.error_companyID), HC_CUSTOM_ERROR_DATA_TYPE(
                -1026, R.string.error_data_type), HC_CUSTOM_ERROR_EXIST_LOGINNAME(
                -1027, R.string.error_exist_loginname), HC_CUSTOM_ERROR_NOT_EXIST_DIRECTOR(
                -1028, R.string.error_not_exist_director), HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM_PASSPORT(
                -1029, R.string.error_not_exist_custom_passport), HC_CUSTOM_ERROR_NOT_EXIST_EMPLOYEE(
                -1030, R.string.error_not_exist_employee), HC_CUSTOM_ERROR_NOT_EXIST_BROKER(
                -1031, R.string.error_not_exist_broker), HC_CUSTOM_ERROR_MEMBER_UPDMOBILE(
                -1032, R.string.error_member_upmobile), HC_CUSTOM_ERROR_MEMBER_UPDNAME(
                -1033, R.string.error_member_upname), HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM_MEMBER(
                -1034, R.string.error_not_exist_custom_member), HC_CUSTOM_ERROR_MEMBER_UPDFACE(
                -1035, R.string.error_member_updface), HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM(
                -1036, R.string.error_not_exist_custom), HC_CUSTOM_ERROR_TAG_STATUS(
                -1037, R.string.error_tag_status), HC_CUSTOM_ERROR_PASSPORT_REGISTER(
                -1038, R.string.error_passport_register), HC_CUSTOM_ERROR_PASSPORT_UPDPASS(
                -1039, R.string.error_passport_updpass), HC_CUSTOM_ERROR_MEMBER_UPDPASS(
                -1040, R.string.error_member_updpass), HC_CUSTOM_ERROR_SMS(
                -1041, R.string.error_sms), HC_CUSTOM_ERROR_PARAM(-1042,
                R.string.error_param), HC_CUSTOM_ERROR_ORDER_SYSTEM_NULL_RESULTDTO(
                -1043, R.string.error_order_system_null_resultdto), HC_CUSTOM_ERROR_ORDER_SYSTEM_ORDERINFO(
                -1044, R.string.error_order_system_orderinfp), HC_CUSTOM_ERROR_ORDER_SYSTEM(
                -1045, R.string.error_order_system), HC_CUSTOM_ERROR_UNAME_OR_PASS(
                -1046, R.string.error_uname_or_pass), HC_CUSTOM_ERROR_ROLE(
                -1047, R.string.error_role), HC_CUSTOM_ERROR_PROGRAM_INTERNAL(
                -2000, R.string.error_program_internal), HC_ON_FAILURE(-1000,
                R.string.error_network_check), HC_ERROR_MEMBER_UPDSEX(-1048,
                R.string.error_change_sex), HC_ERROR_PRODUCT_TYPE(-1049,
                R.string.error_building_no_type), ERROR_ORDER_VALIDATE(-1050,
                R.string.error_order_validate), ERROR_ORDER_NOTEXIST_ORDER(
                -1051, R.string.error_order_notexist_order), ERROR_ORDER__NOTEXIST_CUSTUMER_ORDER(
                -1052, R.string.error_order__notexist_custumer_order), ERROR_ORDER_UNPAY(
                -1053, R.string.error_order_unpay), ERROR_ORDER_UNKONW(-1054,
                R.string.error_order_unkonw), ERROR_ORDER_NUMBER(-1055,
                R.string.error_order_number), ERROR_FREEZE_INFO_NOT_FOUND(
                -1056, R.string.error_building_freeze), ERROR_LACK_PRODUCT_DATE(
                -1057, R.string.error_product_sales), ERROR_BUILDING_FREEZE(
                -1058, R.string.building_freeze), ERROR_BUILDING_NOT_SALE(
                -1059, R.string.error_building_not_sales), ERROR_BUILDING_SOLD(
                -1060, new ErrorPositionInfo()), ERROR_ORDER_UNSUBSCRIBE(
                -1061, R.string.order_unsubscribe), ERROR_CONTRACT_AMOUNT_TOO_LARGE(
                -1062, new ErrorTranscation()), ERROR_TRANSACTION_OPERATED(
                -1063, R.string.error_transaction_operated_msg), ;

        /**
         * Numeric code that build(JSONObject) reads from the reply's "code" field.
         */
        private int code;

        /**
         * String resource id for the Toast. 0 means no message, which is the case for RESPONSE_OK
         * and for the handler-based constants, where this field stays at its int default.
         */
        private int errorCode;

        /**
         * One handler instance per constant, shared by every use of that constant.
         * build(JSONObject) and the two-argument getResponseCode write into it before it shows its
         * message, so the last reply processed determines what it shows.
         */
        private ErrorResponseBase errorResponse;

        private ResponseCode(int code, int errorCode) {
            this.code = code;
            this.errorCode = errorCode;
            this.errorResponse = null;
        }

        /**
         * Leaves errorCode at 0, so ERROR_BUILDING_SOLD and ERROR_CONTRACT_AMOUNT_TOO_LARGE never
         * use the Toast path; only their handlers produce feedback.
         */
        private ResponseCode(int code, ErrorResponseBase responseBase) {
            this.code = code;
            this.errorResponse = responseBase;
        }

        public int getCode() {
            return code;
        }

        /**
         * Delegates to the handler when there is one. Otherwise it shows the string resource as a
         * short Toast, unless errorCode is 0. Toast must be created on a thread with a Looper,
         * normally the UI thread.
         */
        public void getResponseCode(Context context) {
            if (errorResponse != null) {
                errorResponse.getResponseCode(context);
            } else {
                if (errorCode != 0) {
                    Toast.makeText(context,
                            context.getResources().getString(errorCode),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Passes extra values to the handler before it shows its message. For Toast-only constants
         * the values are ignored and the one-argument version runs.
         */
        public void getResponseCode(Context context, String[] responseValue) {
            if (errorResponse != null) {
                errorResponse.setResponseValue(responseValue);
                errorResponse.getResponseCode(context);
            } else {
                getResponseCode(context);
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * An unknown code such as -9999 falls back to HC_CUSTOM_ERROR_PROGRAM_INTERNAL (-2000)
         * rather than null, unlike the other enums' build methods. Matching stops at the first
         * constant with that code.
         */
        public static ResponseCode build(int code) {
            for (ResponseCode value : values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
        }

        /**
         * Integer.valueOf throws NumberFormatException for a null or non-numeric string, and this
         * overload does not catch it. "-1022" gives HC_CUSTOM_ERROR_EXIST_TEL, and "abc" throws.
         */
        public static ResponseCode build(String code) {
            return build(Integer.valueOf(code).intValue());
        }

        /**
         * A missing "code" field (JSONException), a non-numeric code, a null response, or any
         * exception from the handler's build all collapse to HC_CUSTOM_ERROR_PROGRAM_INTERNAL. For
         * handler-based constants the whole response is handed to the shared handler before the
         * constant is returned.
         */
        public static ResponseCode build(JSONObject response) {
            ResponseCode responseCode = null;
            try {
                responseCode = ResponseCode.build(response.getString("code"));
                if (responseCode.errorResponse != null) {
                    responseCode.errorResponse.build(response);
                }
            } catch (Exception e) {
                responseCode = HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
            }
            return responseCode;
        }

    }

    public static enum NotifyType {
        /**
         * These enums carry no codes, so only name() and ordinal() tell their constants apart, and
         * reordering them changes the ordinals.
         */
        FILING_VISIBLE, FILING_INVISIBLE, LOOK_CONFIRME, VISIT_CONFIRME, BUY_CONFIRME, SIGN_CONFIRME, UNSUBSCIBE_CONFIRME, ALLOCATION_CUSTOMERS, SYSTEM_MESSAGE
    }

    public static enum HoldPlaceImageType {
        HP_ME, HP_CUSTOMER_PHOTO, HP_DEFULT;
    }

    public static enum RegisterState {
        REGISTER_FIRST, REGISTER_SECOND, REGISTER_THIRD;
    }

    /**
     * @Description: 消息类型
     */

    public enum MessageType {

        /**
         * 普通消息
         */
        MsgTypeNormal,
        /**
         * 房源邀请
         */
        MsgTypeHouseInvitation,
        /**
         * 房源邀请接受
         */
        MsgTypeAcceptInvitation,
        /**
         * 房源邀请拒绝
         */
        MsgTypeRefuseInvitation,
    }
}
