/*
 * Robolectric tests that drive the house-browsing screens end to end: the home building list,
 * search and its histories, project and apartment details, pictures, dynamics, second-hand and
 * rental details, sharing, and picking buildings for a customer. Each test builds activities from
 * intents, then plays the web page's side by calling the WebView's android_api bridge or firing
 * its page-finished callback. The app's reaction is read back as the next started intent, the
 * WebView's last loaded URL, toasts, dialogs or stored histories. Server replies are read through
 * StandIn.get and awaited with StandIn.waitFor. The main looper is idled after each simulated
 * event so posted work runs before the assertions.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanoto.app.agentmanager.activity.*;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.BrowseDao;
import com.quanoto.app.agentmanager.dao.SearchDao;
import com.quanoto.app.agentmanager.fragment.BuildingFragment;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.quanoto.lib.bean.BuildingHousingId;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.City;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.DragListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HousesTest {
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * The Robolectric application, cast to the app's own Application so tests can reach broker,
     * city and city-list state directly.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts as broker 10001; tests that need a broker without a store call login
        // again with 10003, which replaces this state.
        login("10001");
    }

    /** The state LoginActivity leaves for the user (10001 has store NJ01 in Nanjing, 10003 no store), with the city list. */
    private void login(String userId) throws Exception {
        // StandIn.login sets up the signed-in broker, then initCityList is called with a null
        // argument to load the city list.
        StandIn.login(userId);
        app.initCityList(null);
        // Only a broker with a store code gets a city, so only then is there something to wait
        // for; for 10003 the code is empty and the wait is skipped.
        if (!app.getBrokerInfo().getStoreCode().isEmpty()) {
            StandIn.waitFor(() -> app.getCityInfo() != null);
        }
    }

    // 1. Home list

    @Test
    public void homeListShowsCityAndOpensBuildingsOfBrokersCity() throws Exception {
        // The fragment is built with a null argument and hosted alone, without MainActivity's
        // tabs.
        FragmentActivity host = host(new BuildingFragment(null));
        assertEquals("南京", text(host, R.id.navi_textview_place));
        WebView web = (WebView) host.findViewById(R.id.building_webview);
        // finishPage returns the javascript: call the app loads once the page reports it has
        // finished; its JSON carries city 3201, the broker id, a first page of ten from index 0
        // and an empty key.
        String call = finishPage(web);
        assertEquals("javascript:agent.brokerHomePageList('{\"cityId\":\"3201\",\"brokerId\":\"10001\","
                + "\"startIndex\":\"0\",\"count\":\"10\",\"key\":\"\"}',buildView)", call);
        // The page fetches that page of buildings; the user taps the first, then one of its apartments.
        JsonObject first = fetch("/buildings/home" + query(call)).getAsJsonArray().get(0).getAsJsonObject();
        // The building's id and name come from the server's reply rather than literals, so the
        // following asserts also check that the list's first building is 20001.
        jump(web, "type", "Building_Project", "buildingId", first.get("buildingId").getAsString(),
                "title", first.get("buildingName").getAsString());
        Intent project = next(NewHouseProjectDetailActivity.class);
        assertEquals("20001", project.getStringExtra("buildingId"));
        assertEquals("金陵花园", project.getStringExtra("housingTitle"));
        jump(web, "type", "New_Apartment", "buildingId", "20001", "apartmentId", "21001", "title", "金陵花园 三室两厅");
        assertEquals("21001", next(NewHouseApartmentDetailActivity.class).getStringExtra("apartmentId"));
        // A pull-down with an empty argument ends with the home page asset loaded again, as the
        // last loaded URL shows.
        bridge(web).pulldown("");
        idle();
        assertEquals("file:///android_asset/home_page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homeListWithoutStoreOnlyToasts() throws Exception {
        // For the store-less broker the page finishes but the app loads nothing further, so the
        // last URL is still the asset, and a toast reports the missing store.
        login("10003");
        FragmentActivity host = host(new BuildingFragment(null));
        assertEquals("file:///android_asset/home_page.html", finishPage((WebView) host.findViewById(R.id.building_webview)));
        assertEquals(app.getString(R.string.tied_to_store_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeListShowsLoadingForEachPage() throws Exception {
        WebView web = (WebView) host(new BuildingFragment(null)).findViewById(R.id.building_webview);
        // The page's first list request, then its "more" for the next page.
        bridge(web).startLoading();
        idle();
        bridge(web).finishLoading();
        idle();
        // After the first page finishes, the loading dialog is gone; a second startLoading must
        // show it again, so the dialog appears for every page and not just once per screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        bridge(web).startLoading();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedHomeTabAndSearchScreenComeBack() throws Exception {
        // setup() takes the activity through create, start and resume with MainActivity's real
        // layout.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate(); // a configuration change: the tab is retained
        assertEquals("南京", text(main.get(), R.id.navi_textview_place));
        // Killed in the background, each screen comes back from its saved state.
        assertEquals("南京", text(StandIn.restored(main).get(), R.id.navi_textview_place));
        // The from extra names the calling screen; after a restore the search page call is checked
        // only by its prefix.
        Intent from = new Intent(app, SearchActivity.class).putExtra("from", "BuildingFragment");
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, from).setup();
        // StandIn.restored is given each controller, and its result is checked like a fresh
        // screen, so saved state alone must rebuild the city label and the search page call.
        assertTrue(finishPage(web(StandIn.restored(search).get())).startsWith("javascript:agent.searchPage("));
    }

    // 2. Search

    @Test
    public void searchScreenOpensWhileTheBrokerIsNotLoaded() throws Exception {
        // Even with no broker loaded the search screen must open, and its page call then carries
        // an empty Search_History array.
        StandIn.noBroker();
        assertTrue(finishPage(web(open(SearchActivity.class, "from", "BuildingFragment")))
                .contains("\"Search_History\":[]"));
    }

    @Test
    public void searchRecordsWordShowsResultsAndRepeatsHistory() throws Exception {
        // Opening a project detail first records a browse of 20001 for broker 10001, which the
        // search page later receives as Building_Id_Key.
        open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        // The search menu item of the building tab starts SearchActivity; build turns that intent
        // into the running screen.
        shadowOf(host(new BuildingFragment(null))).clickMenuItem(R.id.action_search);
        SearchActivity search = build(next(SearchActivity.class));
        assertTrue(finishPage(web(search)).contains("\"Building_Id_Key\":\"20001\""));
        TextView field = searchField(search);
        assertTrue(field.requestFocus());
        // Focus must be set on the shadow by hand, or the editor action below would not be sent
        // through a focused field.
        shadowOf(search).setCurrentFocus(field); // Robolectric's activity does not follow the focus itself
        field.setText("金陵");
        // IME_ACTION_SEARCH is the search key of the keyboard; after idling, the page is called
        // again with the typed word as key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(finishPage(web(search)).contains("\"key\":\"金陵\""));
        // The next search screen lists the word; its entries open the building and repeat the search.
        search = open(SearchActivity.class, "from", "BuildingFragment");
        WebView web = web(search);
        assertTrue(finishPage(web).contains("\"text\":\"金陵\""));
        // The title comes from the simple-info reply for new house 20001, as the page would show
        // it in its browse history.
        String title = fetch("/houses/simple-info?id=20001&type=new").getAsJsonObject().get("title").getAsString();
        // A Browse_History entry carries its title as data-title, and that title reaches the
        // project screen as housingTitle.
        jump(web, "type", "Browse_History", "buildingId", "20001", "data-title", title);
        assertEquals("金陵花园", next(NewHouseProjectDetailActivity.class).getStringExtra("housingTitle"));
        // A Search_History entry writes its word back into the field and runs the search again, so
        // the next page call carries it as key once more.
        jump(web, "type", "Search_History", "Str", "金陵");
        assertEquals("金陵", searchField(search).getText().toString());
        assertTrue(finishPage(web(search)).contains("\"key\":\"金陵\""));
    }

    @Test
    public void historiesKeepFiveNewestOfTheBrokerAndOneCopyOfAWord() throws Exception {
        // Both DAOs are used directly to seed the stores before the fragment runs.
        SearchDao searches = new SearchDao(app);
        BrowseDao browsed = new BrowseDao(app);
        // A word of another broker with the newest time, 100, checks that trimming and ordering
        // stay per broker.
        searches.add(word("other", "10002", 100));
        // Seven words and seven browsed buildings with times 0 to 6, two more than the five that
        // are kept.
        for (int i = 0; i < 7; i++) {
            searches.add(word("w" + i, "10001", i));
            SearchBrowseData b = new SearchBrowseData();
            b.setBuilding_Id_Key("b" + i);
            b.setBrokerId("10001");
            b.setTimestamp(i);
            browsed.add(b);
        }
        // Creating the fragment with w3 records that word again: it becomes newest and its older
        // copy goes, so the list is w3, w6, w5, w4, w2 while w0 and w1 fall off.
        host(new BuildingFragment("w3"));
        List<String> words = new ArrayList<>();
        searches.getSearchHistoryData("10001").forEach(h -> words.add(h.getText()));
        assertEquals(Arrays.asList("w3", "w6", "w5", "w4", "w2"), words);
        // Broker 10002's single word is untouched by 10001's trimming.
        assertEquals(1, searches.getSearchHistoryData("10002").size());
        List<String> ids = new ArrayList<>();
        browsed.getSearchBrowseData("10001").forEach(b -> ids.add(b.getBuilding_Id_Key()));
        // Browsed buildings are trimmed the same way, newest first, dropping b0 and b1.
        assertEquals(Arrays.asList("b6", "b5", "b4", "b3", "b2"), ids);
    }

    // 3. and 4. Project and apartment details

    @Test
    public void projectDetailShowsPageManagerAndCallsChatsFiles() throws Exception {
        // Opening the detail loads the project page for the id and stores a browse record, checked
        // below as the newest entry for 10001.
        NewHouseProjectDetailActivity d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        String url = shadowOf((WebView) d.findViewById(R.id.new_house_detail_webview)).getLastLoadedUrl();
        assertEquals("http://mobileapi.agentapp.example/app/newHouse.html?id=20001", url);
        // get reads the page over the network with URL.openStream, so the page's address must
        // answer with content that includes the detail.js script.
        assertTrue(get(url).contains("detail.js"));
        assertEquals("金陵花园", text(d, R.id.actionbar_title));
        assertEquals("20001", new BrowseDao(app).getSearchBrowseData("10001").get(0).getBuilding_Id_Key());
        // The manager's name arrives after a server reply, so the buttons are tapped only once it
        // shows.
        StandIn.waitFor(() -> "王经理".equals(text(d, R.id.project_manager_name)));
        d.findViewById(R.id.call_button).performClick();
        // The call button starts a dial intent rather than a screen, so next() is used without a
        // class and only the tel: data is checked.
        assertEquals("tel:13900000001", next().getDataString());
        d.findViewById(R.id.filing_customer_button).performClick();
        Intent filing = next(FilingCustomerActivity.class);
        assertEquals("20001", filing.getStringExtra("buildingId"));
        // HouseType tells the filing screen whether the id is a project or an apartment; the
        // apartment test expects NEW_APARTMENT instead.
        assertEquals(Constants.HouseType.NEW_HOUSE, filing.getSerializableExtra("HouseType"));
        d.findViewById(R.id.chat_button).performClick();
        next(AgentManagerChatActivity.class);
    }

    @Test
    public void projectDetailWithoutStoreOpensStoreScreen() throws Exception {
        // Broker 10003 has no store, so each of the three buttons must lead to the store screen
        // instead of its own action.
        login("10003");
        NewHouseProjectDetailActivity d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        for (int button : new int[] {R.id.filing_customer_button, R.id.chat_button, R.id.call_button}) {
            d.findViewById(button).performClick();
            next(MyInfoTiedToStoreActivity.class);
        }
        // With no broker at all, the filing button also falls back to the store screen.
        StandIn.noBroker();
        d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        d.findViewById(R.id.filing_customer_button).performClick();
        next(MyInfoTiedToStoreActivity.class);
    }

    @Test
    public void projectPageJumpsAndFadesTheBar() throws Exception {
        NewHouseProjectDetailActivity d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        WebView web = (WebView) d.findViewById(R.id.new_house_detail_webview);
        // From a project page, an apartment jump passes customertype new along with the apartment
        // id.
        jump(web, "type", "New_Apartment", "buildingId", "20001", "title", "金陵花园 三室两厅", "apartmentId", "21001");
        Intent apartment = next(NewHouseApartmentDetailActivity.class);
        assertEquals("21001", apartment.getStringExtra("apartmentId"));
        assertEquals("new", apartment.getStringExtra("customertype"));
        // Each page type with a building id and title must start its screen with that title as
        // housingTitle; both similar-house types reopen the project screen.
        Object[][] targets = {{"Large_Picture", LargePictureActivity.class}, {"Building_Dynamic", DynamicsActivity.class},
                {"Similar_District", NewHouseProjectDetailActivity.class}, {"Similar_Amount", NewHouseProjectDetailActivity.class},
                {"Building_Project", NewHouseProjectDetailActivity.class}};
        for (Object[] t : targets) {
            jump(web, "type", (String) t[0], "buildingId", "20005", "title", "鼓楼雅居");
            assertEquals("鼓楼雅居", next((Class<?>) t[1]).getStringExtra("housingTitle"));
        }
        // The intent checked after the pull-down is the next one started, so this untitled jump
        // must not start a screen before it.
        jump(web, "type", "Building_Project", "buildingId", "20005");
        // On this page a pull-down with an empty argument opens the large pictures of the page's
        // own building, 20001.
        bridge(web).pulldown("");
        idle();
        assertEquals("20001", next(LargePictureActivity.class).getStringExtra("buildingId"));
        // The fading bar's background drawable is reached through private fields read by
        // StandIn.field: helperBarHelper on the activity, then mBackground on the helper.
        ColorDrawable bar = (ColorDrawable) StandIn.field(FadingActionBarHelper.class,
                StandIn.field(NewHouseProjectDetailActivity.class, d, "helperBarHelper"), "mBackground");
        // Pairs of scroll offset and expected alpha: 40 gives 40*255/100, which is 102 in integer
        // division, and both 150 and -1 give the full 255.
        int[][] scrolls = {{40, 40 * 255 / 100}, {150, 255}, {-1, 255}};
        for (int[] s : scrolls) {
            bridge(web).scrollS(s[0]);
            idle();
            // The expected alpha also goes through a ColorDrawable, so both sides compare the
            // drawable's own stored value.
            ColorDrawable expected = new ColorDrawable(0xFFFFFFFF);
            expected.setAlpha(s[1]);
            assertEquals(expected.getAlpha(), bar.getAlpha());
        }
        // Scrolling back to the top makes the bar fully transparent again.
        bridge(web).scrollTop();
        idle();
        assertEquals(0, bar.getAlpha());
    }

    @Test
    public void apartmentDetailShowsPageFilesAndSharesTheApartment() throws Exception {
        // The page address is built from apartmentId 21001, not from the building id.
        NewHouseApartmentDetailActivity d = open(NewHouseApartmentDetailActivity.class, "buildingId", "20001",
                "apartmentId", "21001", "housingTitle", "金陵花园 三室两厅");
        WebView web = (WebView) d.findViewById(R.id.new_house_detail_webview);
        assertEquals("http://mobileapi.agency.example/app/newApartment.html?id=21001", shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("detail.js"));
        StandIn.waitFor(() -> "王经理".equals(text(d, R.id.project_manager_name)));
        // Filing from an apartment passes the apartment id and NEW_APARTMENT.
        d.findViewById(R.id.filing_customer_button).performClick();
        Intent filing = next(FilingCustomerActivity.class);
        assertEquals("21001", filing.getStringExtra("apartmentId"));
        assertEquals(Constants.HouseType.NEW_APARTMENT, filing.getSerializableExtra("HouseType"));
        // share waits until the share button has a listener, taps it, and returns the intent
        // wrapped in the chooser.
        Intent send = share(d);
        assertEquals("金陵花园 三室两厅", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with a newline and the apartment's picture address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://images.example/v1/tfs/a21001.png"));
        jump(web, "type", "Building_Project", "buildingId", "20001", "title", "金陵花园");
        // Jumping from an apartment page to its project passes an empty customertype, unlike the
        // new that a project page passes to an apartment.
        assertEquals("", next(NewHouseProjectDetailActivity.class).getStringExtra("customertype"));
    }

    // 5. Pictures

    @Test
    public void largePicturesShowTheBuildingsPicturesOneAtATime() throws Exception {
        NewHouseProjectDetailActivity d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        // The Large_Picture jump from the project page opens the pictures of building 20001.
        jump((WebView) d.findViewById(R.id.new_house_detail_webview), "type", "Large_Picture", "buildingId", "20001", "title", "金陵花园");
        LargePictureActivity pictures = build(next(LargePictureActivity.class));
        // Pictures arrive after a reply; the counter shows the 1-based position over the count,
        // 1/3 for the first of three.
        StandIn.waitFor(() -> "1/3".equals(text(pictures, R.id.currentPos)));
        assertEquals("金陵花园", text(pictures, R.id.tv_title));
        ((ViewPager) pictures.findViewById(R.id.viewpager)).setCurrentItem(2);
        // setCurrentItem(2) selects the third page, index 2, and the counter reads 3/3 without
        // idling.
        assertEquals("3/3", text(pictures, R.id.currentPos));
    }

    @Test
    public void publishedPhotoOpensEnlarged() throws Exception {
        // The photo is copied into the app's files directory; the first indoor entry names it by
        // file name only, the second by absolute path with type local.
        File taken = new File(app.getFilesDir(), "taken.png");
        Files.copy(Paths.get("stubs/data/files/u30001.png"), taken.toPath());
        // Gson's fromJson on a string is lenient, so unquoted names and single quotes parse into
        // the model passed as an extra.
        PublishSecondEntity model = new Gson().fromJson("{districtName:'金陵花园',indoorMap:[{url:'u30001.png'},{url:'"
                + taken.getAbsolutePath() + "',type:'local'}]}", PublishSecondEntity.class);
        PublishHouseSecondActivity publish = Robolectric.buildActivity(PublishHouseSecondActivity.class,
                new Intent(app, PublishHouseSecondActivity.class).putExtra("housingId", "30001").putExtra("model", model)).setup().get();
        GridView grid = (GridView) publish.findViewById(R.id.indoorGridview);
        // Both photos, the named one and the local file, must open enlarged in the same way.
        for (int photo = 0; photo < 2; photo++) {
            grid.performItemClick(grid.getAdapter().getView(photo, null, grid), photo, photo);
            PictureEnlargeActivity big = build(next(PictureEnlargeActivity.class));
            ImageView pic = (ImageView) big.findViewById(R.id.pic);
            // The picture is loaded later, so the wait ends only when a bitmap of width 64 is
            // shown.
            StandIn.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64);
            // Tapping the enlarged picture closes its screen.
            pic.performClick();
            assertTrue(big.isFinishing());
        }
    }

    // 6. Dynamics

    @Test
    public void dynamicsPraiseAndCancelChangeTheStoredPraises() throws Exception {
        NewHouseProjectDetailActivity d = open(NewHouseProjectDetailActivity.class, "buildingId", "20001", "housingTitle", "金陵花园");
        jump((WebView) d.findViewById(R.id.new_house_detail_webview), "type", "Building_Dynamic", "buildingId", "20001", "title", "金陵花园");
        DynamicsActivity dynamics = build(next(DynamicsActivity.class));
        WebView web = (WebView) dynamics.findViewById(R.id.custom_webview);
        String call = finishPage(web);
        // The dynamics call asks for building 20001's dynamics in the single-quoted form that
        // query unpacks.
        assertEquals("javascript:agent.searchIndexDynamic('{\"buildingId\":\"20001\"}',buildView)", call);
        JsonObject news = fetch("/new-houses/project-dynamic" + query(call)).getAsJsonArray().get(0).getAsJsonObject();
        // The dianzan jump takes dynamicId, userid and username from the first dynamic in the
        // server's reply, that is, its current praisers.
        jump(web, "type", "dianzan", "dynamicId", news.get("dynamicId").getAsString(),
                "userid", news.get("userid").getAsString(), "username", news.get("username").getAsString());
        // After praising, the app calls delePraiseName with both names and ids, broker 10001
        // appended last, and the server's stored praisers match.
        String praised = "javascript:delePraiseName('李娜,张伟','70002','10002,10001',buildView)";
        StandIn.waitFor(() -> praised.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("10002,10001", praisers(call));
        // Tapping again with 10001 in the list cancels the praise: only 10002 remains, both on the
        // page and on the server.
        jump(web, "type", "dianzan", "dynamicId", "70002", "userid", "10002,10001", "username", "李娜,张伟");
        StandIn.waitFor(() -> "javascript:delePraiseName('李娜','70002','10002',buildView)".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("10002", praisers(call));
    }

    // 7. Second-hand and rental houses

    @Test
    public void secondHandDetailListsSameDistrictHousesThatOpen() throws Exception {
        SecondHouseDetailActivity d = open(SecondHouseDetailActivity.class, "housingId", "30001", "housingTitle", "湖南路精装两房");
        WebView web = (WebView) d.findViewById(R.id.publish_second_hand_house_report_webview);
        assertEquals("http://mobileapi.example/app/secondHouse.html?id=30001", shadowOf(web).getLastLoadedUrl());
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("detail.js"));
        // The district id comes from the house's detail reply, so the list screen's query with
        // districtId 40001 follows from server data.
        String district = fetch("/houses/detail?id=30001&type=used").getAsJsonObject().get("districtId").getAsString();
        jump(web, "type", "Similar_District", "districtId", district, "title", "金陵花园");
        WebView list = (WebView) build(next(SecondHouseListActivity.class)).findViewById(R.id.publish_second_hand_house_webview);
        // The list screen loads its bundled asset page first; finishing that page makes the app
        // call oldHouseDistrictList.
        assertEquals("file:///android_asset/oldhouse_district_list.html", shadowOf(list).getLastLoadedUrl());
        String call = finishPage(list);
        assertTrue(call.startsWith("javascript:agent.oldHouseDistrictList("));
        assertEquals("?districtId=40001&startIndex=0&count=10", query(call));
        // Three houses share that district.
        assertEquals(3, fetch("/used-houses/similar" + query(call)).getAsJsonArray().size());
        // A tap in the list opens the tapped house's own detail by housingId.
        jump(list, "type", "Similar_District", "housingId", "30003", "title", "金陵花园南北三房");
        assertEquals("30003", next(SecondHouseDetailActivity.class).getStringExtra("housingId"));
        // A Similar_Amount jump opens the same list screen, told apart by the type extra.
        jump(web, "type", "Similar_Amount", "housingId", "30001", "amounts", "260", "title", "湖南路精装两房");
        assertEquals("Similar_Amount", next(SecondHouseListActivity.class).getStringExtra("type"));
        // A bare Large_Picture jump from a second-hand page passes customertype used.
        jump(web, "type", "Large_Picture");
        assertEquals("used", next(LargePictureActivity.class).getStringExtra("customertype"));
    }

    @Test
    public void rentalDetailListsSamePriceRentalsFromTheFirst() throws Exception {
        RentalHouseDetailActivity d = open(RentalHouseDetailActivity.class, "housingId", "50001", "housingTitle", "新街口整租一室");
        WebView web = (WebView) d.findViewById(R.id.publish_second_hand_house_report_webview);
        assertEquals("http://mobileapi.example/app/rentalHouse.html?id=50001", shadowOf(web).getLastLoadedUrl());
        jump(web, "type", "Similar_Amount", "housingId", "50001", "title", "新街口整租一室");
        WebView list = (WebView) build(next(RentalHouseListActivity.class)).findViewById(R.id.publish_second_hand_house_webview);
        assertEquals("file:///android_asset/rental_amounts_list.html", shadowOf(list).getLastLoadedUrl());
        String call = finishPage(list);
        // The rental list asks for rentals similar to 50001 with distance 10 and price 100,
        // starting at index 0 with pages of ten.
        assertEquals("?housingId=50001&distance=10&price=100&startIndex=0&count=10", query(call));
        JsonObject rental = fetch("/rent-houses/similar" + query(call)).getAsJsonArray().get(0).getAsJsonObject();
        // The first rental of the reply is tapped, so the detail opened must be that rental,
        // 50003.
        jump(list, "type", "Similar_Amount", "housingId", rental.get("housingId").getAsString(), "title", rental.get("title").getAsString());
        assertEquals("50003", next(RentalHouseDetailActivity.class).getStringExtra("housingId"));
    }

    // 8. Share

    @Test
    public void shareButtonSharesTheHousesTitlePageAndPicture() throws Exception {
        // The share helper waits for the house to load before tapping share.
        Intent send = share(open(SecondHouseDetailActivity.class, "housingId", "30001", "housingTitle", "湖南路精装两房"));
        assertEquals("湖南路精装两房", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins three lines: a bracketed location with the building name, then the page
        // address, then the first picture's address.
        assertEquals("[鼓楼区 湖南路]金陵花园\nhttp://mobileapi.example/app/secondHouse.html?id=30001\n"
                + "http://images.example/v1/tfs/u30001.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // 9. Pick buildings for a customer

    @Test
    public void baoHousesReportsTheCustomerToABuilding() throws Exception {
        // rows waits until the list holds buildings; with customertype new and a customer id, each
        // row offers to report that customer.
        DragListView list = rows(open(BaoHousesActivity.class, "customertype", "new", "customerId", "70004", "tel", "13900000004"));
        assertEquals(Arrays.asList("金陵花园", "鼓楼雅居", "钟山府", "河西雅苑"), names(list));
        // state builds the row from the adapter, so it reads the data, not what happens to be on
        // screen.
        assertEquals("报备", state(list, "金陵花园"));
        // report taps the row and confirms the two-button dialog; the row's state changes once the
        // server replies.
        report(list, "金陵花园");
        StandIn.waitFor(() -> "已报备".equals(state(list, "金陵花园")));
        // The customer's details reply now lists the reported building first, with status 110.
        JsonObject filed = fetch("/customers/details?customerId=70004&startIndex=0&count=10").getAsJsonObject()
                .getAsJsonArray("transcations").get(0).getAsJsonObject();
        assertEquals("金陵花园", filed.get("buildingName").getAsString());
        assertEquals("110", filed.get("status").getAsString());
    }

    @Test
    public void baoHousesShowSoldAndDealLimitErrors() throws Exception {
        BaoHousesActivity bao = open(BaoHousesActivity.class, "customertype", "new", "customerId", "70004", "tel", "13900000004");
        // A sold building leaves the row unchanged and shows the server's message as a toast.
        report(rows(bao), "钟山府");
        StandIn.waitFor(() -> "该房源已售出，位置：南京市玄武区钟山钟山府".equals(ShadowToast.getTextOfLatestToast()));
        // customertype used switches the screen's header label and its list to second-hand houses.
        BaoHousesActivity used = open(BaoHousesActivity.class, "customertype", "used", "customerId", "70005", "tel", "13900000005");
        assertEquals(app.getString(R.string.common_baobei_er_houses), text(used, R.id.houses_IV));
        DragListView list = rows(used);
        // A house over the deal limit is refused with a toast; another one in the same list is
        // then accepted and marked as booked.
        report(list, "金陵花园顶层复式");
        StandIn.waitFor(() -> "成交金额过大，不能超过600".equals(ShadowToast.getTextOfLatestToast()));
        report(list, "金陵花园南北三房");
        StandIn.waitFor(() -> "已预约".equals(state(list, "金陵花园南北三房")));
    }

    @Test
    public void baoHousesWithoutCustomerReturnsThePick() throws Exception {
        // The ids already chosen arrive as a serializable Object array under idslist, so 20005's
        // row shows as selected.
        BuildingHousingId chosen = new BuildingHousingId();
        chosen.setId("20005");
        Bundle extras = new Bundle();
        extras.putSerializable("idslist", new Object[] {chosen});
        // Without customerId the screen picks a building for its caller instead of reporting one.
        BaoHousesActivity bao = build(new Intent(app, BaoHousesActivity.class).putExtra("customertype", "new").putExtras(extras));
        DragListView list = rows(bao);
        assertEquals("已选择", state(list, "鼓楼雅居"));
        // Tapping and confirming here finishes the screen with result code 2, carrying the row's
        // list position 0, its name and its building id.
        report(list, "金陵花园");
        assertTrue(bao.isFinishing());
        assertEquals(2, shadowOf(bao).getResultCode());
        Intent pick = shadowOf(bao).getResultIntent();
        assertEquals(0, pick.getIntExtra("position", -1));
        assertEquals("金陵花园", pick.getStringExtra("houses_data"));
        assertEquals("20001", pick.getStringExtra("houses_id"));
    }

    @Test
    public void baoHousesChangeCityThroughTheCityList() throws Exception {
        BaoHousesActivity bao = open(BaoHousesActivity.class, "customertype", "new", "customerId", "70004", "tel", "13900000004");
        DragListView list = rows(bao);
        // Tapping the city label starts the city list, which build then runs from that intent.
        bao.findViewById(R.id.houses_city_TV).performClick();
        Intent pick = next(SelectCityActivity.class);
        SelectCityActivity cities = build(pick);
        ListView cityList = (ListView) cities.findViewById(R.id.city_list);
        List<String> names = new ArrayList<>();
        // Each adapter item is a City, and its name is read through getCityInfo.
        for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
            names.add(((City) cityList.getAdapter().getItem(i)).getCityInfo().getCityName());
        }
        // The expected order has the first city repeated in third place; position 3 is the fourth
        // city.
        assertEquals(Arrays.asList("南京市", "北京市", "南京市", "上海市", "苏州市"), names);
        cityList.performItemClick(cityList.getAdapter().getView(3, null, cityList), 3, 3);
        // Robolectric does not pass a result back on its own, so the city screen's result code and
        // intent are forwarded to the building screen.
        shadowOf(bao).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // After the city changes, the list reloads with that city's single building and the label
        // shows the short name.
        StandIn.waitFor(() -> names(list).equals(Arrays.asList("浦江名苑")));
        assertEquals("上海", text(bao, R.id.houses_city_TV));
    }

    @Test
    public void cityListShowsTheCitiesArrivingAfterItOpens() throws Exception {
        // As 10003 the city info is not awaited at login, so the cities may arrive after the list
        // opens; the list must then grow to four.
        login("10003");
        ListView cityList = (ListView) open(SelectCityActivity.class).findViewById(R.id.city_list);
        StandIn.waitFor(() -> cityList.getCount() == 4);
    }

    @Test
    public void baoHousesLoadMoreAsksFromTheListSizeAndStopsOnAnEmptyPage() throws Exception {
        DragListView list = rows(open(BaoHousesActivity.class, "customertype", "new", "customerId", "70004", "tel", "13900000004"));
        // After the first page the list allows loading more.
        assertTrue(loadMore(list));
        ((View) StandIn.field(DragListView.class, list, "mFooterContainer")).performClick();
        // Clicking the footer asks for another page; an empty page turns loading more off and the
        // four rows stay.
        StandIn.waitFor(() -> !loadMore(list));
        assertEquals(4, names(list).size());
    }

    /** The building tab: the fragment in R.id.container, as MainActivity (whose layout is the tabs issue's) holds it. */
    private static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity gets a container with id R.id.container, so the fragment gets
        // the same slot it uses in MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.container);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        // executePendingTransactions runs the add at once, so the fragment's views exist when the
        // caller looks them up.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /**
     * extras alternate name and value, and an odd count throws ArrayIndexOutOfBoundsException; the
     * activity is fully set up before it is returned.
     */
    private <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(app, c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent i) throws Exception {
        // The screen class comes from the intent's component name, so an intent taken by next()
        // can be started as the real activity; the cast to T is unchecked.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.building_webview);
    }

    private static TextView searchField(Activity a) {
        // The field is the SearchView's inner text view, looked up by the platform name
        // android:id/search_src_text.
        return (TextView) a.findViewById(a.getResources().getIdentifier("android:id/search_src_text", null, null));
    }

    /** The next screen (or other activity intent) the app starts, waiting for replies to arrive. */
    private Intent next() throws Exception {
        // A one-element array lets the lambda hand out the intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call to next() sees a different start.
        StandIn.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private Intent next(Class<?> screen) throws Exception {
        Intent i = next();
        // Class names are compared so that a wrong screen fails with both names shown.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** What the page sends when tapped: android_api.notifyIM_Jump(JSON.stringify({key: value, ...})). */
    private static void jump(WebView web, String... pairs) {
        // Later pairs with the same key replace earlier ones; the JSON goes straight to the bridge
        // object, just as the page's own call would deliver it.
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        bridge(web).notifyIM_Jump(o.toString());
        idle();
    }

    private static InJavaScript bridge(WebView web) {
        // The object the app registered under android_api, cast to InJavaScript, so its methods
        // can be called as the page would.
        return (InJavaScript) shadowOf(web).getJavascriptInterface("android_api");
    }

    /** Fires the page-finished callback as the WebView does after loading; returns what the app ran next. */
    private static String finishPage(WebView web) {
        ShadowWebView s = shadowOf(web);
        // Robolectric renders no pages, so onPageFinished is fired by hand with the current URL;
        // if the app loads nothing in reply, the returned URL is that same page.
        s.getWebViewClient().onPageFinished(web, s.getLastLoadedUrl());
        idle();
        return s.getLastLoadedUrl();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work posted by bridge calls and
        // page callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The query a page sends for the app's call agent.f('<json>',buildView) or agent.f("<json>",buildView). */
    private static String query(String call) throws Exception {
        // Takes the text between the first parenthesis and the trailing ,buildView), for example
        // '{"buildingId":"20001"}' with its single quotes.
        String arg = call.substring(call.indexOf('(') + 1, call.lastIndexOf(",buildView)"));
        // A double-quoted argument is a JSON string literal and is unescaped by parsing; a
        // single-quoted one has its quotes stripped and \' turned back into a quote, so the
        // dynamics call yields ?buildingId=20001.
        String json = arg.startsWith("\"") ? JsonParser.parseString(arg).getAsString()
                : arg.substring(1, arg.length() - 1).replace("\\'", "'");
        StringBuilder q = new StringBuilder();
        // Members keep their JSON order; the first gets ?, the rest &, and values are URL-encoded
        // as UTF-8, so Chinese words become percent escapes.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            q.append(q.length() == 0 ? '?' : '&').append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
        }
        return q.toString();
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The data of the server's reply to a GET, as a page fetches it. */
    private static JsonElement fetch(String path) throws Exception {
        // StandIn.get gives the whole reply object; only its data member is returned.
        return StandIn.get(path).get("data");
    }

    private static String praisers(String call) throws Exception {
        // The userid of the first dynamic in a fresh reply, which the dynamics test treats as the
        // stored list of praisers.
        return fetch("/new-houses/project-dynamic" + query(call)).getAsJsonArray().get(0).getAsJsonObject().get("userid").getAsString();
    }

    /**
     * One search history entry for the given broker; higher times count as newer in the history
     * test.
     */
    private static SearchHistoryData word(String text, String brokerId, long time) {
        SearchHistoryData h = new SearchHistoryData();
        h.setText(text);
        h.setBrokerId(brokerId);
        h.setTimestamp(time);
        return h;
    }

    /** Taps share once the house has loaded; returns what goes to the share chooser. */
    private Intent share(Activity detail) throws Exception {
        ImageButton share = (ImageButton) detail.findViewById(R.id.action_share);
        // Waits until the share button has a listener set, since tapping before that would start
        // nothing.
        StandIn.waitFor(share::hasOnClickListeners);
        share.performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner intent that the chooser offers is its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static DragListView rows(Activity bao) throws Exception {
        DragListView list = (DragListView) bao.findViewById(R.id.houses_LV);
        // The list fills from a server reply, so this waits for at least one building row.
        StandIn.waitFor(() -> !names(list).isEmpty());
        return list;
    }

    private static List<String> names(DragListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Headers, footers and other non-building items are skipped, so indexes here count
            // buildings only.
            if (item instanceof BuildingListInfo) {
                names.add(((BuildingListInfo) item).getBuildingName());
            }
        }
        return names;
    }

    private static int position(DragListView list, String name) {
        // Adding the header count turns a building index into an adapter position; a missing name
        // gives -1 plus the header count.
        return names(list).indexOf(name) + list.getHeaderViewsCount();
    }

    private static String state(DragListView list, String name) {
        // The row is built fresh with no recycled view, so it reflects the current data even when
        // off screen.
        View row = list.getAdapter().getView(position(list, name), null, list);
        return ((TextView) row.findViewById(R.id.baobei_state)).getText().toString();
    }

    /** Taps the row of name and confirms the dialog. */
    private static void report(DragListView list, String name) {
        int i = position(list, name);
        // performItemClick needs the row view, its position and an id; the position is passed as
        // the id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // The confirmation dialog is the latest one shown; its OK button carries out the action
        // before idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok).performClick();
        idle();
    }

    private static boolean loadMore(DragListView list) {
        try {
            // mEnablePullLoad is private in DragListView and read through StandIn.field; any
            // failure of that read becomes a test failure.
            return (Boolean) StandIn.field(DragListView.class, list, "mEnablePullLoad");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
