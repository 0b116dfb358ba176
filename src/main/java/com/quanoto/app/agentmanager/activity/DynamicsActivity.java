/*
 * Shows a building's dynamics feed in a web view loaded from a bundled HTML asset, and lets the
 * page toggle the current user's like on one dynamic. When the page finishes loading, the building
 * id from the launching intent is handed to a page function. The page then calls back through the
 * "android_api" bridge with a dynamic's liked user ids and names, and the handler sends either a
 * praise or a cancel request through DynamicClient. On success, the shared callback joins the
 * updated lists and pushes them back to the page. useridList, usernameList and mDynamicId are
 * state shared by the bridge handler, the callback and OutHtml.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.DynamicClient;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicsActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
    private Context mContext;
    private String mDynamicsPath = "file:///android_asset/hometrend_project.html";
    private CustomWebView mWebview;

    private String mBuildingId;
    DynamicClient dynamicClient;
    private String mDynamicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_custom_webview);
        // If the intent has no "buildingId", this is null, and JSONObject.put with a null value
        // leaves the key out, so the page receives "{}".
        mBuildingId = getIntent().getStringExtra("buildingId");

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.navi_switcher_item_active);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();

        dynamicClient = new DynamicClient(mContext);

        mWebview = (CustomWebView) findViewById(R.id.custom_webview);
        loadHtml();
    }

    private void loadHtml() {
        // The client must be set before loadUrl, or onPageFinished would not be delivered for this
        // page.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        // Page scripts reach ManagerInJavaScript as the global object android_api.
        mWebview.addJavascriptInterface(new ManagerInJavaScript(mContext, mWebview), "android_api");
        mWebview.loadUrl(mDynamicsPath);
    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        JSONObject object = new JSONObject();
        String jsonString = "";
        try {
            object.put("buildingId", mBuildingId);
            jsonString = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((CustomWebView) view).callJavaScript("agent.searchIndexDynamic", "'" + escapeJs(jsonString) + "'" + "," + "buildView");

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, including ones this switch does not handle.
        return true;
    }

    public class ManagerInJavaScript extends InJavaScript {

        public ManagerInJavaScript(Context ctx, WebView webView) {
            super(ctx, webView);
        }

        @Override
        @JavascriptInterface
        public void notifyIM_Jump(final String jsonStr) {
            // The bridge method does no work on the thread of the script call; it only posts the
            // work through the inherited handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (jsonStr != null) {
                            JSONObject paramsJson = new JSONObject(jsonStr);
                            // Only the "dianzan" type is acted on. A missing key makes getString
                            // throw, which the catch below absorbs.
                            if (paramsJson.getString("type").compareTo("dianzan") == 0) {
                                // The two strings are paired by index. For example, with userid
                                // "3,7", username "Ann,Bo" and current user 7, isPraised becomes
                                // true and the lists end up as [3] and [Ann], so the like is
                                // cancelled.
                                String[] ids = paramsJson.getString("userid").split(",");
                                String[] names = paramsJson.getString("username").split(",");
                                String userId = Application.getInstance().getUserInfo().getUserId();
                                boolean isPraised=false;
                                // Clearing on each call makes the lists hold only the other users
                                // who liked this one dynamic.
                                useridList.clear();
                                usernameList.clear();
                                if (ids != null) {
                                    for (int i = 0; i < ids.length; i++) {
                                        if(ids[i].compareTo(userId)==0){
                                            isPraised=true;
                                        }
                                        else {
                                            useridList.add(ids[i]);
                                            usernameList.add(names[i]);
                                        }
                                    }
                                }
                                // Stored before the request because OutHtml reads it later, when
                                // the callback fires.
                                mDynamicId = paramsJson.getString("dynamicId");
                                if(isPraised){
                                    cancelDynamic();
                                }
                                else{
                                    praiseDynamic();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    List<String> useridList = new ArrayList<String>();
    List<String> usernameList = new ArrayList<String>();
    private void  praiseDynamic(){
        dynamicClient.clickGood(mBuildingId, mDynamicId, Application.getInstance().getUserInfo().getUserId(), Application.getInstance().getBrokerInfo().getName(), onClickGoodCallBack);
    }

    private void cancelDynamic(){
        dynamicClient.cancelPraise(mDynamicId, Application.getInstance().getUserInfo().getUserId(), onClickGoodCallBack);
    }



    /**
     * Both branches run OutHtml only when the server reports success; on failure the page is left
     * as it was.
     */
    DynamicClient.OnClickGoodCallBack onClickGoodCallBack = new DynamicClient.OnClickGoodCallBack() {
        @Override
        public void onClickGood(boolean result) {
            if(result){
                // The current user was left out of the lists above, so a successful like appends
                // them at the end.
                useridList.add(Application.getInstance().getUserInfo().getUserId());
                usernameList.add(Application.getInstance().getBrokerInfo().getName());
                OutHtml();
            }
        }

        @Override
        public void onCancelPraise(boolean result) {
            if(result){
                OutHtml();
            }
        }
    };

    /**
     * Joins each list with commas. For example, [3, 7] gives "3,7", and an empty list gives "".
     */
    private void OutHtml(){
        String userids="";
        for (String id:useridList){
            if(!userids.isEmpty()){
                userids+=",";
            }
            userids+=id;
        }
        String usernames="";
        for (String name:usernameList){
            if(!usernames.isEmpty()){
                usernames+=",";
            }
            usernames+=name;
        }
        // For example, this produces delePraiseName('Ann','d1','3',buildView).
        mWebview.callJavaScript("delePraiseName","'"+escapeJs(usernames)+"','"+escapeJs(mDynamicId)+"','"+escapeJs(userids)+"'"+","+"buildView");
    }

    // Makes a value safe to place inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null". Backslashes are doubled first, so the backslashes
        // added by the later replacements are not doubled again.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
