/*
 * Drives the house-publishing screens under Robolectric against the StubServer, then reads the
 * server's JSON API to check what it stored. Each screen is built with open, and the intent it
 * starts is taken with next and opened as the following screen. Results go back to the caller with
 * result, and helpers such as pickCommunity, fillStepOne and addPhoto chain these steps into a
 * user's path. State shared across calls includes the Application singleton with broker 10001, the
 * server that the rule resets for each test, and the latest dialog and toast, which helpers read
 * right after the click that shows them. Server replies arrive on other threads, so checks wait
 * through StandIn.waitFor, which keeps idling the main looper.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.activity.MyInfoTiedToStoreActivity;
import com.quanoto.app.agentmanager.activity.PictureEnlargeActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseCommunityActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseRentActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseRentTwoActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseSecondActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseSecondTwoActivity;
import com.quanoto.app.agentmanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.agentmanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.agentmanager.activity.RentalHouseDetailActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.fragment.PublishFragment;
import com.quanoto.lib.bean.AreaData;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.dao.PublishHouseEntity;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.util.GetCodeButton;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StubServer;

/** Publishing houses for sale and for rent, and the broker's published houses (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * The rule wraps setUp as well as the test, so the server is up and reset before cities() and
     * login() read from it, and the app's static singletons are cleared after every test.
     */
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * The same instance that StandIn.login fills; the first test blanks its broker's store code,
     * which is harmless because login runs again before each test.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Blocks until the app's city-list callback fires, so screens that need the city's
        // communities find the list loaded.
        StandIn.cities();
        // Seed user 10001 becomes user and broker; every publisherId=10001 query below depends on
        // this id.
        StandIn.login("10001");
    }

    @Test
    public void publishTabOpensSaleOrRentAndWithoutStoreTheStoreScreen() throws Exception {
        // A bare host activity records the intents the fragment's buttons start, so next(host) can
        // read them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PublishFragment tab = new PublishFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit at once, so tab.getView() is not null when the buttons are clicked.
        host.getSupportFragmentManager().executePendingTransactions();
        tab.getView().findViewById(R.id.button1).performClick();
        // With the seed broker's store code, button1 opens the sale form and button2 the rent
        // form.
        assertEquals(PublishHouseSecondActivity.class.getName(), next(host).getComponent().getClassName());
        tab.getView().findViewById(R.id.button2).performClick();
        assertEquals(PublishHouseRentActivity.class.getName(), next(host).getComponent().getClassName());

        // Once the store code is empty, the same rent button sends the broker to the store-binding
        // screen instead.
        app.getBrokerInfo().setStoreCode("");
        tab.getView().findViewById(R.id.button2).performClick();
        assertEquals(MyInfoTiedToStoreActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void saleIsPublishedWithItsPhotos() throws Exception {
        PublishHouseSecondActivity one = open(PublishHouseSecondActivity.class, new Intent());
        // Null takes the first listed community, which pickCommunity checks is 玄武湖畔.
        pickCommunity(one, null);
        fillStepOne(one, R.id.area_house, R.id.price_house);
        // The layout grid gets a camera photo, then the indoor grid gets an album photo.
        addPhoto(one, R.id.gridview, R.id.picture);
        addPhoto(one, R.id.indoorGridview, R.id.photo);
        ((AdapterView<?>) one.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Intent enlarge = next(one);
        assertEquals("local", ((PhotoUrlInfo) enlarge.getSerializableExtra("path")).getType());
        open(PictureEnlargeActivity.class, enlarge);

        Intent toTwo = clickNext(one);
        // Step one hands its indoor photos to step two in the indoor extra; one was added, so the
        // size is 1.
        assertEquals(1, ((ArrayList<?>) toTwo.getSerializableExtra("indoor")).size());
        PublishHouseSecondTwoActivity two = open(PublishHouseSecondTwoActivity.class, toTwo);
        pick(two, R.id.propertyText);
        pick(two, R.id.decorateText);
        pick(two, R.id.towardText);
        // Tags come from a lookup, so the grid must be filled before a cell is tapped.
        lookupsLoaded(two);
        ((AdapterView<?>) two.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Sure keeps the tick, so facilities[0], code 1, is stored as selected.
        tickFirstFacility(two, R.id.sure);
        // Marks the house urgent, which the detail returns as true.
        two.findViewById(R.id.hurry).performClick();
        ((EditText) two.findViewById(R.id.brightEdit)).setText("近地铁");
        byText(two, "发布").performClick();
        StandIn.waitFor(two::isFinishing);
        // Step two's result goes back to step one, which then finishes as well, so both screens
        // close after publishing.
        result(two, one, toTwo);
        assertTrue(one.isFinishing());

        // The server was reset for this test; the first listed sale is taken as the new house, and
        // its title confirms it.
        JSONObject listed = get("/houses/published?publisherId=10001&buildingType=used").getJSONArray("data").getJSONObject(0);
        assertEquals("玄武湖畔", listed.getString("title"));
        String id = listed.getString("housingId");
        // Photos are uploaded after the publish request, so the detail is polled until one indoor
        // photo and one layout photo are stored.
        StandIn.waitFor(() -> detail("/used-houses/detail?housingId=" + id).optJSONArray("indoorMap").length() == 1
                && detail("/used-houses/detail?housingId=" + id).optJSONArray("apartmentLayout").length() == 1);
        JSONObject house = detail("/used-houses/detail?housingId=" + id);
        // 70年, 毛坯 and 东 are the pickers' first rows; 89.5 and the 5/18 floor come from
        // fillStepOne, room 1 from 1室, 住宅 from the house type and 40005 from the picked community.
        assertEquals("70年 毛坯 东 true 40005 89.5 1 5 18 住宅 近地铁", house.getString("propertyRight") + " "
                + house.getString("renovation") + " " + house.getString("orientation") + " " + house.getString("urgent")
                + " " + house.getString("districtId") + " " + house.getString("floorSpace") + " " + house.getString("room")
                + " " + house.getString("floorNumber") + " " + house.getString("floorSum") + " "
                + house.getJSONArray("floorType").getJSONObject(0).getString("type") + " " + house.getString("sellingPoint"));
        assertEquals("{\"tagId\":\"102\",\"selected\":true}", house.getJSONArray("tags").get(1).toString());
        assertEquals("{\"code\":\"1\",\"selected\":true}", house.getJSONArray("facilities").get(0).toString());
        String image = house.getJSONArray("indoorMap").getJSONObject(0).getString("url");
        // The stored image name must be fetchable from the image host, which shows the upload
        // reached it.
        assertEquals(200, ((HttpURLConnection) new URL("http://image.example/v1/tfs/" + image).openConnection()).getResponseCode());
    }

    @Test
    public void rentWithATypedCommunityAndAChangedNumberIsPublished() throws Exception {
        PublishHouseRentActivity one = open(PublishHouseRentActivity.class, new Intent());
        // A typed name outside the list is stored as the title with an empty districtId, hence the
        // double space below.
        pickCommunity(one, "无名小区");
        fillStepOne(one, R.id.area, R.id.price);
        // One tap turns the rent type to 整租, which the server stores as rantTypeCode 1.
        one.findViewById(R.id.renttype).performClick();
        assertEquals("整租", ((TextView) one.findViewById(R.id.renttype)).getText().toString());
        Intent toTwo = clickNext(one);
        PublishHouseRentTwoActivity two = open(PublishHouseRentTwoActivity.class, toTwo);
        pick(two, R.id.decorateText);
        pick(two, R.id.towardText);
        lookupsLoaded(two);
        ((AdapterView<?>) two.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // A tick in the facilities dialog is dropped by its Cancel, which closes it.
        tickFirstFacility(two, R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Modify unlocks the contact number, and a changed number then needs an SMS code.
        two.findViewById(R.id.modify).performClick();
        ((EditText) two.findViewById(R.id.tellEdit)).setText("13900000009");
        two.findViewById(R.id.btn_getcode).performClick();
        // The code is read from the screen's private button field; getVcode stays null until the
        // server's reply has arrived.
        GetCodeButton sms = (GetCodeButton) StandIn.field(PublishHouseRentTwoActivity.class, two, "mGetCodeButton");
        StandIn.waitFor(() -> sms.getVcode() != null);
        ((EditText) two.findViewById(R.id.code)).setText(sms.getVcode());
        byText(two, "发布").performClick();
        StandIn.waitFor(two::isFinishing);
        // On success, step two ends with result code 3 for step one.
        assertEquals(3, shadowOf(two).getResultCode());

        String id = get("/houses/published?publisherId=10001&buildingType=leased").getJSONArray("data")
                .getJSONObject(0).getString("housingId");
        JSONObject house = detail("/rent-houses/detail?housingId=" + id);
        // Title is the typed name, districtId is empty, rent type is 1, the number is the new one,
        // the publisher comes from the seed, and urgent is 0 because hurry was never tapped.
        assertEquals("无名小区  1 13900000009 张伟 0", house.getString("title") + " " + house.getString("districtId") + " "
                + house.getString("rantTypeCode") + " " + house.getString("publisherTel") + " "
                + house.getString("publisher") + " " + house.getString("urgent"));
        // The cancelled tick leaves every facility unselected.
        assertFalse(house.getJSONArray("facilities").toString().contains("true"));
    }

    @Test
    public void publishedSaleIsEditedFromTheStoredHouse() throws Exception {
        // The published list is a WebView page; nothing loads under Robolectric, so onPageFinished
        // is called by hand.
        PublishedSecondHouseActivity list = open(PublishedSecondHouseActivity.class, new Intent());
        WebView page = list.findViewById(R.id.publish_second_hand_house_webview);
        ((CustomWebViewClient.WebViewClientlistener) list).onPageFinished(page, "");
        String call = shadowOf(page).getLastLoadedUrl();
        // The app answers a finished page by calling the page's getPublishList with the broker id
        // and the sale type.
        assertTrue(call, call.startsWith("javascript:agent.getPublishList('{") && call.contains("\"publisherId\":\"10001\"")
                && call.contains("\"buildingType\":\"used\"") && call.endsWith("',buildView)"));

        // Update fetches the house before it starts the edit screen, so the test waits for the
        // started intent.
        jump(page, "update", "30001");
        StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PublishHouseSecondActivity one = open(PublishHouseSecondActivity.class, next(list));
        // Step one is prefilled from the stored house 30001.
        assertEquals("金陵花园 12/18", text(one, R.id.community) + " " + text(one, R.id.number1));
        ((EditText) one.findViewById(R.id.price_house)).setText("250");
        Intent toTwo = clickNext(one);
        PublishHouseSecondTwoActivity two = open(PublishHouseSecondTwoActivity.class, toTwo);
        assertEquals("70年 精装 南北", text(two, R.id.propertyText) + " " + text(two, R.id.decorateText) + " "
                + text(two, R.id.towardText));
        lookupsLoaded(two);
        ((AdapterView<?>) two.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        byText(two, "发布").performClick();
        StandIn.waitFor(two::isFinishing);

        // House 30001 is updated in place: amounts is now 250, the other fields and the remote
        // photo u30001.png are kept, and the broker still has 2 sales, so no new house was added.
        JSONObject house = detail("/used-houses/detail?housingId=30001");
        assertEquals("250 精装 南北 70年", house.getString("amounts") + " " + house.getString("renovation") + " "
                + house.getString("orientation") + " " + house.getString("propertyRight"));
        assertEquals("u30001.png", house.getJSONArray("indoorMap").getJSONObject(0).getString("url"));
        assertEquals(2, get("/houses/published?publisherId=10001&buildingType=used").getJSONArray("data").length());
    }

    @Test
    public void publishedRentalsOpenEditTakeOffPutBackAndDelete() throws Exception {
        // The rental list uses the same WebView id as the sale list.
        PublishedRentalHouseActivity list = open(PublishedRentalHouseActivity.class, new Intent());
        WebView page = list.findViewById(R.id.publish_second_hand_house_webview);
        // Building_Project opens the detail screen with the housingId and the title that jump
        // always sends.
        jump(page, "Building_Project", "50001");
        Intent detail = next(list);
        assertEquals(RentalHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("50001 新街口整租一室", detail.getStringExtra("housingId") + " " + detail.getStringExtra("housingTitle"));

        // Update fetches the rental, then opens the rent form prefilled with its community, type,
        // floor and price.
        jump(page, "update", "50001");
        StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PublishHouseRentActivity edit = open(PublishHouseRentActivity.class, next(list));
        assertEquals("新街口公寓 整租 8/24 3200", text(edit, R.id.community) + " " + text(edit, R.id.renttype) + " "
                + text(edit, R.id.number1) + " " + text(edit, R.id.price));

        // DownList takes the house off (listed 0) and upList puts it back (listed 1); both
        // requests are async, so each change is awaited on the server.
        jump(page, "downList", "50001");
        StandIn.waitFor(() -> "0".equals(listed("50001")));
        jump(page, "upList", "50001");
        StandIn.waitFor(() -> "1".equals(listed("50001")));
        ((CustomWebViewClient.WebViewClientlistener) list).onPageFinished(page, "");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"buildingType\":\"leased\""));
        // Delete removes the house from the listing, and the page then reloads the local rent
        // page.
        jump(page, "delete", "50001");
        StandIn.waitFor(() -> listed("50001") == null);
        StandIn.waitFor(() -> "file:///android_asset/my_release_rent.html".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void stepOneRefusesMissingOrWrongFields() throws Exception {
        // Step one checks its fields in a fixed order and toasts the first problem, so the test
        // fills one field per click.
        PublishHouseSecondActivity one = open(PublishHouseSecondActivity.class, new Intent());
        View next = byText(one, "下一步");
        next.performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        pickCommunity(one, "无名小区");
        next.performClick();
        assertEquals("请选择户型", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.structure).performClick();
        // Confirming with untouched pickers takes their first rows as the layout.
        dialog().findViewById(R.id.sure).performClick();
        next.performClick();
        assertEquals("请选择房屋类型", ShadowToast.getTextOfLatestToast());
        // One tap sets the house type.
        one.findViewById(R.id.floortype).performClick();
        next.performClick();
        assertEquals("请填写所在楼层和总楼层", ShadowToast.getTextOfLatestToast());
        // Each row holds floor, total and expected toast: an empty floor, a zero floor, a zero
        // total and a floor above the total are each refused.
        for (String[] floor : new String[][] {{"", "18", "请填写所在楼层和总楼层"}, {"0", "18", "请输入正确的楼层"},
                {"5", "0", "请输入正确的楼层"}, {"19", "18", "所在楼层不能大于总楼层"}}) {
            setFloor(one, floor[0], floor[1]);
            assertEquals(floor[2], ShadowToast.getTextOfLatestToast());
        }
        // A floor of -1 is accepted and shown as -1/18, while 0 was refused above.
        setFloor(one, "-1", "18");
        assertEquals("-1/18", text(one, R.id.number1));
        next.performClick();
        // An empty area and an area of 0 get the same toast.
        assertEquals("请输入正确的建筑面积", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.area_house)).setText("0");
        next.performClick();
        assertEquals("请输入正确的建筑面积", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.area_house)).setText("60");
        next.performClick();
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.price_house)).setText("120");
        next.performClick();
        // With every field valid, next starts step two.
        assertNotNull(next(one));
    }

    @Test
    public void stepTwoRefusesMissingFieldsWrongCodeUnknownTextAndServerErrors() throws Exception {
        // A rent model with only urgent set is enough to open step two.
        PublishRentEntity model = new PublishRentEntity();
        model.setUrgent("0");
        Intent intent = new Intent().putExtra("model", model);
        PublishHouseRentTwoActivity two = open(PublishHouseRentTwoActivity.class, intent);
        lookupsLoaded(two);
        View publish = byText(two, "发布");
        publish.performClick();
        assertEquals("请选择装修情况", ShadowToast.getTextOfLatestToast());
        pick(two, R.id.decorateText);
        publish.performClick();
        assertEquals("请选择朝向", ShadowToast.getTextOfLatestToast());
        pick(two, R.id.towardText);
        ((EditText) two.findViewById(R.id.contactEdit)).setText("");
        publish.performClick();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.contactEdit)).setText("张伟");
        publish.performClick();
        assertEquals("请至少选择一个房源标签", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) two.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // One modify tap unlocks the number, and an empty code is refused; a second tap locks it
        // again, as the next publish reaches the text check instead.
        two.findViewById(R.id.modify).performClick();
        publish.performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        two.findViewById(R.id.modify).performClick();
        ((TextView) two.findViewById(R.id.decorateText)).setText("全新装修");
        publish.performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        // An edit of a house the server no longer has: its error is shown and the form stays.
        PublishRentEntity stored = new PublishRentEntity();
        stored.setUrgent("0");
        stored.setRentType("1");
        stored.setContacts("张伟");
        // HousingId 59999 makes this an edit of a house the server does not have.
        intent = new Intent().putExtra("housingId", "59999").putExtra("model", stored);
        PublishHouseRentTwoActivity edit = open(PublishHouseRentTwoActivity.class, intent);
        lookupsLoaded(edit);
        pick(edit, R.id.decorateText);
        pick(edit, R.id.towardText);
        ((AdapterView<?>) edit.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        byText(edit, "发布").performClick();
        // The server's error text comes back as a toast.
        StandIn.waitFor(() -> "楼盘编号错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // An edit on either step two whose lookups failed (the server was not answering): publish is refused, as no
        // tag is selected, and the form stays.
        PublishSecondEntity sale = new PublishSecondEntity();
        sale.setUrgent("false");
        sale.setContacts("张伟");
        // Runs once with the rent model and once with the sale model, both reusing the intent that
        // carries housingId 59999.
        for (PublishHouseEntity house : new PublishHouseEntity[] {stored, sale}) {
            house.setRenovation("精装");
            house.setOrientation("南北");
            intent.putExtra("model", house);
            Class<? extends Activity> screen = house == sale ? PublishHouseSecondTwoActivity.class : PublishHouseRentTwoActivity.class;
            // Each failed lookup shows a toast; sale has one lookup more (property right), so 5
            // toasts against 4.
            int shown = ShadowToast.shownToastCount();
            // Lookups fail while the server is down; finally restarts it on port 80 even on a
            // timeout, so the rule and later tests still reach it.
            StubServer.stop();
            Activity failed;
            try {
                failed = open(screen, intent);
                StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + (house == sale ? 5 : 4));
            } finally {
                StubServer.start(80);
            }
            // The tag grid stayed empty, so publishing is refused.
            byText(failed, "发布").performClick();
            assertEquals("请至少选择一个房源标签", ShadowToast.getTextOfLatestToast());
            assertFalse(failed.isFinishing());
        }
    }

    @Test
    public void photoIdsKeepRemotePhotosAndTakeNewIdsInOrder() throws Exception {
        // The remote photo has no type, and only the local one is typed local.
        PhotoUrlInfo remote = new PhotoUrlInfo();
        remote.setUrl("u30001.png");
        PhotoUrlInfo local = new PhotoUrlInfo();
        local.setType("local");
        local.setUrl("/sdcard/a.jpg");
        // The screens are built but not set up, since getImageID needs only the photo list and the
        // ids.
        PublishHouseSecondTwoActivity sale = Robolectric.buildActivity(PublishHouseSecondTwoActivity.class).get();
        PublishHouseRentTwoActivity rent = Robolectric.buildActivity(PublishHouseRentTwoActivity.class).get();
        String[] ids = {"T1.jpg", "T2.jpg"};
        // Remote keeps its url and each local takes the next id in order: remote, local, local
        // gives u30001.png, T1.jpg, T2.jpg.
        assertEquals("u30001.png,T1.jpg,T2.jpg", sale.getImageID(Arrays.asList(remote, local, local), ids));
        assertEquals("T1.jpg,u30001.png", rent.getImageID(Arrays.asList(local, remote), ids));
        // Local photos without an id are left out.
        assertEquals("T1.jpg,u30001.png", sale.getImageID(Arrays.asList(local, remote, local, local), new String[] {"T1.jpg"}));
        // No ids and no remote photo give an empty string on both screens.
        assertEquals("", rent.getImageID(Arrays.asList(local), new String[0]));
        assertEquals("", sale.getImageID(Arrays.asList(local), new String[0]));
    }

    // --- steps the tests share ---

    /** The nearest community of the city, or a typed name that is not in the list. */
    private void pickCommunity(Activity one, String typed) throws Exception {
        // The request intent is kept so the picker's result can be delivered for it.
        one.findViewById(R.id.community).performClick();
        Intent request = next(one);
        PublishHouseCommunityActivity communities = open(PublishHouseCommunityActivity.class, request);
        ListView list = communities.findViewById(R.id.listview);
        // Header views wrap the adapter, so the wait checks the inner adapter for rows from the
        // server.
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        if (typed == null) {
            // The position skips the headers to hit the first real row.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
        } else {
            // A name search first: the city's communities whose name holds the text.
            ((EditText) communities.findViewById(R.id.edittext)).setText("秦淮");
            // The search must bring 秦淮雅居 up first; the unlisted name is then typed and submitted
            // with publish.
            StandIn.waitFor(() -> "秦淮雅居".equals(((AreaData) list.getItemAtPosition(list.getHeaderViewsCount())).getName()));
            ((EditText) communities.findViewById(R.id.edittext)).setText(typed);
            communities.findViewById(R.id.publish).performClick();
        }
        // The picker's result reaches step one as an answer to the original request.
        result(communities, one, request);
        assertEquals(typed == null ? "玄武湖畔" : typed, text(one, R.id.community));
    }

    /** Layout 1室0厅0卫 (the pickers' first rows), house type, floor 5/18, area and price. */
    private void fillStepOne(Activity one, int area, int price) throws Exception {
        // Confirming the untouched layout dialog gives its first rows.
        one.findViewById(R.id.structure).performClick();
        dialog().findViewById(R.id.sure).performClick();
        one.findViewById(R.id.floortype).performClick();
        setFloor(one, "5", "18");
        ((EditText) one.findViewById(area)).setText("89.5");
        ((EditText) one.findViewById(price)).setText("3200");
        assertEquals("1室0厅0卫 住宅", text(one, R.id.structure) + " " + text(one, R.id.floortype));
    }

    /**
     * Each call opens a fresh floor dialog, fills both fields and confirms it; any toast comes
     * from that confirm.
     */
    private void setFloor(Activity one, String floor, String total) throws Exception {
        one.findViewById(R.id.number1).performClick();
        ((EditText) dialog().findViewById(R.id.belong)).setText(floor);
        ((EditText) dialog().findViewById(R.id.total)).setText(total);
        dialog().findViewById(R.id.sure).performClick();
    }

    /** The grid's add cell, then the album (R.id.photo) or the camera (R.id.picture) stand-in. */
    private void addPhoto(Activity one, int grid, int source) throws Exception {
        AdapterView<?> photos = one.findViewById(grid);
        // The add cell is the grid's last item, hence count minus one.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        dialog().findViewById(source).performClick();
        Intent request = next(one);
        // The picker class is read from the started intent, so the camera and album paths share
        // this code.
        Activity picker = open(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        View content = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The album screen shows a list whose first entry is picked; the camera screen's first
        // child is clicked.
        if (content instanceof ListView) {
            ((ListView) content).performItemClick(null, 0, 0);
        } else {
            ((ViewGroup) content).getChildAt(0).performClick();
        }
        result(picker, one, request);
    }

    /**
     * Null when a step-one check refused, since no screen was started.
     */
    private Intent clickNext(Activity one) throws Exception {
        byText(one, "下一步").performClick();
        return next(one);
    }

    /** Opens a lookup picker, which fills its field with the first entry (once the lookup is in). */
    private void pick(Activity two, int id) throws Exception {
        two.findViewById(id).performClick();
        // Waits until the lookup is in and its first entry fills the field.
        StandIn.waitFor(() -> text(two, id).length() > 0);
    }

    /** Waits for step two's lookups (the user waits for the pickers, facilities and tags to fill). */
    private static void lookupsLoaded(Activity two) throws Exception {
        // Both step twos load these four; sale adds property rights, and each must be non-null in
        // the screen's private field.
        ArrayList<String> lookups = new ArrayList<>(Arrays.asList("renovationData", "orientationData", "facilitiesData", "tagTypeData"));
        if (two instanceof PublishHouseSecondTwoActivity) {
            lookups.add("propertyRightData");
        }
        StandIn.waitFor(() -> lookups.stream().allMatch(name -> {
            try {
                return StandIn.field(two.getClass(), two, name) != null;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a reflection failure becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        }));
    }

    /**
     * Sends the page's bridge call to the interface registered as android_api, then idles the
     * looper so posted work runs.
     */
    private void jump(WebView page, String type, String housingId) {
        ((InJavaScript) shadowOf(page).getJavascriptInterface("android_api"))
                .notifyIM_Jump("{\"type\":\"" + type + "\",\"housingId\":\"" + housingId + "\",\"title\":\"新街口整租一室\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The listed flag of a leased house, or null once the house is gone from the listing.
     */
    private String listed(String housingId) {
        try {
            JSONArray houses = get("/houses/published?publisherId=10001&buildingType=leased").getJSONArray("data");
            for (int i = 0; i < houses.length(); i++) {
                if (houses.getJSONObject(i).getString("housingId").equals(housingId)) {
                    return houses.getJSONObject(i).getString("listed");
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapped because callers use it inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    // --- helpers ---

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Setup takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Each call takes the intent off the queue, so repeated calls return later intents, and
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void result(Activity from, Activity to, Intent request) {
        // Hands from's result code and data to to as the reply to request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Ticks the first facility in step two's facilities dialog, as a finger does, then taps the button. */
    private static void tickFirstFacility(Activity two, int button) {
        two.findViewById(R.id.facilitiesText).performClick();
        ListView facilities = (ListView) dialog().findViewById(R.id.listview);
        // A row view is built straight from the adapter for position 0.
        CheckBox first = (CheckBox) facilities.getAdapter().getView(0, null, facilities).findViewById(R.id.select);
        // The box is pressed before the click, as in a touch.
        first.setPressed(true);
        first.performClick();
        dialog().findViewById(button).performClick();
    }

    private static Window dialog() {
        // The latest dialog shown, so callers use it right after the click that opens it.
        return ShadowDialog.getLatestDialog().getWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This search matches text case-insensitively and inside longer texts, so the loop keeps
        // only a Button whose text is exactly equal.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static JSONObject get(String path) throws Exception {
        // Gson's reply is reparsed into org.json for the assertions.
        return new JSONObject(StandIn.get(path).toString());
    }

    private static JSONObject detail(String path) {
        try {
            // Checked failures turn into assertion failures, since this runs inside waitFor
            // lambdas.
            return get(path).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
