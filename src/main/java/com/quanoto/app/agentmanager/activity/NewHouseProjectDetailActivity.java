/*
 * Shows one new-house project's detail page in a WebView and wires the native action bar, contact
 * buttons and recent-browse history around it. onCreate reads the building id and title from the
 * launching intent, loads the page for that id, and registers DetailsInJavaScript as "android_api"
 * so page scripts can fade the action bar and open other screens. It also requests the project
 * manager asynchronously. The manager record that arrives later feeds the call and chat buttons,
 * and the house summary is fetched on the first chat tap and then reused. Filing, chat and call
 * all require the broker to be bound to a store; otherwise they open MyInfoTiedToStoreActivity.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.BrowseDao;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.util.OnLoadHouseInfoShareBtn;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.ProjectManagerResult;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.sdk.im.plugin.QTBusinessConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseProjectDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {

    private Context mContext;

    /**
     * Base page address; onCreate appends the building id directly after "id=" to form the page
     * Url.
     */
    private String mNewHouseDetailPath = "http://mobileapi.agentapp.example/app/newHouse.html?id=";

    private String mBuildingId;

    private String mBuildingTitle;

    /**
     * Store code of the logged-in broker; null or empty means no store binding, which is what each
     * of the three buttons checks.
     */
    private String mBrokerStoreCode;

    /**
     * Sets the action bar background alpha from 0 (transparent) to 255 (opaque); page scroll
     * callbacks drive it.
     */
    private FadingActionBarHelper helperBarHelper;

    private ProjectManagerClient mProjectManagerClient;

    private ProjectManagerResult mProjectManagerResult;

    /**
     * Set only when the manager request returns a non-null record, so until then the call button
     * does nothing and chat passes null.
     */
    private ProjectManagerInfo mProjectManagerData;

    private TextView mTextView;

    private String Url;

    /**
     * Always NEW_HOUSE in this class; the bridge forwards its getType() string as the
     * "customertype" extra.
     */
    private Constants.CustomerType mCurrentType;

    /**
     * House summary used to initialise chat; fetched on the first chat tap and kept for later
     * taps.
     */
    private Serializable houseSimpleInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = this.getIntent();
        mBuildingId = intent.getStringExtra("buildingId");
        mBuildingTitle = intent.getStringExtra("housingTitle");

        // Must be requested before setContentView, or requestFeature throws; the overlay lets the
        // page draw under the action bar so the fade is visible.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_new_house_detail);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_detail);
        helperBarHelper = new FadingActionBarHelper(actionBar, new ColorDrawable(getResources().getColor(android.R.color.holo_orange_light)));
        // Starts fully transparent; scrollS raises the alpha as the page scrolls down.
        helperBarHelper.setActionBarAlpha(0);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(mBuildingTitle);

        ImageButton share = (ImageButton) actionBar.getCustomView().findViewById(R.id.action_share);

        mProjectManagerClient = new ProjectManagerClient(this);

        BrokerInfo info = Application.getInstance().getBrokerInfo();

        // Broker info may be null; then the store code stays null and the recent-browse update at
        // the end of onCreate is skipped.
        if (info != null) {
            mBrokerStoreCode = info.getStoreCode();
        }

        CustomWebView webview = (CustomWebView) findViewById(R.id.new_house_detail_webview);
        //注册回调
        webview.setWebViewClient(new CustomWebViewClient(this));

        mCurrentType = Constants.CustomerType.NEW_HOUSE;
        // Page scripts reach this object as "android_api"; it is added before loadUrl so the first
        // load already sees it.
        webview.addJavascriptInterface(
                new DetailsInJavaScript(this, webview), "android_api");

        // The same Url is handed to the share button helper below.
        Url = mNewHouseDetailPath + mBuildingId;
        webview.loadUrl(Url);

        initView();

        /*
        分享
         */
        new OnLoadHouseInfoShareBtn(this, share, Url, mBuildingId, Constants.HouseType.NEW_HOUSE);

        //网络请求项目经理信息
        getProjectManagerInfo(mBuildingId);

        /*
        记录最近浏览
         */
        if (info == null) {
            return;
        }
        // Reads the same broker info that passed the null check above.
        String brokerId = Application.getInstance().getBrokerInfo().getBrokerId();

        //如果之前有重复数据就删掉
        BrowseDao browseDao = new BrowseDao(this);
        // Deletes every stored entry for this building before adding a new one, so the building
        // appears once, with the latest time.
        ArrayList<SearchBrowseData> list = browseDao.getSearchBrowseData(brokerId);
        if (list != null) {
            for (SearchBrowseData data : list) {
                if (data.getBuilding_Id_Key().compareTo(mBuildingId) == 0) {
                    browseDao.delete(data);
                }
            }
        }

        //保存新数据
        SearchBrowseData browse = new SearchBrowseData();
        browse.setBuilding_Id_Key(mBuildingId);
        browse.setBrokerId(brokerId);
        // The entry carries the current time in milliseconds.
        browse.setTimestamp(System.currentTimeMillis());
        browseDao.add(browse);

    }

    /*
    初始化页面元素
     */
    private void initView() {
        // Filled in later by the project manager callback.
        mTextView = (TextView) findViewById(R.id.project_manager_name);

        Button mButton = (Button) findViewById(R.id.filing_customer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate in all three buttons: a non-null, non-empty store code proceeds,
                // anything else opens the store-binding screen.
                if (mBrokerStoreCode != null && !mBrokerStoreCode.equals("")) {
                    Intent intent = new Intent(NewHouseProjectDetailActivity.this, FilingCustomerActivity.class);
                    intent.putExtra("buildingId", mBuildingId);
                    intent.putExtra("housingTitle", mBuildingTitle);
                    Bundle bundle = new Bundle();
                    // House type goes in as a Serializable in a bundle merged into the intent's
                    // extras.
                    bundle.putSerializable("HouseType", Constants.HouseType.NEW_HOUSE);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewHouseProjectDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }
            }
        });

        ImageButton mChatButton = (ImageButton) findViewById(R.id.chat_button);
        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrokerStoreCode != null && !mBrokerStoreCode.equals("")) {
                    // First tap fetches the summary and starts chat only if the result is
                    // non-null; a null result leaves the field null, so the next tap fetches
                    // again.
                    if (houseSimpleInfo == null) {
                        //登录IM需要获取 楼盘的简单信息
                        HouseInfoClient client = new HouseInfoClient(NewHouseProjectDetailActivity.this);
                        client.getHouseSimpleInfo(mBuildingId, Constants.HouseType.NEW_HOUSE, new HouseInfoClient.OnLoadHouseInfoCallBack() {
                            @Override
                            public void onLoad(Serializable objects) {
                                if (objects != null) {
                                    houseSimpleInfo = objects;
                                    //和项目经理聊天
                                    chatWithProjectManager();
                                }
                            }
                        });
                    } else {
                        chatWithProjectManager();
                    }
                } else {
                    Intent intent = new Intent(NewHouseProjectDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }

            }
        });

        ImageButton mCallButton = (ImageButton) findViewById(R.id.call_button);
        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrokerStoreCode != null && !mBrokerStoreCode.equals("")) {
                    // Without a loaded manager record the tap does nothing.
                    if (mProjectManagerData != null) {
                        //给项目经理打电话
                        callTo(mProjectManagerData.getMobile());
                    }
                } else {
                    Intent intent = new Intent(NewHouseProjectDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /*
    和项目经理聊天
     */
    private void chatWithProjectManager() {

        // Initialises the chat helper on each call with the current user, the push device id as
        // token, the chat activity class and the house summary, then opens a conversation with the
        // manager; both callers reach here with houseSimpleInfo set.
        UserInfo userInfo = Application.getInstance().getUserInfo();
        userInfo.setDeviceToken(SacaCloudPush.getUdid(NewHouseProjectDetailActivity.this));
        QTBusinessConfig businessConfig = new QTBusinessConfig();

        ChatBusinessHelper.getInstance().init("JINGJIREN_APP",
                NewHouseProjectDetailActivity.this,
                AgentManagerChatActivity.class,
                userInfo,
                Application.getInstance().getCallback(),
                businessConfig,
                houseSimpleInfo,
                Constants.HouseType.NEW_HOUSE);

        ChatBusinessHelper.getInstance().chatWithProjectManager(mProjectManagerData);
    }

    /**
     * 给项目经理拨打电话
     */
    private void callTo(String phone) {
        // ACTION_CALL dials immediately instead of showing the dialer, which on Android requires
        // the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; every item, handled or not, is reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * No action is taken on page start, finish or load error.
     */
    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /*
    获取项目经理信息
     */
    private void getProjectManagerInfo(String mBuildingId) {
        // Only onLoad changes state; initView has already run, so mTextView exists when it fires,
        // and a null manager leaves both the name and mProjectManagerData unchanged.
        mProjectManagerClient.getProjectManagerInfo(mBuildingId, new ProjectManagerClient.OnProjectManagerCallBack() {
            @Override
            public void onReportSuccess(Object object) {

            }

            @Override
            public void onLoad(ProjectManagerInfo projectManager) {
                if (projectManager != null) {
                    mProjectManagerData = projectManager;
                    mTextView.setText(mProjectManagerData.getProjectManagerName());
                }
            }
        });
    }

    /**
     * Methods here are invoked by page JavaScript on a WebView thread, not the UI thread, so each
     * posts its work through the inherited handler before touching views or starting activities.
     */
    public class DetailsInJavaScript extends InJavaScript {
        private WebView mWebView;
        private Context mContext;

        public DetailsInJavaScript(Context context, WebView webview) {
            super(context, webview);
            this.mWebView = webview;
            this.mContext = context;
        }

        @Override
        @JavascriptInterface
        public void scrollS(final int t) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // t is a scroll percentage scaled to alpha: 0 gives 0, 50 gives 50*255/100 =
                    // 127, 100 gives 255; negative values leave the bar unchanged.
                    if (t >= 0) {
                        helperBarHelper.setActionBarAlpha(t * 255 / 100);
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void scrollTop() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    helperBarHelper.setActionBarAlpha(0);
                }
            });
        }


        @Override
        @JavascriptInterface
        public void notifyIM_Jump(final String jsonStr) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonStr != null) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);

                            String jumpType = json.getString("type");

                            String buildingId = json.getString("buildingId");

                            String title = json.getString("title");

                            String type = mCurrentType.getType();

                            // Every target receives the same three extras; a type matching none of
                            // the checks opens nothing.
                            Intent intent = new Intent();
                            intent.putExtra("buildingId", buildingId);
                            intent.putExtra("housingTitle", title);
                            intent.putExtra("customertype", type);

                            if (jumpType.equals("New_Apartment")) {
                                // The id is round-tripped through int, so "007" is sent as "7".
                                intent.putExtra("apartmentId", String.valueOf((Integer.parseInt(json.getString("apartmentId")))));
                                intent.setClass(mContext, NewHouseApartmentDetailActivity.class);
                                mContext.startActivity(intent);
                            }

                            if (jumpType.equals("Large_Picture")) {
                                intent.setClass(mContext, LargePictureActivity.class);
                                mContext.startActivity(intent);
                            }

                            if (jumpType.equals("Building_Dynamic")) {

                                intent.setClass(mContext, DynamicsActivity.class);
                                mContext.startActivity(intent);
                            }

                            // These three types open another instance of this activity for the
                            // building named in the JSON.
                            if (jumpType.equals("Similar_Amount")) {
                                intent.setClass(mContext, NewHouseProjectDetailActivity.class);
                                mContext.startActivity(intent);
                            }

                            if (jumpType.equals("Building_Project")) {
                                intent.setClass(mContext, NewHouseProjectDetailActivity.class);
                                mContext.startActivity(intent);
                            }

                            if (jumpType.equals("Similar_District")) {
                                intent.setClass(mContext, NewHouseProjectDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        @Override
        @JavascriptInterface
        public void pulldown(final String jsonStr) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String type = mCurrentType.getType();
                    Intent intent = new Intent();
                    intent.putExtra("buildingId", mBuildingId);
                    intent.putExtra("customertype", mCurrentType.getType());
                    intent.setClass(mContext, LargePictureActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
