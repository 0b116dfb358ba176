package com.quanoto.app.agentmanager.db;

import android.net.Uri;

/**
 * 数据库表列的对象
 */
public class AgentDBConstants {

    //数据库相关===========================================================================================================================================

    /**
     * 数据库名
     */
    public static final String DBNAME = "homedb";

    /**
     * 搜索历史和浏览记录的数据库名
     */
    public static final String SEARCH_DBNAME = "searchdb";

    /**
     * 数据库版本号
     */
    public static final int VERSION = 1;

    /**
     * 表名
     */
    public static final String TNAME_AREA = "areas";

    /**
     * cityid
     */
    public static final String CITYID = "cityid";

    /**
     * areaid
     */
    public static final String AREAID = "areaid";

    /**
     * areaname
     */
    public static final String AREANAME = "areaname";

    /**
     * 表名
     */
    public static final String TNAME_DISTRICT = "districts";

    /**
     * id
     */
    public static String TID = "tid";

    /**
     * districtid
     */
    public static final String DISTRICTID = "districtid";

    /**
     * Table name for the search history rows; SEARCH_HISTORY_URI is built from it.
     */
    public static final String TNAME_SEARCH_HISTORY = "history";

    /**
     * Table name for the browse records; SEARCH_BROWSE_URI is built from it.
     */
    public static final String TNAME_SEARCH_BROWSE = "browse";
    //数据库相关-----------------------------------------------------------------------------------------------------------------------------------------

    //CONTENT_PROVIDER相关==================================================================================================================================
    public static final String AUTOHORITY = "com.quanoto.app.homemanager.provider";

    /**
     * intent使用的URI
     */
    public static final Uri AREA_CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME_AREA);

    public static final Uri DISTRICT_CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME_DISTRICT);

    /**
     * The search URIs use the same authority as the area and district URIs, even though the search
     * records have a database of their own named by SEARCH_DBNAME.
     */
    public static final Uri SEARCH_BROWSE_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME_SEARCH_BROWSE);

    public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME_SEARCH_HISTORY);

    /**
     * 获取所有资讯的码
     */
    public static final int ITEM = 1;

    /**
     * 获取指定方法资讯的码
     */
    public static final int ITEM_ID = 2;

    /**
     * MINETYPE字段
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTOHORITY;

    /**
     * MINETYPE字段(指定id资讯)
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTOHORITY;
    //CONTENT_PROVIDER相关--------------------------------------------------------------------------------------------------------------------------------
}
