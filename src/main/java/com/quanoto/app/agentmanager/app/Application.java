/*
 * Holds app-wide state as a singleton reached through getInstance(): the city list loaded through
 * BaseInformationClient, the signed-in user and broker, and the city name reported by the location
 * SDK. onCreate sets the share-image path, starts the asynchronous city-list load, starts
 * MessageService, copies the bundled share logo into the files directory if it is absent, and
 * starts location updates. The current city is only resolved when both the city list and a broker
 * with a store code and city ID are present. For that reason initCityCode runs from both the list
 * callback and setBrokerInfo, and the call that finds both pieces present sets the city. Section
 * letters and the letter-to-city map are built lazily by getMap from whatever list is loaded at
 * that moment.
 */
package com.quanoto.app.agentmanager.app;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.util.AgentChatCallback;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.DistrictInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.BaiduLocationUtil;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.vido.service.BusinessManager;
import com.vido.service.MessageService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends android.app.Application {

    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();
    public static final String DEFOULT_SHARE_IMAGE_NAME_JJR = "jingjiren_share_img.png";
    public static int mNetWorkState;

    public interface EventHandler {
        void onCityComplite();
    }

    /**
     * Set in attachBaseContext and again in initData; getInstance returns null until
     * attachBaseContext has run.
     */
    private static Application mApplication;
    /**
     * Replaced, together with mHotCities, on every successful load whose result is not null; both
     * stay null until the first load succeeds.
     */
    private List<CityInfo> mCityList = null;
    private List<CityInfo> mHotCities = null;
    /**
     * Built on the first getMap call; a later city-list load leaves these two untouched.
     */
    private List<String> mSections = null;
    private Map<String, List<CityInfo>> mMap = null;

    /**
     * Handed to BusinessManager in setUserInfo, so the same instance serves every login.
     */
    private AgentChatCallback callback = new AgentChatCallback();
    /**
     * Absolute path inside the app's files directory; it is null until onCreate has run.
     */
    private String sdCardShareImg;
    public AgentChatCallback getCallback() {
        return callback;
    }

    private UserInfo mUserInfo = null;
    private BrokerInfo mBrokerInfo = null;

    private boolean isCityListComplite;
    /**
     * The city whose ID matches the broker's city ID; setBrokerInfo clears it before matching
     * again.
     */
    CityInfo mCityInfo;
    /**
     * Null until the first location fix arrives.
     */
    String mCityName;
    private static final int CITY_LIST_SCUESS = 0;

    public String getCityName() {
        return mCityName;
    }

    public static synchronized Application getInstance() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        // The host may create the manifest's receivers before onCreate; they reach the app through getInstance().
        mApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // For a files directory of /x/files this gives /x/files/jingjiren_share_img.png.
        sdCardShareImg=getApplicationContext().getFilesDir().getAbsolutePath()+"/"+DEFOULT_SHARE_IMAGE_NAME_JJR;
        // Runs first so that mApplication is set before the asynchronous city-list request is
        // started.
        initData();
        initIM();
        // Copies the logo only when the target file does not exist yet, so an existing file is
        // never overwritten at startup.
        initShareLogoToSdCard();

        getLocating();
    }

    private void initShareLogoToSdCard() {
        File tempFile= new File(sdCardShareImg);
        if(!tempFile.exists()){
            sendImgFriend();
        }
    }

    private void initData() {
        mApplication = this;
        initCityList(null);
    }

    /**
     * Returns with nothing changed when the list or broker is missing, or when the store code or
     * city ID is null or empty. Otherwise the first city whose ID is string-equal to the broker's
     * (compareTo == 0) is kept and persisted through AndroidHelper.putCityId. When nothing
     * matches, mCityInfo keeps its old value, which is null when called from setBrokerInfo.
     */
    public void initCityCode() {
        if (mCityList == null || mBrokerInfo == null)
            return;

        if (mBrokerInfo.getStoreCode() == null || mBrokerInfo.getStoreCode().equals(""))
            return;

        if(mBrokerInfo.getCityID() == null || mBrokerInfo.getCityID().isEmpty()){
            return;
        }

        for (CityInfo item : mCityList) {
            if (item.getCityId().compareTo(mBrokerInfo.getCityID())==0) {
                mCityInfo = item;
                AndroidHelper.putCityId(mApplication, mCityInfo.getCityId());
                return;
            }
        }
    }

    public CityInfo getCityInfo() {
        return mCityInfo;
    }

    /**
     * The result arrives later and on its own through onReceiveLocation; nothing here waits for
     * it.
     */
    private void getLocating() {
        BDLocationListener locationListener = new MyLocationListener();
        BaiduLocationUtil baiduUtill = new BaiduLocationUtil(mApplication, locationListener);
        baiduUtill.start();
    }

    public List<CityInfo> getCityList() {
        return mCityList;
    }

    public List<String> getSections() {
        return mSections;
    }

    public List<CityInfo> getHotCities() {
        return mHotCities;
    }

    public Map<String, List<CityInfo>> getMap() {
        // mMap stays non-null after the first build, even when the list was still null and the map
        // came out empty, so it is not rebuilt.
        if (mMap == null) {
            prepareCityList();
        }
        return mMap;
    }

    /**
     * A null location leaves mCityName unchanged; a location without a city falls back to the
     * R.string.defane_city resource.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mCityName = location.getCity();
                if (mCityName == null) {
                    mCityName = mApplication.getResources().getString(R.string.defane_city);
                }
            }
        }
    }

    public boolean isCityListComplite() {
        return isCityListComplite;
    }

    /**
     * On success with data, the city and hot-city lists are replaced and the broker's city is
     * matched again; the caller's callback is still invoked, with null, when data is null, and
     * callBack itself may be null.
     */
    public void initCityList(final BaseInformationClient.OnLoadCityListCallBack callBack) {
        BaseInformationClient baseClient = new BaseInformationClient(this);
        baseClient.getCityList(new BaseInformationClient.OnLoadCityListCallBack() {
            @Override
            public void onLoadSuccess(CityListResult data) {
                if (data != null) {
                    mCityList = data.getCities();
                    mHotCities = data.getHotCities();
                    initCityCode();
                }
                if (callBack != null)
                    callBack.onLoadSuccess(data);
            }
        });
    }

    /**
     * Groups cities under the first pinyin letter of their name from AndroidHelper.getFirstPY,
     * skipping cities where that is null. For example, two cities whose names both yield "B" share
     * one list under key "B", and "B" appears once in mSections, which is then sorted ascending.
     * mSections doubles as the record of which keys already have a list, so mMap.get never returns
     * null inside the loop.
     */
    private void prepareCityList() {
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<CityInfo>>();
        if(mCityList != null){
            for (CityInfo item : mCityList) {
                String cityPingYing = AndroidHelper.getFirstPY(item.getCityName());
                if (cityPingYing == null) {
                    continue;
                }
                if (!mSections.contains(cityPingYing)) {
                    mSections.add(cityPingYing);
                    mMap.put(cityPingYing, new ArrayList<CityInfo>());
                }
                mMap.get(cityPingYing).add(item);
            }
            Collections.sort(mSections);
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * A null user only clears the field; stored login data and the messaging session are left as
     * they were. The stored "roleId" key holds getUserId, while the sender UUID and the login both
     * use getRoleId. BusinessManager is initialised before the login, config and callback calls on
     * every non-null user.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        if (this.mUserInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", mUserInfo.getName());
            map.put("tel", mUserInfo.getTel());
            map.put("face", mUserInfo.getFace());
            map.put("sex", mUserInfo.getSex());
            map.put("roleId", mUserInfo.getUserId());
            map.put("role", mUserInfo.getRole());
            map.put("roleName", mUserInfo.getRoleName());
            map.put("token", mUserInfo.getDeviceToken());
            AndroidHelper.putToLoginInformation(this, map);
            JGJBusinessConfig config = new JGJBusinessConfig();
            config.setSenderUUID(userInfo.getRoleId());
            // 参数为发送者UUID
            BusinessManager.getInst().init(this);
            BusinessManager.getInst().sendlogin(userInfo.getRoleId());
            BusinessManager.getInst().setBusinessConfig(config);
            BusinessManager.getInst().setCallback(callback);
        }
    }

    public BrokerInfo getBrokerInfo() {
        return mBrokerInfo;
    }

    /**
     * Both brokerInfo and the current user are dereferenced here, so setUserInfo must have been
     * called with a non-null user first. The broker ID is overwritten with the user's ID. Clearing
     * mCityInfo before initCityCode means a broker without a usable city leaves no city instead of
     * the previous broker's city.
     */
    public void setBrokerInfo(BrokerInfo brokerInfo) {
        mBrokerInfo = brokerInfo;
        mBrokerInfo.setBrokerId(mUserInfo.getUserId()); //设置BrokerId
        mCityInfo = null;
        initCityCode();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", brokerInfo.getName());
        map.put("tel", brokerInfo.getTel());
        map.put("face", brokerInfo.getFace());
        map.put("sex", brokerInfo.getSex());
        map.put("storeCode", brokerInfo.getStoreCode());
        map.put("storeName", brokerInfo.getStoreName());
        AndroidHelper.putToBrokerInformation(this, map);
    }

    /**
     * Looks the current city up again in the latest mCityList by ID and returns its district names
     * in list order; the result is an empty list when there is no current city, no match, or no
     * districts.
     */
    public List<String> getDistrictInfo() {
        List<DistrictInfo> districts = null;
        List<String> districtsResult = new ArrayList<String>();
        if (mCityInfo == null)
            return districtsResult;
        for (CityInfo city : mCityList) {
            if (city.getCityId().equals(mCityInfo.getCityId())) {
                districts = city.getDistricts();
                break;
            }
        }
        if (districts != null) {
            for (DistrictInfo info : districts) {
                districtsResult.add(info.getDistrictName());
            }
        }
        return districtsResult;
    }

    /**
     * Starts MessageService on every process start; nothing here stops it.
     */
    private void initIM() {
        Intent it = new Intent();
        it.setClass(Application.this, MessageService.class);
        startService(it);
    }

    public String getShareImgPath() {
        return sdCardShareImg;
    }

    /**
     * inputStream 转换成 字节
     *
     * @param is 文件输入流
     * @return bytes 字节数据数组
     * @throws IOException IO异常
     */
    private byte[] inputStreamToByte(InputStream is) throws IOException {
        // Reads one byte per call until read returns -1, so the whole stream ends up buffered in
        // memory.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * 写到SD卡
     *
     * @param imgdata 存储的字节数据数组
     */
    public void writetoSDCard(byte[] imgdata) {
        // Creates or truncates the file at the share path. Write errors are printed and the stream
        // is still closed; open and close errors are caught by the outer handler and printed, so
        // nothing is thrown to the caller.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(sdCardShareImg));
            try {
                out.write(imgdata);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset share_defoult_logo.png to the share path by reading it fully and passing
     * the bytes to writetoSDCard. IOExceptions are printed rather than thrown.
     */
    public void sendImgFriend() {
        InputStream logoStream = null;
        try {
            logoStream = getAssets().open("share_defoult_logo.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            try {
                writetoSDCard(inputStreamToByte(logoStream));
            } finally {
                logoStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
