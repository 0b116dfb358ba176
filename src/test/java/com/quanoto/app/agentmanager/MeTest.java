/*
 * Robolectric tests for MainActivity's tab bar and for the screens reached from its "Me" tab, run
 * with the StandIn rule in place. Most tests first call loggedIn, which logs in through UserClient
 * and fetches the broker through BrokerInfoClient, then stores both on the Application singleton.
 * Screens are then built with Robolectric and driven by clicking views found by id or by their
 * visible text. Outcomes are checked in three places: started intents, toasts and dialogs on the
 * UI side, the Application's cached broker, and a fresh read from the server via serverBroker.
 * StandIn.waitFor guards every step whose result arrives asynchronously.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quanoto.app.agentmanager.activity.ChartsActivity;
import com.quanoto.app.agentmanager.activity.LoginActivity;
import com.quanoto.app.agentmanager.activity.ModifyPasswordActivity;
import com.quanoto.app.agentmanager.activity.MyInfoTiedToStoreActivity;
import com.quanoto.app.agentmanager.activity.MyinfoChangeNickActivity;
import com.quanoto.app.agentmanager.activity.MyinfoTelChangeActivity;
import com.quanoto.app.agentmanager.activity.MyinfoVerifyTelActivity;
import com.quanoto.app.agentmanager.activity.NotificationUpdateActivity;
import com.quanoto.app.agentmanager.activity.PersonalInformationActivity;
import com.quanoto.app.agentmanager.activity.ProContentActivity;
import com.quanoto.app.agentmanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.agentmanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.agentmanager.adapter.ChartsAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.bean.ChartsInfo;
import com.quanoto.app.agentmanager.dao.BrowseDao;
import com.quanoto.app.agentmanager.dao.SearchDao;
import com.quanoto.app.agentmanager.fragment.BuildingFragment;
import com.quanoto.app.agentmanager.fragment.ClientFragment;
import com.quanoto.app.agentmanager.fragment.MessageFragment;
import com.quanoto.app.agentmanager.fragment.MyInfoFragment;
import com.quanoto.app.agentmanager.fragment.NotifyFragment;
import com.quanoto.app.agentmanager.fragment.PublishFragment;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.GetCodeButton;
import com.sslcs.multiselectalbum.SinglePhotoActivity;
import com.sslcs.multiselectalbum.TakingPicturesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.VersionApi;

/** Issue 5: the main tabs and everything reached from the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * Holds the user and broker that loggedIn sets and that the tests read back after a screen has
     * changed them.
     */
    private final Application app = Application.getInstance();

    @Before
    public void setUp() throws Exception {
        // A user's tap puts the device in touch mode, which the tab bar needs to swap fragments.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    /** Logs in on the server as LoginActivity does; null when refused. */
    private UserInfo login(String tel, String password) throws Exception {
        // A one-element array lets the anonymous callback write the result. It holds either the
        // UserInfo or the failure ResponseCode, and either one being non-null ends the wait.
        final Object[] got = {null};
        new UserClient(app).login(tel, password, Constants.RoleType.AGENT, new UserClient.OnLoadUserInfoCallBack() {
            public void onLoadSuccess(UserInfo u) {
                got[0] = u;
            }

            public void onLoadFailed(Constants.ResponseCode code) {
                got[0] = code;
            }
        });
        StandIn.waitFor(() -> got[0] != null);
        // A refusal maps to null, which is how the password and phone tests assert that an old
        // credential no longer logs in.
        return got[0] instanceof UserInfo ? (UserInfo) got[0] : null;
    }

    /** The broker as the server has it now. */
    private BrokerInfo serverBroker(String userId) throws Exception {
        final BrokerInfo[] broker = {null};
        new BrokerInfoClient(app).getBrokerInfo(userId, b -> broker[0] = b);
        StandIn.waitFor(() -> broker[0] != null);
        return broker[0];
    }

    /** The logged-in state LoginActivity leaves: the user, then the broker, from the server. */
    private void loggedIn(String tel) throws Exception {
        // Every account used here starts with the password "123456". Nothing is asserted here, so
        // a refused login gives a null user and getUserId then throws.
        UserInfo user = login(tel, "123456");
        // The user is stored before the broker is fetched, and the broker is looked up by that
        // user's id.
        app.setUserInfo(user);
        app.setBrokerInfo(serverBroker(user.getUserId()));
    }

    private MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Fragment shown(MainActivity main) {
        // Idling the main looper lets pending fragment transactions commit before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The Me tab, opened by its button. */
    private MainActivity meTab() {
        MainActivity main = main(new Intent());
        // This click only swaps the fragment because setUp put the device in touch mode.
        main.findViewById(R.id.navi_switcher_item_mine).performClick();
        shown(main);
        return main;
    }

    /** Clicks the row showing the text and returns the activity it starts, or null. */
    private Intent clickRow(Activity screen, int text) {
        // getNextStartedActivity pops the next started intent, so a row that starts nothing yields
        // null; the ranking test for a broker with no store relies on this.
        clickRow(label(screen, screen.getString(text)));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Clicks the row that holds the view. */
    private static void clickRow(View view) {
        // The matched text is usually a child of the clickable row, so this climbs parents until
        // it reaches a view that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View label(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; when
        // several views match, the first one in traversal order is used.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent started) {
        // Checking the target class first makes a wrong navigation fail here, with both class
        // names shown, rather than while the activity is being built.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private PersonalInformationActivity personalInformation(MainActivity main) {
        clickRow(main.findViewById(R.id.head_nickname));
        // The nickname row starts its screen for a result, so the intent has to be taken from the
        // for-result queue.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return open(PersonalInformationActivity.class, started);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Idling first lets a toast that was posted to the main looper be shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the screen received (the one texted to the phone). */
    private static String vcode(Activity screen) {
        try {
            // Reads the private mGetCodeButton field through StandIn.field; getVcode stays null
            // until the code reply arrives, which is why callers wait on it. Any reflection
            // failure becomes an AssertionError that keeps its cause.
            return ((GetCodeButton) StandIn.field(screen.getClass(), screen, "mGetCodeButton")).getVcode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsSwapTheirFragments() throws Exception {
        loggedIn("13800000001");
        MainActivity main = main(new Intent());
        // An intent with no extras opens on the building tab.
        assertTrue(shown(main) instanceof BuildingFragment);
        // The order starts away from the initial tab and ends by clicking it again, so returning
        // to the first tab is checked as well.
        int[] tabs = {R.id.navi_switcher_item_message, R.id.navi_switcher_item_client, R.id.navi_switcher_item_publish,
                R.id.navi_switcher_item_mine, R.id.navi_switcher_item_building};
        Class<?>[] fragments = {MessageFragment.class, ClientFragment.class, PublishFragment.class,
                MyInfoFragment.class, BuildingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    @Test
    public void fragmentTagAndNotificationPushSelectTheirTab() throws Exception {
        loggedIn("13800000001");
        // The FRAGMENT_TAG extra both selects the fragment and checks the matching tab button.
        MainActivity main = main(new Intent().putExtra(MainActivity.FRAGMENT_TAG, MainActivity.FragmentTag.MINE_FRAGMENT));
        assertTrue(shown(main) instanceof MyInfoFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.navi_switcher_item_mine)).isChecked());

        main = main(new Intent().putExtra(MainActivity.FRAGMENT_TAG, MainActivity.FragmentTag.NOTIFY_FRAGMENT));
        assertTrue(shown(main) instanceof NotifyFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.navi_switcher_item_message)).isChecked());

        // The notification push type leads to the same result as NOTIFY_FRAGMENT: the notify
        // fragment, with the message tab checked.
        main = main(new Intent().putExtra(MainActivity.EXTAR_PUSH_TYPE, MainActivity.PUSH_TYPE_NOTIFICATION));
        assertTrue(shown(main) instanceof NotifyFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.navi_switcher_item_message)).isChecked());
    }

    @Test
    public void meTabShowsBrokerAndOpensPublishedHouses() throws Exception {
        loggedIn("13800000001");
        MainActivity main = meTab();
        // The header shows the broker name from the server for this account;
        // brokerWithoutNameOrStoreShowsPhoneAndNoRanking shows the phone number in its place when
        // there is no name.
        assertEquals("张伟", text(main, R.id.head_nickname));
        assertEquals(PublishedSecondHouseActivity.class.getName(),
                clickRow(main, R.string.myinfo_publish_second_hand_house).getComponent().getClassName());
        assertEquals(PublishedRentalHouseActivity.class.getName(),
                clickRow(main, R.string.myinfo_publish_rental_house).getComponent().getClassName());
    }

    @Test
    public void personalInformationShowsTheBrokerAndOpensEachRow() throws Exception {
        loggedIn("13800000001");
        PersonalInformationActivity info = personalInformation(meTab());
        // Expects the store name and a masked password to be shown among the rows.
        assertTrue(label(info, "新街口店") != null && label(info, "********") != null);
        assertEquals(MyinfoChangeNickActivity.class.getName(),
                clickRow(info, R.string.personal_information_name).getComponent().getClassName());
        assertEquals(MyinfoVerifyTelActivity.class.getName(),
                clickRow(info, R.string.personal_information_tel).getComponent().getClassName());
        assertEquals(MyInfoTiedToStoreActivity.class.getName(),
                clickRow(info, R.string.personal_information_tostore).getComponent().getClassName());
        assertEquals(ModifyPasswordActivity.class.getName(),
                clickRow(info, R.string.personal_information_login_password).getComponent().getClassName());
    }

    @Test
    public void photoFromTheCameraIsUploadedAndShown() throws Exception {
        loggedIn("13800000001");
        PersonalInformationActivity info = personalInformation(meTab());
        // The click listener sits on the head image's parent row, not on the image itself.
        View head = (View) info.findViewById(R.id.head_image).getParent();
        head.performClick();
        // The photo option starts the album for result with request code 10; the picture option
        // below starts the camera with 11.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(SinglePhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(10, album.requestCode);
        head.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);

        TakingPicturesActivity shutter = open(TakingPicturesActivity.class, camera.intent);
        ((ViewGroup) ((ViewGroup) shutter.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Hands the camera screen's result code and data back to the personal information screen,
        // as onActivityResult would receive them for the original request.
        shadowOf(info).receiveResult(camera.intent, shadowOf(shutter).getResultCode(), shadowOf(shutter).getResultIntent());

        // The face becomes non-empty once the upload and the broker update have finished; it must
        // then equal the server's value, and the image at that key must reach ImageLoader's memory
        // cache, showing it was loaded for display.
        StandIn.waitFor(() -> app.getBrokerInfo().getFace() != null && !app.getBrokerInfo().getFace().isEmpty());
        String face = app.getBrokerInfo().getFace();
        assertEquals(face, serverBroker("10001").getFace());
        String url = "http://images.example/v1/tfs/" + face;
        StandIn.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void sexCheckboxIsStoredOnTheServerAndInTheApp() throws Exception {
        loggedIn("13800000001");
        CheckBox sex = (CheckBox) personalInformation(meTab()).findViewById(R.id.sex);
        // This account starts unchecked. The first click must store "0" and the second "1", both
        // in the app and on the server.
        assertFalse(sex.isChecked());
        sex.performClick();
        StandIn.waitFor(() -> "0".equals(app.getBrokerInfo().getSex()));
        assertEquals("0", serverBroker("10001").getSex());
        sex.performClick();
        StandIn.waitFor(() -> "1".equals(app.getBrokerInfo().getSex()));
        assertEquals("1", serverBroker("10001").getSex());
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        loggedIn("13800000001");
        // The controller is kept so that the screen can be paused and resumed later on.
        ActivityController<PersonalInformationActivity> info = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        MyinfoChangeNickActivity nick = open(MyinfoChangeNickActivity.class,
                clickRow(info.get(), R.string.personal_information_name));
        TextView name = nick.findViewById(R.id.cleanableEditText1);
        View save = nick.findViewById(R.id.save);
        // Save stays disabled both for an empty name and for the current name.
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("张伟");
        assertFalse(save.isEnabled());
        name.setText("张大伟");
        save.performClick();
        StandIn.waitFor(nick::isFinishing);
        assertEquals(nick.getString(R.string.myinfo_modify_ok), toast());
        assertEquals("张大伟", serverBroker("10001").getName());
        // The new name is expected on the screen after a pause and resume.
        info.pause().resume();
        assertTrue(label(info.get(), "张大伟") != null);
    }

    /** Types the old, new and confirmed passwords, then taps save. */
    private static void savePassword(ModifyPasswordActivity screen, String[] passwords) {
        ((TextView) screen.findViewById(R.id.old_password)).setText(passwords[0]);
        ((TextView) screen.findViewById(R.id.new_password)).setText(passwords[1]);
        ((TextView) screen.findViewById(R.id.confirm_password)).setText(passwords[2]);
        screen.findViewById(R.id.save).performClick();
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndOnlyTheNewOneLogsIn() throws Exception {
        loggedIn("13800000001");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // There are four tries: a new password that is too short, a confirmation that does not
        // match, a wrong old password, and a valid change. The first two are refused with the
        // screen left open; from index 2 on the screen finishes, so the test waits for that and
        // builds a fresh screen for the next try before checking the toast.
        String[][] tries = {{"123456", "12345", "12345"}, {"123456", "654321", "654322"}, {"000000", "654321", "654321"},
                {"123456", "654321", "654321"}};
        int[] toasts = {R.string.register_alert_password_too_short, R.string.register_alert_password_not_same_error,
                R.string.error_uname_or_pass, R.string.myinfo_modify_ok};
        for (int i = 0; i < tries.length; i++) {
            savePassword(screen, tries[i]);
            if (i >= 2) {
                final ModifyPasswordActivity s = screen;
                StandIn.waitFor(s::isFinishing);
                screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
            }
            assertEquals(screen.getString(toasts[i]), toast());
        }
        // After the change, only the new password logs in.
        assertNull(login("13800000001", "123456"));
        assertEquals("10001", login("13800000001", "654321").getUserId());
    }

    @Test
    public void phoneIsVerifiedThenChangedToAnUnregisteredNumber() throws Exception {
        loggedIn("13800000001");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        Intent toVerify = clickRow(info, R.string.personal_information_tel);
        MyinfoVerifyTelActivity verify = open(MyinfoVerifyTelActivity.class, toVerify);
        // The current number is shown masked in the middle.
        assertEquals("138****0001", text(verify, R.id.telephone_text));
        // Opening the screen requests a code; the code is typed once the button holds it.
        StandIn.waitFor(() -> vcode(verify) != null);
        ((TextView) verify.findViewById(R.id.cleanableEditText1)).setText(vcode(verify));
        verify.findViewById(R.id.btn_verification).performClick();
        IntentForResult toChange = shadowOf(verify).getNextStartedActivityForResult();
        MyinfoTelChangeActivity change = open(MyinfoTelChangeActivity.class, toChange.intent);

        TextView tel = change.findViewById(R.id.tel);
        tel.setText("13800000002");
        change.findViewById(R.id.btn_getcode).performClick();
        // A number that is already registered is refused with a toast; the test waits on the toast
        // because it comes from the server's reply.
        StandIn.waitFor(() -> change.getString(R.string.register_telephone_exist).equals(toast()));
        tel.setText("13900000009");
        change.findViewById(R.id.btn_getcode).performClick();
        StandIn.waitFor(() -> vcode(change) != null);
        ((TextView) change.findViewById(R.id.code)).setText(vcode(change));
        change.findViewById(R.id.btn_save).performClick();
        StandIn.waitFor(change::isFinishing);
        // Passing the change screen's result code back to the verify screen must make the verify
        // screen finish too.
        shadowOf(verify).receiveResult(toChange.intent, shadowOf(change).getResultCode(), null);
        assertTrue(verify.isFinishing());
        assertEquals("13900000009", app.getBrokerInfo().getTel());
        // The old number no longer logs in once the number has changed.
        assertNull(login("13800000001", "123456"));
        // The password is then changed for the new number.
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The old password still works for the new number, and changing it must then let the new
        // number log in with the new password.
        savePassword(password, new String[] {"123456", "654321", "654321"});
        StandIn.waitFor(password::isFinishing);
        assertEquals(password.getString(R.string.myinfo_modify_ok), toast());
        assertEquals("10001", login("13900000009", "654321").getUserId());
    }

    @Test
    public void storeCodeIsLookedUpThenBoundClearingHistory() throws Exception {
        loggedIn("13800000001");
        // Seeds one search word and one browsed record for broker 10001; binding to another store
        // must clear both, as checked at the end.
        SearchHistoryData word = new SearchHistoryData();
        word.setText("湖南路");
        word.setBrokerId("10001");
        new SearchDao(app).add(word);
        SearchBrowseData seen = new SearchBrowseData();
        seen.setBrokerId("10001");
        new BrowseDao(app).add(seen);

        MyInfoTiedToStoreActivity store = Robolectric.buildActivity(MyInfoTiedToStoreActivity.class).setup().get();
        assertEquals("[NJ01]新街口店", text(store, R.id.current_store_code_and_name));
        TextView code = store.findViewById(R.id.input_store_code);
        View save = store.findViewById(R.id.save);
        code.setText("NJ02");
        // Typing a code triggers a lookup; save becomes enabled once the store is found, and its
        // code and name are shown.
        StandIn.waitFor(save::isEnabled);
        assertEquals("[NJ02]安居房产", text(store, R.id.after_store_code));
        // A code that is too short disables save at once, without a server reply.
        code.setText("NJ0");
        assertFalse(save.isEnabled());
        code.setText("NJ02");
        StandIn.waitFor(save::isEnabled);
        // From an enabled save, so that the wait below sees the unknown code's own reply arrive.
        code.setText("ZZ99");
        StandIn.waitFor(() -> !save.isEnabled());
        code.setText("NJ02");
        StandIn.waitFor(save::isEnabled);
        save.performClick();
        // Saving asks for confirmation first; pressing the positive button performs the binding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the cached broker carries the new store's name as the server gives it; by
        // then the screen must be finishing and the server must hold the new code.
        StandIn.waitFor(() -> "河西店".equals(app.getBrokerInfo().getStoreName()));
        assertTrue(store.isFinishing());
        assertEquals("NJ02", serverBroker("10001").getStoreCode());
        assertTrue(new SearchDao(app).getSearchHistoryData("10001").isEmpty());
        assertTrue(new BrowseDao(app).getSearchBrowseData("10001").isEmpty());
    }

    @Test
    public void storeIsBoundWithNoBrokerLoaded() throws Exception {
        loggedIn("13800000003");
        // StandIn.noBroker() runs after login, and the wait below ends only once getBrokerInfo()
        // is non-null, so binding must still succeed when starting from that state.
        StandIn.noBroker();
        MyInfoTiedToStoreActivity store = Robolectric.buildActivity(MyInfoTiedToStoreActivity.class).setup().get();
        View save = store.findViewById(R.id.save);
        ((TextView) store.findViewById(R.id.input_store_code)).setText("NJ02");
        StandIn.waitFor(save::isEnabled);
        save.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> app.getBrokerInfo() != null);
        assertEquals("河西店", app.getBrokerInfo().getStoreName());
        assertTrue(store.isFinishing());
    }

    @Test
    public void rankingListsTheStoresBrokers() throws Exception {
        loggedIn("13800000001");
        ChartsActivity charts = open(ChartsActivity.class, clickRow(meTab(), R.string.myinfo_charts));
        ListView list = charts.findViewById(R.id.project_data_listview);
        // The list has a header, so its adapter is a HeaderViewListAdapter and the ChartsAdapter
        // is unwrapped from it.
        ChartsAdapter adapter = (ChartsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The store's ranking is expected to hold two brokers, with the logged-in broker first.
        StandIn.waitFor(() -> adapter.getCount() == 2);
        View first = adapter.getView(0, null, list);
        assertEquals("张伟", ((TextView) first.findViewById(R.id.charts_nameTV)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.charts_index)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.charts_housing_resources_count)).getText().toString());
        // Reports, take-to-sees and deals: the steps that the broker's customers' transactions reached.
        assertEquals("11 1 0", ((TextView) first.findViewById(R.id.charts_filing_count)).getText() + " "
                + ((TextView) first.findViewById(R.id.charts_looking_count)).getText() + " "
                + ((TextView) first.findViewById(R.id.charts_booking_count)).getText());
        assertEquals("王芳", ((ChartsInfo) adapter.getItem(1)).getBrokerName());
    }

    @Test
    public void brokerWithoutNameOrStoreShowsPhoneAndNoRanking() throws Exception {
        loggedIn("13800000003");
        MainActivity main = meTab();
        assertEquals("13800000003", text(main, R.id.head_nickname));
        // The ranking row starts nothing for a broker without a store and shows a toast instead.
        assertNull(clickRow(main, R.string.myinfo_charts));
        assertEquals(main.getString(R.string.tied_to_store_error), toast());
    }

    @Test
    public void versionRowOffersANewerReleaseOnly() throws Exception {
        loggedIn("13800000001");
        MainActivity main = meTab();
        main.findViewById(R.id.rel_check_version).performClick();
        // With no newer release on the server, checking gives only the no-update toast.
        StandIn.waitFor(() -> main.getString(R.string.current_version_no_update).equals(toast()));

        // Registers release "2.0" with the force flag "0"; the download URL it returns is what the
        // update screen must receive.
        String url = VersionApi.addRelease("JINGJIREN_APP", "Android", "2.0", "0", "修复问题");
        main.findViewById(R.id.rel_check_version).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.textView_msg1)).getText().toString());
        // OK on the update dialog starts NotificationUpdateActivity with the release's URL as the
        // downloadUrl extra.
        dialog.findViewById(R.id.two_btn_ok).performClick();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(url, update.getStringExtra("downloadUrl"));
    }

    @Test
    public void logoutClosesTheOtherScreensAndClearsTheUser() throws Exception {
        loggedIn("13800000001");
        MainActivity main = meTab();
        PersonalInformationActivity info = personalInformation(main);
        info.findViewById(R.id.exit_button).performClick();
        // Confirming the exit must start LoginActivity, finish both this screen and the main
        // screen, and clear the stored user.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing() && main.isFinishing());
        assertNull(app.getUserInfo());
    }

    @Test
    public void commonProblemRowShowsQuestionAndAnswer() throws Exception {
        loggedIn("13800000001");
        ProContentActivity problem = open(ProContentActivity.class, clickRow(meTab(), R.string.myinfo_common_problem));
        // The problem screen shows the question and its answer from string resources.
        assertEquals(problem.getString(R.string.common_problem), text(problem, R.id.problem_TV));
        assertEquals(problem.getString(R.string.common_problem1), text(problem, R.id.pro_content_TV));
    }
}
