/*
 * Shows a local HTML page of building listings in a WebView and, once the page has finished
 * loading, sends it a request for the first listings through a JavaScript call. A null query text
 * means home mode, which sets up the custom action bar, the city label and a search menu. A
 * non-null query means a search result: onCreate first removes every history entry with the same
 * text and then adds a new entry stamped with the current time. The page calls back into
 * BuildingInJavaScript to open a project or apartment detail screen or to reload itself, and those
 * calls are posted to the main thread.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.NewHouseApartmentDetailActivity;
import com.quanoto.app.agentmanager.activity.NewHouseProjectDetailActivity;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.SearchDao;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.quanoto.app.agentmanager.util.SelectInfomation;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingFragment extends Fragment implements CustomWebViewClient.WebViewClientlistener {
    /**
     * Loaded again from the start on every pulldown from the page.
     */
    private String mBuildingPath = "file:///android_asset/home_page.html";
    /**
     * The host activity, set in onAttach; intents, toasts, the action bar and the search DAO all
     * use it.
     */
    private Activity mCallback;
    private CustomWebView mWebview;
    /**
     * Null in home mode and the search text otherwise; loadHouseList sends it as the key.
     */
    private String mQueryText = null;

    protected SelectInfomation selectinfomation;

    /**
     * queryText picks the mode for the whole life of the fragment, because every mode check reads
     * mQueryText. It is kept in the arguments as well, so a fragment that the system re-creates
     * gets it back.
     */
    public BuildingFragment(String queryText) {
        this.mQueryText = queryText;
        Bundle arguments = new Bundle();
        arguments.putString("queryText", queryText);
        setArguments(arguments);
    }

    /** The home mode; the system re-creates a saved fragment through this constructor. */
    public BuildingFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCallback = activity;
        // onAttach runs before onCreate, so the mode is settled before onCreate decides whether to
        // write history.
        mQueryText = getArguments().getString("queryText");
        // A retained instance is attached to each new activity without onCreate running again, so
        // that activity's action bar is set up here.
        if (mQueryText == null) {
            initActionBar();

            TextView textView = (TextView) mCallback.findViewById(R.id.navi_textview_place);
            CityInfo cityInfo = Application.getInstance().getCityInfo();
            String cityName[] = null;
            // The stored CityInfo is used first; without it, the application's plain city name is
            // used.
            if (cityInfo != null) {
                // split always returns at least one element, so cityName[0] is the text before the
                // first separator character, or the whole name when that character does not occur.
                cityName = cityInfo.getCityName().split("\\\u5e02");
            } else {
                cityName = Application.getInstance().getCityName().split("\\\u5e02");
            }
            textView.setText(cityName[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the instance retained, onCreate runs only once for this fragment, so a rotation
        // does not write the history entry again.
        setRetainInstance(true);
        if (mQueryText != null) {
            // queryText存入历史记录
            String brokerId = Application.getInstance().getBrokerInfo().getBrokerId();
            SearchDao dao = new SearchDao(mCallback);
            ArrayList<SearchHistoryData> list = dao.getSearchHistoryData(brokerId);
            // compareTo returns 0 only for identical text, so every exact duplicate is deleted.
            // After the add, the broker has a single entry for this query, carrying the newest
            // timestamp.
            if (list != null) {
                for (SearchHistoryData historyData : list) {
                    if (historyData.getText().compareTo(mQueryText) == 0) {
                        dao.delete(historyData);
                    }
                }
            }
            SearchHistoryData historyData = new SearchHistoryData();
            historyData.setText(mQueryText);
            historyData.setBrokerId(brokerId);
            historyData.setTimestamp(System.currentTimeMillis());
            dao.add(historyData);
        }

        mCallback.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
    }

    private void initActionBar() {
        // Without this call onCreateOptionsMenu is never called and the search item does not
        // appear.
        setHasOptionsMenu(true);

        // init ActionBar
        ActionBar defaultBar = mCallback.getActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM replaces the other display flags, so the bar shows the
        // custom view set next without a title or home icon.
        defaultBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        defaultBar.setCustomView(R.layout.action_bar_building);
        defaultBar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building, container, false);
        mWebview = (CustomWebView) view.findViewById(R.id.building_webview);
        // Called for each new view, so every rebuilt view starts a fresh page load and, through
        // onPageFinished, a fresh listing request.
        loadHtml();
        return view;
    }

    private void loadHtml() {
        // Page events come back to this fragment, and onPageFinished is the event that starts the
        // listing request.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        // The page's script reaches the bridge under the name android_api. Bridge methods run on a
        // WebView background thread, which is why BuildingInJavaScript posts its work to a
        // Handler.
        mWebview.addJavascriptInterface(new BuildingInJavaScript(), "android_api");
        mWebview.loadUrl(mBuildingPath);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Matches initActionBar, which requests an options menu only in home mode.
        if (mQueryText == null) {
            inflater.inflate(R.menu.menu_building, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.action_search:
                intent.setClass(mCallback, SearchActivity.class);
                // The from extra names this fragment; ClientFragment sends its own name in the
                // same way.
                intent.putExtra("from", "BuildingFragment");
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished load, including the one started by pulldown, asks for the listings again.
        loadHouseList();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    // 加载楼盘列表
    private void loadHouseList() {
        BrokerInfo brokerInfo = Application.getInstance().getBrokerInfo();
        String storeCode = brokerInfo.getStoreCode();
        // A null or empty store code sends nothing to the page and only shows the toast.
        if (storeCode != null && !storeCode.equals("")) {
            String jsonStr = null;
            JSONObject schedule = new JSONObject();
            try {
                schedule.put("cityId", brokerInfo.getCityID());
                schedule.put("brokerId", Application.getInstance().getUserInfo().getUserId());
                // Asks for 10 entries starting at index 0, with both numbers sent as strings; in
                // home mode the key is an empty string.
                schedule.put("startIndex", "0");
                schedule.put("count", "10");
                schedule.put("key", mQueryText == null ? "" : mQueryText);
                jsonStr = schedule.toString();
            }
            catch (JSONException e) {
                // If building the JSON fails, jsonStr stays null and the script receives the text
                // null inside quotes.
                e.printStackTrace();
            }
            // 转义后再放入单引号字符串，避免搜索词破坏脚本
            if (jsonStr != null) {
                // Backslashes are doubled before quotes are escaped; the other order would double
                // the backslash just added before each quote. For example, it's becomes it\'s.
                jsonStr = jsonStr.replace("\\", "\\\\").replace("'", "\\'");
            }
            // buildView is appended outside the quotes, so it reaches the script as a name and not
            // as a string.
            mWebview.callJavaScript("agent.brokerHomePageList", "'" + jsonStr + "',buildView");
        }
        else {
            // 提示：未绑定门店
            Toast.makeText(mCallback, R.string.tied_to_store_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created in loadHtml after mWebview has been assigned, and the super constructor receives
     * that WebView.
     */
    public class BuildingInJavaScript extends InJavaScript {

        public BuildingInJavaScript() {
            super(mCallback, mWebview);
        }

        /**
         * Bound to the looper of the thread that builds the bridge. loadHtml runs on the main
         * thread from onCreateView and from the pulldown runnable, so posted work starts
         * activities and touches views there.
         */
        private Handler handler = new Handler();

        @JavascriptInterface
        @Override
        public void notifyIM_Jump(final String jsonStr) {
            handler.post(new Runnable() {

                public void run() {
                    // A null payload from the page is ignored.
                    if (jsonStr != null) {
                        notifyimjump(jsonStr);
                    }
                }
            });
        }

        public void notifyimjump(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // type, buildingId and title must all be present; getString throws JSONException
                // when any is missing, and the catch below only prints it, so no screen opens.
                String jumpType = jsonObject.getString("type");
                String buildingId = jsonObject.getString("buildingId");
                String title = jsonObject.getString("title");
                if (jumpType.equals("Building_Project")) {
                    // 跳转到"楼盘详情"
                    Intent intent = new Intent(mCallback, NewHouseProjectDetailActivity.class);
                    intent.putExtra("buildingId", buildingId);
                    intent.putExtra("housingTitle", title);
                    mCallback.startActivity(intent);
                }
                // This check is independent of the one above, so a type that matches neither
                // string opens nothing.
                if (jumpType.equals("New_Apartment")) {
                    // 跳转到"户型详情"
                    Intent intent = new Intent(mCallback, NewHouseApartmentDetailActivity.class);
                    intent.putExtra("buildingId", buildingId);
                    // apartmentId is needed only for apartment jumps; if it is missing, the
                    // exception stops the code before startActivity.
                    intent.putExtra("apartmentId", jsonObject.getString("apartmentId"));
                    intent.putExtra("housingTitle", title);
                    mCallback.startActivity(intent);
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        @Override
        public void pulldown(String arg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reloading sets a new client and bridge and loads the asset again;
                    // onPageFinished then requests the first 10 listings.
                    loadHtml();
                }
            });
        }

    }
}
