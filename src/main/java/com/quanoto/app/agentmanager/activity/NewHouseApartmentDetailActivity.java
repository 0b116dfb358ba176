/*
 * Shows one new-house apartment as a web page loaded from a fixed base path plus the apartment id,
 * with native filing, chat and call buttons underneath. The page calls back into
 * DetailsInJavaScript, registered as android_api. Its scroll events fade the overlay action bar,
 * and its jump events open other native detail screens. At the same time the building's project
 * manager is fetched and kept for the call and chat buttons. Filing, chat and call all require the
 * broker to have a store code; without one, each button opens MyInfoTiedToStoreActivity instead.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：新房户型详情
 */
public class NewHouseApartmentDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
    
    private Context mContext;
    
    private String mNewHouseApartmentDetailPath = "http://mobileapi.agency.example/app/newApartment.html?id=";
    
    /**
     * Set to NEW_HOUSE_APARTMENT in onCreate; its type string is forwarded as the customertype
     * extra on every jump started from the page.
     */
    private Constants.CustomerType mCurrentType;// 经纪人客规的跳转类型标注（与Native混合）
    
    private ProjectManagerClient mProjectManagerClient;
    private ProjectManagerResult mProjectManagerResult;
    /**
     * Null until getProjectManagerInfo returns a non-null result; until then callTo does nothing,
     * and chat is started with whatever this holds.
     */
    private ProjectManagerInfo mProjectManagerData;
    private TextView mTextView;
    private String mBuildingId,mApartmentId,mBuildingTitle,Url;
    private FadingActionBarHelper helperBarHelper;
    /**
     * An empty value means the broker is not tied to a store. It stays empty when the application
     * has no broker info, and then all three action buttons route to MyInfoTiedToStoreActivity.
     */
    private String mBrokerStoreCode = "";
    /**
     * Brief house info fetched on the first chat press and reused afterwards; it is only fetched
     * again while it is still null.
     */
    private Serializable apartmentInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        mBuildingId = intent.getStringExtra("buildingId");
        mBuildingTitle = intent.getStringExtra("housingTitle");
        mApartmentId = intent.getStringExtra("apartmentId");
        // The overlay feature must be requested before setContentView, because window features
        // cannot be added once content is set. It lets the page draw under the action bar, which
        // starts fully transparent below.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_new_house_detail);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_detail);
        helperBarHelper = new FadingActionBarHelper(actionBar,
                new ColorDrawable(getResources()
                        .getColor(android.R.color.holo_orange_light)));
        // The bar starts invisible; the page's scroll callbacks raise its alpha.
        helperBarHelper.setActionBarAlpha(0);
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(mBuildingTitle);
        ImageButton shareBtn = (ImageButton)actionBar.getCustomView().findViewById(R.id.action_share);

        mProjectManagerClient = new ProjectManagerClient(this);
        BrokerInfo info = Application.getInstance().getBrokerInfo();
        if(info != null) {
            mBrokerStoreCode = info.getStoreCode();
        }

        CustomWebView webView = (CustomWebView) findViewById(R.id.new_house_detail_webview);
        webView.setWebViewClient(new CustomWebViewClient(this));
        mCurrentType = Constants.CustomerType.NEW_HOUSE_APARTMENT;
        // The same URL is loaded in the web view and given to the share button helper.
        Url= mNewHouseApartmentDetailPath + mApartmentId;
        // Registered before loadUrl so that the page's scripts can reach android_api from the
        // first load.
        webView.addJavascriptInterface(new DetailsInJavaScript(this,
                webView), "android_api");
        webView.loadUrl(Url);
        initView();
        // The share helper receives the share button, page URL, apartment id and house type; this
        // activity keeps no reference to it.
        new OnLoadHouseInfoShareBtn(this,shareBtn,Url,mApartmentId, Constants.HouseType.NEW_APARTMENT);
        // Runs after initView so that mTextView already exists when the asynchronous callback
        // writes the manager name.
        getProjectManagerInfo(mBuildingId);
    }

    private void initView() {
        mTextView = (TextView)findViewById(R.id.project_manager_name);
        Button mButton = (Button) findViewById(R.id.filing_customer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty store codes are both treated as not tied to a store.
                if (mBrokerStoreCode != null && !mBrokerStoreCode.equals("")) {
                    Intent intent = new Intent(NewHouseApartmentDetailActivity.this, FilingCustomerActivity.class);
                    intent.putExtra("buildingId", mBuildingId);
                    intent.putExtra("apartmentId", mApartmentId);
                    intent.putExtra("housingTitle", mBuildingTitle);
                    Bundle bundle = new Bundle();
                    // The house type goes in as a serializable extra, so FilingCustomerActivity
                    // receives the enum value alongside the string ids.
                    bundle.putSerializable("HouseType", Constants.HouseType.NEW_APARTMENT);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewHouseApartmentDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }
            }
        });

        ImageButton mChatButton = (ImageButton) findViewById(R.id.chat_button);
        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBrokerStoreCode !=null && !mBrokerStoreCode.equals("")) {
                    // On the first press the house summary is fetched, and chat opens only from
                    // the callback when the result is not null. A null result leaves apartmentInfo
                    // unset, so the next press tries again.
                    if(apartmentInfo == null){
                        HouseInfoClient houseInfoClient = new HouseInfoClient(NewHouseApartmentDetailActivity.this);
                        houseInfoClient.getHouseSimpleInfo(mApartmentId, Constants.HouseType.NEW_APARTMENT, new HouseInfoClient.OnLoadHouseInfoCallBack() {
                            @Override
                            public void onLoad(Serializable houseInfo) {
                                if(houseInfo != null){
                                    apartmentInfo = houseInfo;
                                    chatWithProjectManager();
                                }
                            }
                        });
                    } else {
                        chatWithProjectManager();
                    }

                } else {
                    Intent intent = new Intent(NewHouseApartmentDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        ImageButton mCallButton = (ImageButton) findViewById(R.id.call_button);
        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBrokerStoreCode !=null && !mBrokerStoreCode.equals("")) {
                    callTo();
                } else {
                    Intent intent = new Intent(NewHouseApartmentDetailActivity.this, MyInfoTiedToStoreActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void chatWithProjectManager(){
        UserInfo userInfo = Application.getInstance().getUserInfo();
        // The push device id is written onto the shared user info before the chat helper is
        // initialized with that object.
        userInfo.setDeviceToken(SacaCloudPush.getUdid(NewHouseApartmentDetailActivity.this));
        QTBusinessConfig businessConfig = new QTBusinessConfig();
        // init must come before chatWithProjectManager. It receives the user, the cached apartment
        // info and the house type, so the conversation is tied to this apartment.
        ChatBusinessHelper.getInstance().init("JINGJIREN_APP", NewHouseApartmentDetailActivity.this,AgentManagerChatActivity.class,userInfo, Application.getInstance().getCallback(),businessConfig,apartmentInfo, Constants.HouseType.NEW_APARTMENT);
        ChatBusinessHelper.getInstance().chatWithProjectManager(mProjectManagerData);
    }
    private void callTo(){
        // If the manager data has not loaded, the press is ignored. Otherwise ACTION_CALL dials
        // the manager's mobile directly, which Android allows only with the call-phone permission.
        if(mProjectManagerData != null) {
            String telNumber = mProjectManagerData.getMobile();
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + telNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {
        // 暂时不需要网页加载处理
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 暂时不需要网页加载处理
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 暂时不需要网页加载处理
    }

    /**
     * 网页与Native交互
     * H5网页中 包含有Native跳转的 继承InJavaScript类，实现其不同的接口，在不同的js方法调用时触发不同的Native相应动作
     */
    public class DetailsInJavaScript extends InJavaScript {
        /**
         * Holds the context passed in, here this activity, which is used to start the jump
         * screens.
         */
        private Context mContext;
        /**
         * Created while the activity builds this object on the main thread, so posted runnables
         * run on the UI thread. The interface methods themselves are called from the web view's
         * script thread and therefore post their work instead of touching views.
         */
        private Handler handler = new Handler();
        private WebView webView;


        public DetailsInJavaScript(Context content, WebView view) {
            super(content, view);
            this.webView = view;
            this.mContext = content;
        }

        @JavascriptInterface
        @Override
        public void scrollS(final int t) {
            handler.post(new Runnable() {
                public void run() {
                    // Maps a scroll percentage to an alpha value: t = 40 gives 40 * 255 / 100 =
                    // 102, and t = 100 gives 255. Negative values leave the bar unchanged.
                    if (t >= 0)
                        helperBarHelper
                                .setActionBarAlpha(t * 255 / 100);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void scrollTop() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // When the page scrolls back to the top, the bar becomes fully transparent
                    // again.
                    helperBarHelper.setActionBarAlpha(0);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void notifyIM_Jump(final String jsonStr) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A null string does nothing. A missing type, buildingId or title key throws
                    // JSONException, which is only printed, so no screen opens.
                    if (jsonStr != null) {
                        try {
                            JSONObject obj = new JSONObject(jsonStr);
                            String jumpType = obj.getString("type");
                            String buildingId = obj.getString("buildingId");
                            String title = obj.getString("title");
                            String type = mCurrentType.getType();
                            Intent intent = new Intent();
                            intent.putExtra("buildingId", buildingId);
                            intent.putExtra("housingTitle", title);
                            intent.putExtra("customertype", type);
                            /**
                             * 针对不同的类型进行跳转，前面三种类型
                             * 1.New_Apartment表示的是户型，所以跳转的是户型详情
                             * 2.                         图片详情
                             * 3.                        楼盘动态
                             *
                             * 后面三种类型
                             * 1.Similar_Amount表示的是同一开发商，所以跳转的是项目详情
                             * 2.                            同一项目
                             * 3.Similar_District            同一区域
                             */
                            //户型详情
                            if (jumpType.equals("New_Apartment")) {
                                // apartmentId is read only for this type, so JSON for the other
                                // jump types need not contain it.
                                String apartmentId = obj.getString("apartmentId");
                                intent.putExtra("apartmentId", apartmentId);
                                // Opens another instance of this same activity for the chosen
                                // apartment, using the buildingId and title from the JSON.
                                intent.setClass(mContext, NewHouseApartmentDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                            //图片详情
                            if (jumpType.equals("Large_Picture")) {
                                intent.setClass(mContext, LargePictureActivity.class);
                                mContext.startActivity(intent);
                            }
                            //楼盘动态
                            if (jumpType.equals("Building_Dynamic")) {
                                intent.setClass(mContext, DynamicsActivity.class);
                                mContext.startActivity(intent);
                            }
                            //同开发商
                            if (jumpType.equals("Similar_Amount")) {
                                // This type and the next two all open the project detail screen
                                // with identical extras; only the type string that selected them
                                // differs.
                                intent.setClass(mContext, NewHouseProjectDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                            //同楼盘
                            if (jumpType.equals("Building_Project")) {
                                intent.setClass(mContext, NewHouseProjectDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                            //同区域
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

        @JavascriptInterface
        @Override
        public void pulldown(final String jsonStr) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // jsonStr is ignored; the picture screen opens for the building this activity
                    // was started with.
                    Intent intent = new Intent();
                    intent.putExtra("buildingId", mBuildingId);
                    intent.putExtra("customertype", mCurrentType.getType());
                    intent.setClass(mContext, LargePictureActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void getProjectManagerInfo(String buildingId) {
        mProjectManagerClient.getProjectManagerInfo(buildingId, new ProjectManagerClient.OnProjectManagerCallBack() {
            @Override
            public void onLoad(ProjectManagerInfo result) {
                // A null result leaves any earlier data and the name label unchanged.
                if (result != null) {
                    mProjectManagerData = result;
                    mTextView.setText(mProjectManagerData.getProjectManagerName());
                }
            }
            // This screen takes no action on this callback.
            @Override
            public void onReportSuccess(Object object) {

            }
        });
    }
}
