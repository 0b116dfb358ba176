/*
 * String constants in one class: fixed keys, action names and login-type identifiers, a canned
 * JSON response and the path of an asset page.
 */
package com.quanoto.app.agentmanager.app;

public class Constant {
	/**
	 * A canned response: code "0", msg "success" and a data object with the same keys that
	 * setUserInfo stores (name, tel, face, sex, roleId, role, roleName, token).
	 */
	public static final String dummy_agentInfo = "{\"code\": \"0\",\"data\": {\"name\": \"经纪人\",\"face\": \"http://files.example/web/1000000/fileOpen/document-6132/bell_120px.png\",\"sex\": \"男\",\"tel\": \"13000000000\",\"roleId\": \"1\",\"role\": \"1\",\"roleName\": \"经纪人\",\"token\": \"token\"},\"msg\": \"success\"}";
	/**
	 * Holds the same "buildingId" text as BUILDING_ID, so both names address the same entry.
	 */
	public static final String TAG_BUILDING_ID = "buildingId";
	public static final String APARTMENT_ID = "apartmentId";
	public static final String BUILDING_JSON = "jsonStr";
	public static final String LOG_TAG = "log-jinAgentManager";
	public static final String CUSTOMER_TYPE = "customertype";
	public static final String CUSTOMER_INFO = "customerinfo";
	public static final String CUSTOMER_ID = "customerId";
	public static final String HOUSE_TYPE = "HouseType";

	public static final String ACTION_BUILDING_PROJECT = "Building_Project";
	public static final String ACTION_BUILDING_DYNAMIC = "Building_Dynamic";
	public static final String ACTION_LARGE_PICTURE = "Large_Picture";

	public static final String ACTION_SIMILAR_AMOUNT = "Similar_Amount";
	public static final String ACTION_SIMILAR_DISTRICT  = "Similar_District";
	public static final String ACTION_NEW_APARTMENT  = "New_Apartment";


	/**
	 * The three login-type values are all-lowercase strings, so comparisons against them are
	 * case-sensitive.
	 */
	public static final String PROJECT_MANAGER_LOGIN_TYPE  = "projectmanager";
	public static final String PROJECT_SPECIALIST_LOGIN_TYPE  = "projectspecialist";

	public static final String CASE_FIELD_DIRECTOR_LOGIN_TYPE  = "casefielddirector";

    /**
     * Several of these values differ from their names only in case, for example "phonenumber" and
     * "housingTitle", so callers must use the constant rather than retyping the text.
     */
    public static final String PHONE_NUMBER="phonenumber";
    public static final String HOUSING_TYPE="housingtype";
	public static final String AMOUNTS="amounts";
    public static final String TOKEN="token";
    public static final String HOUSING_TITLE = "housingTitle";
	public static final String BUILDING_ID = "buildingId";
	public static final String TAG_HOUSING_ID = "housingId";
	public static final String TAG_BUILDING_NAME = "buildingName";
	public static final String CLIENT_ADD_CUSTOMER = "addCustomer";
	public static String mPath="file:///android_asset/index.html";

	/*客户视图查看信息*/
	public static final String CLIENT_VIEW_CUSTOMER_NAME = "customerName";
	public static final String CLIENT_VIEW_CUSTOMER_PHONE = "customerPhone";
	public static final String CLIENT_VIEW_CUSTOMER_INTENT = "customerIntent";

}
