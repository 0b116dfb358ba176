/*
 * Exercises the customer tab and the screens it opens (search, adding a customer, filing to a
 * building, the details web page, calls and store binding) with a seeded broker logged in. Results
 * are checked on the screens and read back from the server through StandIn.get. Host places
 * ClientFragment in a container the way the class comment describes, and Contacts answers the
 * contact queries the add form makes. Helpers find a tab's ListView through the tag
 * FragmentPagerAdapter gives its pages, lay the list out at a fixed size so its rows exist as
 * child views, and read row texts and buttons. Asynchronous results are awaited through
 * StandIn.waitFor; setUp loads cities and logs broker 10001 in before each test.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanoto.app.agentmanager.activity.AddCustomersActivity;
import com.quanoto.app.agentmanager.activity.BaoHousesActivity;
import com.quanoto.app.agentmanager.activity.ClientDetailsActivity;
import com.quanoto.app.agentmanager.activity.FilingCustomerActivity;
import com.quanoto.app.agentmanager.activity.MyInfoTiedToStoreActivity;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.fragment.ClientFragment;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.PickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The customer tab and its screens against the stand-in server, logged in as a seeded broker. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /** Hosts the customer tab as MainActivity does (ClientFragment(null) in R.id.container). */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
            // Only on a first creation: after a recreate the fragment manager brings the fragment
            // back itself, and adding it again would give the container two tabs.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new ClientFragment(null)).commit();
            }
        }
    }

    /** The device's contacts: contact 7 (a name with two characters that a name field drops) with four mobiles (one written as +86 with spaces) and a landline. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contact = new MatrixCursor(new String[] {"_id", "display_name"});
                contact.addRow(new Object[] {"7", "欧阳7明辉!"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
            for (String phone : new String[] {"+86 139 1111 2222", "010-12345678", "13911113333", "13911114444",
                    "13911115555"}) {
                phones.addRow(new Object[] {phone});
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so the form's queries reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The page loaded for a new-house customer; tests compare the last loaded URL with it to see
     * that the page was reloaded.
     */
    private static final String NEW_PAGE = "file:///android_asset/new_customer_details.html";

    @Rule
    public final TestRule standIn = StandIn.rule();
    private final Application app = Application.getInstance();

    @Before
    public void setUp() throws Exception {
        StandIn.cities();
        StandIn.login("10001");
    }

    private static JsonObject customer(String key, String type) throws Exception {
        // The key is URL-encoded because names and numbers are searched with non-ASCII characters
        // in them.
        JsonArray found = StandIn.get("/broker/customers?brokerId=10001&type=" + type + "&key="
                + URLEncoder.encode(key, StandardCharsets.UTF_8)
                + "&startIndex=0&count=10").getAsJsonArray("data");
        // Returns a customer only for exactly one match and null for none or several, so callers
        // pass a key unique to one customer.
        return found.size() == 1 ? found.get(0).getAsJsonObject() : null;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The list of a tab (0 new, 1 second-hand, 2 rental). */
    private static ListView list(FragmentActivity host, int tab) {
        // Idles first so pending fragment transactions and pager page creation have run before the
        // page fragment is looked up by its tag.
        idle();
        return (ListView) host.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_content + ":" + tab).getView()
                .findViewById(R.id.content_list);
    }

    /** The row of the index-th customer, laid out below the list's header. */
    private static View row(ListView list, int index) {
        // Index 0 is the first customer: the list's header sits at adapter position 0, so the
        // child wanted is index + 1 minus the first visible position; with nothing scrolled,
        // customer 0 is child 1.
        idle();
        layOut(list, 2000);
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    /** Lays the list out 480 wide and height high, as a screen does. */
    private static void layOut(ListView list, int height) {
        // Exact width and height specs make the ListView create its child rows without being
        // attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // The adapter counts the header and footer views too; one header, one footer and twelve
        // entries mean ten customer rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheBrokersCustomersOfEachTabByPages() throws Exception {
        Host host = host();
        ListView list = list(host, 0);
        // The first page holds ten customers.
        StandIn.waitFor(() -> rows(list) == 10);
        View first = row(list, 0);
        assertEquals("王芳", text(first, R.id.client_cell_tv_name));
        assertEquals("139-0000-0001", text(first, R.id.clent_cell_tv_phone_number));
        // The message joins the purchase intention, a timestamped refused report and the time of a
        // report, one per line.
        assertTrue(text(first, R.id.client_cell_tv_message).matches(
                "·购房意向:200万-400万,鼓楼区,住宅\n·\\d\\d-\\d\\d \\d\\d:\\d\\d 报备被驳回\n·.* 已报备"));
        // Load more, from the list's end on a short screen, appends the 11th and keeps the place; the next,
        // empty page turns load-more off.
        list.setSelection(10);
        layOut(list, 400);
        int place = list.getFirstVisiblePosition();
        // The footer's content view has the footer itself as parent, and that parent is what takes
        // the click.
        View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
        footer.performClick();
        StandIn.waitFor(() -> rows(list) == 11);
        layOut(list, 400);
        assertEquals(place, list.getFirstVisiblePosition());
        // A second load-more gets an empty page, after which the footer is hidden.
        footer.performClick();
        idle();
        StandIn.waitFor(() -> footer.getVisibility() == View.GONE);
        // Pulling the list down reloads it from the first page.
        row(list, 0);
        // A press at y 0, a move to y 600 and a release there pull the list down far enough to
        // reload from the first page, bringing back ten rows and the footer.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
        }
        StandIn.waitFor(() -> rows(list) == 10 && footer.getVisibility() == View.VISIBLE);
        // The second-hand tab, picked on the radio group, lists that type only.
        host.findViewById(R.id.radio_second_hand_house).performClick();
        ListView used = list(host, 1);
        StandIn.waitFor(() -> rows(used) == 1);
        assertEquals("钱伟", text(row(used, 0), R.id.client_cell_tv_name));
        assertEquals(1, ((ViewPager) host.findViewById(R.id.pager_content)).getCurrentItem());
    }

    private static String status(String key, String type) throws Exception {
        // The first transaction's status of the only matching customer; customer() returning null
        // for a missing or ambiguous key would fail here.
        return customer(key, type).getAsJsonArray("transcations").get(0).getAsJsonObject().get("status").getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        // Sets the text directly, with no key events, through the View overload.
        type(activity.getWindow().getDecorView(), id, text);
    }

    /**
     * Takes any view so a field inside a repeated row, such as the second phone row, can be
     * reached by id.
     */
    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static void check(ViewGroup flow, String label) {
        // Each child of the flow is a group whose first child is the CheckBox; every box whose
        // label equals the given text is clicked, and none if no label matches.
        for (int i = 0; i < flow.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) flow.getChildAt(i)).getChildAt(0);
            if (box.getText().toString().equals(label)) {
                box.performClick();
            }
        }
    }

    private static Button statusButton(ListView list, int index) {
        return (Button) row(list, index).findViewById(R.id.btn_client_cell_trascation);
    }

    /** An active status button has the button colours, an inactive one grey text on no background. */
    private static boolean active(Button button) {
        // Only the text colour is compared; a button in the button text colour counts as active.
        return button.getCurrentTextColor() == button.getResources().getColor(R.color.trascation_button_text);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points either a captured intent or a bare one at the screen, and setup runs the
        // whole start-up lifecycle.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private ListView firstTab(Host host) throws Exception {
        ListView list = list(host, 0);
        // Waits for the first page of ten rows before returning the list.
        StandIn.waitFor(() -> rows(list) == 10);
        return list;
    }

    @Test
    public void searchShowsOnlyTheMatchingCustomersInTheTabs() throws Exception {
        Host host = host();
        // The search button sits in the action bar's custom view, not in the fragment's layout.
        host.getActionBar().getCustomView().findViewById(R.id.btn_search).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("ClientFragment", intent.getStringExtra("from"));
        SearchActivity search = start(SearchActivity.class, intent);
        // The search field belongs to the framework's SearchView, so its id is looked up by name
        // instead of taken from R.
        TextView field = (TextView) search.findViewById(
                search.getResources().getIdentifier("android:id/search_src_text", null, null));
        assertTrue(field.requestFocus());
        shadowOf(search).setCurrentFocus(field); // Robolectric's activity does not follow the focus itself
        field.setText("赵");
        // The search action runs only with the field as the activity's current focus, which is why
        // focus is set twice above.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(search, 0);
        StandIn.waitFor(() -> rows(list) == 1);
        assertEquals("赵强", text(row(list, 0), R.id.client_cell_tv_name));
        search.findViewById(R.id.radio_rental).performClick();
        // The rental tab has no match for the key, which shows as a toast rather than an empty
        // list to read.
        StandIn.waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsACustomerWithIntentionAndBuildingThenOpensItsDetails() throws Exception {
        ActivityController<Host> tab = Robolectric.buildActivity(Host.class).setup();
        ListView list = firstTab(tab.get());
        tab.get().getActionBar().getCustomView().findViewById(R.id.btn_add_customer).performClick();
        Intent add = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(Constants.CustomerType.NEW_HOUSE, add.getSerializableExtra("customertype"));
        // The tab is paused while the form is open so that resuming it later triggers the reload
        // checked at the end.
        tab.pause();
        AddCustomersActivity form = start(AddCustomersActivity.class, add);
        assertEquals("添加客户", text(form, R.id.tv_title));
        // The space in the name is dropped before saving, as the saved customerName shows.
        type(form, R.id.friend_name, "张 三");
        type(form, R.id.friend_telephone, "13711112222");
        form.findViewById(R.id.add_tel_number).performClick();
        // The second phone row is child 1 of the phone area, added by the button clicked above.
        type(((ViewGroup) form.findViewById(R.id.usertel_area)).getChildAt(1), R.id.friend_telephone, "13711113333");
        // Clicking the sex control makes the saved gender "1".
        form.findViewById(R.id.sex).performClick();
        form.findViewById(R.id.btn_expansion).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.intent_selection).getVisibility());
        ViewGroup types = (ViewGroup) form.findViewById(R.id.radio_flow_type);
        // The house types load asynchronously; five must be present before one can be ticked.
        StandIn.waitFor(() -> types.getChildCount() == 5);
        check((ViewGroup) form.findViewById(R.id.radio_flow_place), "鼓楼区");
        check(types, "商铺");
        assertEquals(" 鼓楼区 商铺", text(form, R.id.tv_intent_info));
        form.findViewById(R.id.btn_add_intent_building).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BaoHousesActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("new", pick.intent.getStringExtra("customertype"));
        // The picked building comes back with result code 2 and lands as the first row of the
        // building info.
        shadowOf(form).receiveResult(pick.intent, 2, new Intent().putExtra("position", 0)
                .putExtra("houses_data", "金陵花园").putExtra("houses_id", "20001"));
        assertEquals(" ·金陵花园",
                ((TextView) ((ViewGroup) form.findViewById(R.id.filing_building_info)).getChildAt(0)).getText());
        form.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        // Looked up by the second number because the details intent carries the first number as
        // tel.
        JsonObject saved = customer("13711113333", "new");
        assertEquals(saved.get("customerId").getAsString(), details.getStringExtra("customerId"));
        assertEquals("13711112222", details.getStringExtra("tel"));
        assertEquals("张三", saved.get("customerName").getAsString());
        assertEquals("1", saved.get("gender").getAsString());
        // The saved intention joins the price range (the default range, as no price was picked),
        // the district and the type, comma separated.
        assertEquals("0万-不限,鼓楼区,商铺", saved.get("purchaseIntention").getAsString());
        assertEquals("20001", saved.getAsJsonArray("transcations").get(0).getAsJsonObject()
                .get("buildingHousingId").getAsString());
        // Adding with a building files the customer, giving status 110 as the first transaction's
        // status.
        assertEquals("110", status("13711113333", "new"));
        // Back on the tab, the list reloads with the new customer first.
        tab.resume();
        StandIn.waitFor(() -> text(row(list, 0), R.id.client_cell_tv_name).equals("张三"));
    }

    @Test
    public void filesACustomerToTheBuildingOfAnApartment() throws Exception {
        FilingCustomerActivity form = start(FilingCustomerActivity.class, new Intent().putExtra("buildingId", "20001")
                .putExtra("apartmentId", "21001").putExtra("HouseType", Constants.HouseType.NEW_APARTMENT));
        // With an apartment id the title joins the building's name and the apartment's; the wait
        // covers the building fetch.
        StandIn.waitFor(() -> text(form, R.id.building_title).equals("金陵花园 三室两厅"));
        assertEquals("中山北路100号", text(form, R.id.address_detail));
        type(form, R.id.friend_name, "周敏");
        type(form, R.id.friend_telephone, "13722223333");
        form.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(ClientDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("new", details.getStringExtra("housingtype"));
        JsonObject saved = customer("13722223333", "new");
        assertEquals(saved.get("customerId").getAsString(), details.getStringExtra("customerId"));
        assertEquals("20001", saved.getAsJsonArray("transcations").get(0).getAsJsonObject()
                .get("buildingHousingId").getAsString());
    }

    @Test
    public void filingToASoldBuildingIsRefusedWithWhereItLies() throws Exception {
        FilingCustomerActivity form = start(FilingCustomerActivity.class, new Intent().putExtra("buildingId", "20004")
                .putExtra("HouseType", Constants.HouseType.NEW_HOUSE));
        // Building 20004 is sold, so committing is refused with a toast that names where it lies.
        StandIn.waitFor(() -> text(form, R.id.building_title).equals("钟山府"));
        type(form, R.id.friend_name, "西门 吹雪");
        type(form, R.id.friend_telephone, "13566668888");
        form.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(() -> "该房源已售出，位置：南京市玄武区钟山钟山府".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Nothing was saved under the number typed.
        assertNull(customer("13566668888", "new"));
    }

    @Test
    public void filingSendsTheHouseTypeItIsGivenWithThatTypesPriceRange() throws Exception {
        // Filing to a rental house: the form labels the price as rent and asks for a rental
        // intention.
        FilingCustomerActivity form = start(FilingCustomerActivity.class, new Intent().putExtra("buildingId", "50001")
                .putExtra("HouseType", Constants.HouseType.RENTAL_HOUSE));
        StandIn.waitFor(() -> text(form, R.id.building_title).equals("新街口整租一室"));
        assertEquals("租金", text(form, R.id.tv_price));
        assertEquals("请选择客户的租房意向", text(form, R.id.tv_intent_info));
        // Only a phone number is typed; no name is needed for the commit to go through.
        type(form, R.id.friend_telephone, "13733334444");
        form.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals("leased", details.getStringExtra("housingtype"));
        WebView page = (WebView) start(ClientDetailsActivity.class, details)
                .findViewById(R.id.new_house_client_detail_webview);
        assertEquals("file:///android_asset/rental_customer_details.html", shadowOf(page).getLastLoadedUrl());
        // The rental price range is saved with empty district and type fields; the details page
        // chosen for a leased customer is the rental one.
        assertEquals("0元-15000元,,", customer("13733334444", "leased").get("purchaseIntention").getAsString());
        assertEquals("310", status("13733334444", "leased"));
    }

    @Test
    public void detailsPageFilesLaunchesAViewingReportsToABuildingAndCalls() throws Exception {
        Host host = host();
        ListView list = firstTab(host);
        // Position 1 because the header takes position 0; row 0 is the first customer.
        list.performItemClick(row(list, 0), 1, 0);
        ClientDetailsActivity details = start(ClientDetailsActivity.class, shadowOf(host).getNextStartedActivity());
        WebView web = (WebView) details.findViewById(R.id.new_house_client_detail_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(NEW_PAGE, page.getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the page-finished callback is called by hand; the
        // activity then asks the page to show the customer through a javascript: URL.
        page.getWebViewClient().onPageFinished(web, NEW_PAGE);
        assertEquals("javascript:agent.searchCustomerDetails('{\"customerId\":\"70001\",\"type\":\"new\","
                + "\"startIndex\":\"0\",\"count\":\"10\"}',buildView)", page.getLastLoadedUrl());
        // The bridge object the activity registered under the name android_api, called directly
        // here as the page's script would.
        InJavaScript bridge = (InJavaScript) page.getJavascriptInterface("android_api");
        // 112 (refused): file again; the page reloads.
        bridge.notifyIM_Jump("{\"type\":\"112\",\"transcationId\":\"80001\"}");
        StandIn.waitFor(() -> NEW_PAGE.equals(page.getLastLoadedUrl()));
        assertEquals("110", status("王芳", "new"));
        // 110 (filed): launch the viewing; the page reloads.
        page.getWebViewClient().onPageFinished(web, NEW_PAGE);
        bridge.notifyIM_Jump("{\"type\":\"110\",\"transcationId\":\"80001\"}");
        StandIn.waitFor(() -> NEW_PAGE.equals(page.getLastLoadedUrl()));
        assertEquals("120", status("王芳", "new"));
        // 100: report to a building; the page reloads on the way back.
        page.getWebViewClient().onPageFinished(web, NEW_PAGE);
        bridge.notifyIM_Jump("{\"type\":\"100\"}");
        idle();
        ShadowActivity.IntentForResult report = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(BaoHousesActivity.class.getName(), report.intent.getComponent().getClassName());
        assertEquals("70001", report.intent.getStringExtra("customerId"));
        assertEquals("13900000001", report.intent.getStringExtra("tel"));
        // The page is reloaded even when the report screen comes back cancelled with no data.
        shadowOf(details).receiveResult(report.intent, Activity.RESULT_CANCELED, null);
        assertEquals(NEW_PAGE, page.getLastLoadedUrl());
        details.findViewById(R.id.btn_filing_house).performClick();
        // The filing button reports for the same customer type, new.
        assertEquals("new", shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("customertype"));
        bridge.notifyIM_Call("13900000001");
        idle();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void serverRefusalsOfTransactionStepsShowTheirMessages() throws Exception {
        // Opened straight from an intent; the page is never finished here, so the only javascript:
        // URL seen is the countdown.
        ClientDetailsActivity details = start(ClientDetailsActivity.class, new Intent()
                .putExtra("customerId", "70003").putExtra("housingtype", "new").putExtra("tel", "13900000003"));
        ShadowWebView page = shadowOf((WebView) details.findViewById(R.id.new_house_client_detail_webview));
        InJavaScript bridge = (InJavaScript) page.getJavascriptInterface("android_api");
        // 121: the reservation code is sent again and the page counts down; again within a minute is refused.
        bridge.notifyIM_Jump("{\"type\":\"121\",\"transcationId\":\"80003\"}");
        // The countdown is asked for the transaction with 60 seconds.
        StandIn.waitFor(() -> "javascript:waitTime('80003','60')".equals(page.getLastLoadedUrl()));
        assertEquals("预约码已重新发送", ShadowToast.getTextOfLatestToast());
        bridge.notifyIM_Jump("{\"type\":\"121\",\"transcationId\":\"80003\"}");
        StandIn.waitFor(() -> "操作过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Filing a transaction that is already filed is refused; the page stays.
        bridge.notifyIM_Jump("{\"type\":\"112\",\"transcationId\":\"80002\"}");
        StandIn.waitFor(() -> "该交易已被处理".equals(ShadowToast.getTextOfLatestToast()));
        // The refused filing leaves the page alone: its last URL is still the countdown, and the
        // customer's status stays 110.
        assertEquals("javascript:waitTime('80003','60')", page.getLastLoadedUrl());
        assertEquals("110", status("赵强", "new"));
    }

    @Test
    public void rowStatusButtonReportsOrLaunchesTheViewingThenTheListReloads() throws Exception {
        Host host = host();
        ListView list = firstTab(host);
        // Row 3's status button reads 报备 and opens the report screen with that customer's id and
        // number.
        Button report = statusButton(list, 3);
        assertEquals("报备", report.getText().toString());
        report.performClick();
        Intent bao = shadowOf(host).getNextStartedActivity();
        assertEquals(BaoHousesActivity.class.getName(), bao.getComponent().getClassName());
        assertEquals("70004", bao.getStringExtra("customerId"));
        assertEquals("13900000004", bao.getStringExtra("tel"));
        Button looking = statusButton(list, 1);
        assertEquals("带看", looking.getText().toString());
        // Launching a viewing goes to the server, after which the reloaded row shows 已发起 as an
        // inactive button and the status becomes 120.
        looking.performClick();
        StandIn.waitFor(() -> statusButton(list, 1).getText().toString().equals("已发起"));
        assertFalse(active(statusButton(list, 1)));
        assertEquals("120", status("赵强", "new"));
    }

    @Test
    public void callDialsTheOnlyNumberOrThePickedOne() throws Exception {
        Host host = host();
        ListView list = firstTab(host);
        // Customer 0 has a single number, so it is dialled with no dialog.
        row(list, 0).findViewById(R.id.client_cell_imgbtn_call).performClick();
        assertEquals("tel:13900000001", shadowOf(host).getNextStartedActivity().getDataString());
        row(list, 1).findViewById(R.id.client_cell_imgbtn_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        PickerView picker = (PickerView) dialog.getWindow().findViewById(R.id.dialog);
        // A press near the picker's top and a release far below pick a number, which is dialled
        // and closes the dialog.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5000, 0));
        assertEquals("tel:13900000012", shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void statusButtonLabelFollowsTheFirstTransactionAndTheTab() throws Exception {
        Host host = host();
        ListView list = firstTab(host);
        String[] labels = {"已驳回", "带看", "已接待", "报备", "带看"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], statusButton(list, i).getText().toString());
            // Active exactly for two-character labels not starting with 已: 带看 and 报备 are active,
            // 已驳回 and 已接待 are not.
            assertEquals(labels[i].length() == 2 && !labels[i].startsWith("已"), active(statusButton(list, i)));
        }
        host.findViewById(R.id.radio_second_hand_house).performClick();
        ListView used = list(host, 1);
        StandIn.waitFor(() -> rows(used) == 1);
        // The second-hand customer's label is 预约, active; the rental customer's is 待接待, three
        // characters and inactive.
        assertEquals("预约", statusButton(used, 0).getText().toString());
        assertTrue(active(statusButton(used, 0)));
        host.findViewById(R.id.radio_rental).performClick();
        ListView rental = list(host, 2);
        StandIn.waitFor(() -> rows(rental) == 1);
        assertEquals("待接待", statusButton(rental, 0).getText().toString());
        assertFalse(active(statusButton(rental, 0)));
    }

    @Test
    public void anEmptyTabSaysSoAndWithoutAStoreAddingOpensTheStoreScreenThenTheForm() throws Exception {
        // Broker 10002 has no second-hand customers, shown as a toast.
        StandIn.login("10002");
        Host host = host();
        host.findViewById(R.id.radio_second_hand_house).performClick();
        StandIn.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Broker 10003 has no store, so adding opens the store screen instead of the form.
        StandIn.login("10003");
        Host noStore = host();
        View add = noStore.getActionBar().getCustomView().findViewById(R.id.btn_add_customer);
        add.performClick();
        Intent bind = shadowOf(noStore).getNextStartedActivity();
        assertEquals(MyInfoTiedToStoreActivity.class.getName(), bind.getComponent().getClassName());
        // Once a store is bound there, adding opens the form.
        MyInfoTiedToStoreActivity store = start(MyInfoTiedToStoreActivity.class, bind);
        type(store, R.id.input_store_code, "NJ02");
        // Save is enabled only once the typed store code has been looked up.
        StandIn.waitFor(store.findViewById(R.id.save)::isEnabled);
        store.findViewById(R.id.save).performClick();
        // Saving asks for confirmation in an alert dialog before binding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(store::isFinishing);
        // The same host is clicked again without being recreated, and now opens the form.
        add.performClick();
        assertEquals(AddCustomersActivity.class.getName(),
                shadowOf(noStore).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabOpensWhileTheBrokerIsNotLoaded() throws Exception {
        // The tab must still load its first page with no broker loaded.
        StandIn.noBroker();
        firstTab(host());
    }

    @Test
    public void aRecreatedScreenKeepsTheBarTheListsAndTheProgressOnIt() throws Exception {
        ActivityController<Host> tab = Robolectric.buildActivity(Host.class).setup();
        firstTab(tab.get());
        // The tab fragment is retained across the recreate while its pages are made again.
        tab.recreate(); // a configuration change: the tab is retained, its pages are made anew
        Host host = tab.get();
        assertNotNull(host.getActionBar().getCustomView().findViewById(R.id.btn_add_customer));
        firstTab(host);
        host.findViewById(R.id.radio_second_hand_house).performClick();
        // The progress dialog shown for the tab switch must belong to the new host, not to the
        // destroyed one.
        assertSame(host, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        StandIn.waitFor(() -> rows(list(host, 1)) == 1);
        // Killed in the background, the screen comes back from its saved state.
        firstTab(StandIn.restored(tab).get());
    }

    @Test
    public void numbersAreCheckedAsMobilesAndMustBeNewToTheBroker() throws Exception {
        AddCustomersActivity form = start(AddCustomersActivity.class,
                new Intent().putExtra("customertype", Constants.CustomerType.SECONDHAND_HOUSE));
        // An empty number is refused with the toast at once, without a server call.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.friend_telephone, "1234567");
        // Cleared so the next assertion sees a new toast, not the one left by the empty number.
        ShadowToast.reset();
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A number already belonging to a customer of this broker is refused by the server; the
        // form stays and the second-hand list still holds one customer.
        type(form, R.id.friend_telephone, "13900000001");
        form.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, StandIn.get("/broker/customers?brokerId=10001&type=used&key=&startIndex=0&count=10")
                .getAsJsonArray("data").size());
    }

    @Test
    public void aPickedContactFillsTheCleanedNameAndUpToThreeMobiles() throws Exception {
        // Registered under the contacts authority so the form's contact queries reach the Contacts
        // class above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        AddCustomersActivity form = start(AddCustomersActivity.class,
                new Intent().putExtra("customertype", Constants.CustomerType.NEW_HOUSE));
        form.findViewById(R.id.contacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The digit and the punctuation are dropped from the contact's name.
        assertEquals("欧阳明辉", text(form, R.id.friend_name));
        ViewGroup tels = (ViewGroup) form.findViewById(R.id.usertel_area);
        // The +86 number loses its prefix and spaces, the landline is skipped, and only the first
        // three mobiles are kept, so 13911115555 is dropped.
        String[] expected = {"13911112222", "13911113333", "13911114444"};
        assertEquals(expected.length, tels.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(tels.getChildAt(i), R.id.friend_telephone));
        }
    }
}
