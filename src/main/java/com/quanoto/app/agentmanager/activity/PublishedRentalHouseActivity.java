/*
 * Displays the agent's published rental listings in a WebView page loaded from a bundled HTML
 * asset, and turns messages from the page into native actions. When the page finishes loading,
 * onPageFinished asks the page script to fetch the first ten "leased" listings of the logged-in
 * agent. The page reports clicks through the "android_api" bridge as JSON, and its type opens a
 * detail screen, loads a listing for editing, deletes it, or lists or unlists it. Editing fetches
 * the full listing over HTTP, copies it into a PublishRentEntity and opens the publish screen. A
 * delete or status change reloads the page when the server reports success, and the reload sends
 * the list request again.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.server.RentHousesClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经发布的出租房子
 */
public class PublishedRentalHouseActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
    /**
     * Assigned in onCreate before loarUrl runs, because loarUrl and onPageFinished both
     * dereference it; it has to be set before the first load.
     */
    CustomWebView mWebview;
    /**
     * Shown when updateRentalHouse starts its request, and dismissed in both failure overrides and
     * on every path through its onSuccess, including a JSON parse failure.
     */
    private CustomProgressDialog mProgressDialog;
    private Context mContext;

    /**
     * Bundled page that holds the list; onPageFinished calls agent.getPublishList in this page's
     * script.
     */
    private String mPublishRentalHousePath = "file:///android_asset/my_release_rent.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_house_customwebview);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText(R.string.title_publish_rental_house);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();

        mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_webview);
        // The progress dialog is created after the page load starts. Only updateRentalHouse uses
        // the dialog, and it runs from a posted page callback.
        loarUrl();
        mProgressDialog = new CustomProgressDialog(this);
    }

    /**
     * Installs the page client and the bridge, then loads the page. responseHandler also calls it
     * after a successful change, and each call attaches a fresh client and bridge object and
     * reloads. The reload sends the list request in onPageFinished again, which refreshes the
     * list.
     */
    private void loarUrl() {
        // Passing this activity as the listener routes the page's start, finish and error events
        // to the three callbacks below.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        // The page script reaches notifyIM_Jump through the global name "android_api".
        mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
        mWebview.loadUrl(mPublishRentalHousePath);

    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Builds the list query: the first page of ten entries starting at index 0, with both
        // numbers sent as strings, filtered to this user as publisher with the agent role.
        JSONObject params = new JSONObject();
        try {
            params.put("count", "10");
            params.put("startIndex", "0");
            // Reads the user id from the user info held by Application.getInstance(), so a
            // logged-in user is needed when the page finishes loading.
            params.put("publisherId", Application.getInstance().getUserInfo().getUserId());
            params.put("publisherType", Constants.RoleType.AGENT.toString());
            // "leased" selects rental listings; the second-hand screen sends "used" with the other
            // fields unchanged.
            params.put("buildingType", "leased");
        } catch (JSONException e) {
        }
        // The JSON is wrapped in single quotes so the script receives it as one string argument,
        // followed by the unquoted name buildView. For example, the arguments read
        // '{"count":"10","startIndex":"0",...}',buildView.
        mWebview.callJavaScript("agent.getPublishList", "'" + params.toString() + "',buildView");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    /**
     * Up in the action bar closes this screen. True is returned for every item, so no selection
     * reaches the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Bridge object exposed to the page; it overrides only notifyIM_Jump on top of what
     * InJavaScript provides.
     */
    private class HoseViewInJavaScript extends InJavaScript {
        public HoseViewInJavaScript(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        @JavascriptInterface
        public void notifyIM_Jump(final String jsonStr) {

            // Bridge methods are called on a WebView background thread, so the dispatch is posted
            // through the handler inherited from InJavaScript instead of running here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing "type" or "housingId" makes getString throw; the catch below
                        // logs the exception and the message is dropped.
                        JSONObject params = new JSONObject(jsonStr);
                        String type = params.getString("type");
                        String housingId = params.getString("housingId");
                        // An empty id leaves the message unhandled.
                        if (housingId != null && !housingId.isEmpty()) {
                            // Types are matched exactly and case-sensitively, and any other type
                            // is ignored. For example, {"type":"upList","housingId":"42"} calls
                            // upListRentalHouse("42").
                            if (type.compareTo("Building_Project") == 0) {
                                // The title is read only for detail clicks; without it getString
                                // throws and nothing opens.
                                String title = params.getString("title");
                                detailRentalHouse(housingId, title);
                            } else if (type.compareTo("update") == 0) {
                                updateRentalHouse(housingId);
                            } else if (type.compareTo("delete") == 0) {
                                deleteRentalHouse(housingId);
                            } else if (type.compareTo("upList") == 0) {
                                upListRentalHouse(housingId);
                            } else if (type.compareTo("downList") == 0) {
                                downListRentalHouse(housingId);
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens RentalHouseDetailActivity and passes the id and title as the extras "housingId" and
     * "housingTitle".
     */
    private void detailRentalHouse(String housingId, String title) {
        Intent intent = new Intent(mContext, RentalHouseDetailActivity.class);
        intent.putExtra("housingId", housingId);
        intent.putExtra("housingTitle", title);
        mContext.startActivity(intent);
    }

    /**
     * Loads one listing for editing: fetches it with PublishHouseClient, maps its "data" object
     * onto a PublishRentEntity and starts PublishHouseRentActivity. The id goes in as "housingId"
     * and the entity as the serializable extra "model".
     */
    private void updateRentalHouse(String housingId) {
        mProgressDialog.show();
        PublishHouseClient publishService = new PublishHouseClient(getApplicationContext());
        publishService.getRentHouse(housingId, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any code other than RESPONSE_OK goes to getResponseCode with the context,
                    // and the edit screen is not opened.
                    Constants.ResponseCode code = Constants.ResponseCode.build(response);
                    if (code != Constants.ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext);
                        mProgressDialog.dismiss();
                        return;
                    }
                    // Every scalar field uses getString, which throws when a key is absent, so one
                    // missing field aborts the mapping. The catch logs it, the edit screen stays
                    // closed and the dialog is still dismissed. Server keys differ from setter
                    // names: rantTypeCode fills rentType, publisherTel fills tel and publisher
                    // fills contacts.
                    JSONObject jsonObj = response.getJSONObject("data");
                    PublishRentEntity entity = new PublishRentEntity();
                    entity.setRentType(jsonObj.getString("rantTypeCode"));
                    entity.setFloorType(jsonObj.getString("floorType"));
                    entity.setPublisherType(jsonObj.getString("publisherType"));
                    entity.setHall(jsonObj.getString("hall"));
                    entity.setTel(jsonObj.getString("publisherTel"));
                    entity.setSellingPoint(jsonObj.getString("sellingPoint"));
                    entity.setContacts(jsonObj.getString("publisher"));
                    entity.setTitle(jsonObj.getString("title"));
                    entity.setDistrictId(jsonObj.getString("districtId"));
                    entity.setDistrictName(jsonObj.getString("districtName"));
                    entity.setToilet(jsonObj.getString("toilet"));
                    entity.setFloorNumber(jsonObj.getString("floorNumber"));
                    entity.setRenovation(jsonObj.getString("renovation"));
                    entity.setOrientation(jsonObj.getString("orientation"));
                    entity.setFloorSum(jsonObj.getString("floorSum"));
                    entity.setUrgent(jsonObj.getString("urgent"));
                    entity.setFloorSpace(jsonObj.getString("floorSpace"));
                    entity.setHousingId(jsonObj.getString("housingId"));
                    entity.setAmounts(jsonObj.getString("amounts"));
                    entity.setIntroduction(jsonObj.getString("introduction"));
                    entity.setRoom(jsonObj.getString("room"));
                    JSONArray picAry;
                    JSONObject sub;
                    PhotoUrlInfo pu;
                    // isNull is true for an absent key or a JSON null. In that case the layout
                    // photos are not set and the entity keeps its own default.
                    if (!jsonObj.isNull("apartmentLayout")) {
                        List<PhotoUrlInfo> apartLayout = new ArrayList<>();
                        picAry = jsonObj.getJSONArray("apartmentLayout");
                        for (int i = 0; i < picAry.length(); i++) {
                            sub = picAry.getJSONObject(i);
                            pu = new PhotoUrlInfo();
                            pu.setUrl(sub.getString("url"));
                            apartLayout.add(pu);
                        }
                        entity.setApartmentLayout(apartLayout);
                    }
                    // Room diagram photos go into the entity's indoor map list.
                    if (!jsonObj.isNull("roomDiagram")) {
                        List<PhotoUrlInfo> indoorMap = new ArrayList<>();
                        picAry = jsonObj.getJSONArray("roomDiagram");
                        for (int i = 0; i < picAry.length(); i++) {
                            sub = picAry.getJSONObject(i);
                            pu = new PhotoUrlInfo();
                            pu.setUrl(sub.getString("url"));
                            indoorMap.add(pu);
                        }
                        entity.setIndoorMap(indoorMap);
                    }
                    JSONArray tagsAry;
                    JSONObject item;
                    // Tags and facilities keep their id and turn the boolean "selected" into the
                    // text "true" or "false".
                    if (!jsonObj.isNull("tags")) {
                        List<TagsInfo> tags = new ArrayList<>();
                        tagsAry = jsonObj.getJSONArray("tags");
                        for (int i = 0; i < tagsAry.length(); i++) {
                            item = tagsAry.getJSONObject(i);
                            TagsInfo info = new TagsInfo();
                            info.setTag(item.getString("tagId"));
                            info.setSelected(item.getBoolean("selected") ? "true" : "false");
                            tags.add(info);
                        }
                        entity.setTags(tags);
                    }
                    if (!jsonObj.isNull("facilities")) {
                        List<FacilitiesInfo> facilities = new ArrayList<>();
                        JSONArray facilitiesAry = jsonObj.getJSONArray("facilities");
                        for (int i = 0; i < facilitiesAry.length(); i++) {
                            FacilitiesInfo facilitiesInfo = new FacilitiesInfo();
                            item = facilitiesAry.getJSONObject(i);
                            // Facility codes come from "facilitieCode" here, while the second-hand
                            // response uses "code".
                            facilitiesInfo.setFacilitie(item.getString("facilitieCode"));
                            facilitiesInfo.setSelected(item.getBoolean("selected") ? "true" : "false");
                            facilities.add(facilitiesInfo);
                        }
                        entity.setFacilities(facilities);
                    }
                    // The "housingId" extra carries the id received from the page, not the one
                    // read from the response.
                    Intent intent = new Intent();
                    intent.putExtra("housingId", housingId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", entity);
                    intent.putExtras(bundle);
                    intent.setClass(PublishedRentalHouseActivity.this, PublishHouseRentActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a successful hand-off and after a JSONException, so the dialog
                // closes in both cases.
                mProgressDialog.dismiss();
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Delete, list and unlist all share responseHandler, which reloads the page when the server
     * reports success.
     */
    private void deleteRentalHouse(String housingId) {
        RentHousesClient client = new RentHousesClient(this);
        client.publishDelete(housingId, responseHandler);
    }

    /**
     * upList sends true and downList sends false to updateListedStatus.
     */
    private void upListRentalHouse(String housingId) {
        RentHousesClient client = new RentHousesClient(this);
        client.updateListedStatus(housingId, true, responseHandler);
    }

    private void downListRentalHouse(String housingId) {
        RentHousesClient client = new RentHousesClient(this);
        client.updateListedStatus(housingId, false, responseHandler);
    }

    /**
     * Reloads the page only when the request reports true. On false the current list stays as
     * shown and no message appears.
     */
    RentHousesClient.OnUpdateStatusCallBack responseHandler = new RentHousesClient.OnUpdateStatusCallBack() {
        @Override
        public void onReportSuccess(boolean response) {
            if (response) {
                loarUrl();
            }
        }
    };

}
