/*
 * Search landing page drawn by a local HTML asset in a WebView. On each resume it reads the
 * broker's saved search and browse histories from the two DAOs and loads the page. When the page
 * finishes loading, both lists are passed to the page's script as one JSON string. The page calls
 * back through the android_api bridge. Picking a search-history entry replaces the container with
 * a BuildingFragment for that text and also writes the text into the search field. Picking a
 * browse-history entry opens the project detail activity.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.NewHouseProjectDetailActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.bean.SearchData;
import com.quanoto.app.agentmanager.dao.BrowseDao;
import com.quanoto.app.agentmanager.dao.SearchDao;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBuildingFragment extends Fragment implements CustomWebViewClient.WebViewClientlistener {
    private Activity mCallback;

    private CustomWebView mWebview;
    private SearchDao mSearchDao;
    private BrowseDao mBrowseDao;
    private String path_search = "file:///android_asset/search.html";

    /**
     * Empty until loadHtml fills them; without broker info they keep their earlier contents, which
     * are empty the first time.
     */
    private ArrayList<SearchHistoryData> mHistoryData = new ArrayList<SearchHistoryData>();
    private ArrayList<SearchBrowseData> mBrowseData = new ArrayList<SearchBrowseData>();
    
    /**
     * Comes from the constructor, so it stays null for an instance built with the no-argument
     * constructor.
     */
    TextView mSearchField;
    
    public SearchBuildingFragment(TextView searchField) {
    	
    	this.mSearchField=searchField;
    }

    /**
     * The system re-creates a saved fragment through this constructor; SearchActivity then replaces
     * it with one given the new search field.
     */
    public SearchBuildingFragment() {
    }
    
    
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View buildingView = inflater.inflate(R.layout.fragment_building, container, false);
        mWebview = (CustomWebView) buildingView.findViewById(R.id.building_webview);

        // Created here, so they exist before onResume calls loadHtml.
        mSearchDao = new SearchDao(mCallback);
        mBrowseDao = new BrowseDao(mCallback);

        return buildingView;
    }

    private void loadHtml() {

        // Without broker info there is no broker whose histories could be shown.
        if (Application.getInstance().getBrokerInfo() != null) {
            String brokerId = Application.getInstance().getBrokerInfo().getBrokerId();
            mHistoryData = mSearchDao.getSearchHistoryData(brokerId);
            mBrowseData = mBrowseDao.getSearchBrowseData(brokerId);
        }

        // The client and the bridge are set again on each load; the bridge is exposed to the
        // page's scripts under the name android_api.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        mWebview.addJavascriptInterface(new SearchHouseInJavaScript(mCallback, mWebview), "android_api");
        mWebview.loadUrl(path_search);

    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Both histories go to the page as a single object, serialized by Gson.
        SearchData data = new SearchData();
        data.setSearch_History(mHistoryData);
        data.setBrowse_History(mBrowseData);

        Gson gson = new Gson();
        String params = gson.toJson(data);
        // The JSON is wrapped in single quotes as the first argument, with buildView as the
        // second, giving arguments of the form '{...}',buildView.
        mWebview.callJavaScript("agent.searchPage", "'" + params + "',buildView");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the page and both histories are reloaded to include searches
        // made since the last visit.
        loadHtml();
        super.onResume();
    }

    /**
     * A non-static inner class, so its callbacks can reach getFragmentManager, mSearchField and
     * mCallback of the enclosing fragment.
     */
    class SearchHouseInJavaScript extends InJavaScript {

        public SearchHouseInJavaScript(Context context, WebView webview) {
            super(context, webview);
        }

        @Override
        @JavascriptInterface
        public void notifyIM_Jump(final String jsonStr) {
            // WebView calls bridge methods on a background thread, so the work is posted to the
            // inherited handler instead of running here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonStr != null) {
                        JSONObject params;
                        try {
                            params = new JSONObject(jsonStr);
                            String type = params.getString("type");

                            // The type field picks the action, and any other type is ignored.
                            // getString throws when a key is missing, so a missing field abandons
                            // the action through the catch below.
                            if (type.compareTo("Search_History") == 0) {
                                String history = params.getString("Str");

                                Fragment mFragment = new BuildingFragment(history);
                                FragmentManager fm = getFragmentManager();
                                final FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.container, mFragment);
                                ft.commit();
                                mSearchField.setText(history);
                                
                            } else if (type.compareTo("Browse_History") == 0) {

                                String housingId = params.getString("buildingId");
                                String title = params.getString("data-title");
                                // The detail screen opens only when the title is non-empty.
                                if (housingId != null && !title.isEmpty()) {
                                    Intent intent = new Intent(mCallback, NewHouseProjectDetailActivity.class);
                                    intent.putExtra("buildingId", housingId);
                                    intent.putExtra("housingTitle", title);
                                    mCallback.startActivity(intent);

                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed; the page stays as
                            // it is.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
