/*
 * Robolectric tests of the agent app's messaging: the chat list, message search, the chat screen,
 * the notices tab, push notifications, list paging and screen recreation. Each test first seeds
 * data, either on the server through StandIn.http and ChatApi.bindDevice or straight into local
 * storage through BusinessManager and NoticeDao. It then drives MainActivity, SearchActivity or
 * AgentManagerChatActivity and polls with await until asynchronous results show up. login must run
 * before any screen is built, because it binds this device, logs into BusinessManager and starts
 * SacaCloudPush. The helpers at the end build pushes, read list rows and reach the stored sessions
 * and notices.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.agentmanager.activity.AgentManagerChatActivity;
import com.quanoto.app.agentmanager.activity.NewHouseApartmentDetailActivity;
import com.quanoto.app.agentmanager.activity.SearchActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.dao.NoticeDao;
import com.quanoto.app.agentmanager.fragment.MessageFragment;
import com.quanoto.app.agentmanager.fragment.NotifyFragment;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.chat.ChatCallBackTag;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.DragListView;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.vido.service.BusinessManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ChatApi;

/**
 * The tests are grouped as jobs, which are whole user tasks from arrival to display, and rules,
 * which are edge behaviour of paging, recreation, push filtering, errors and house types.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The logged-in user in most tests and the receiver of every partySays text; chat sessions are
     * looked up as AGENT + "-" + the other party's id.
     */
    private static final String AGENT = "10001";
    /**
     * The project manager party; tests bind its device under the XIANGMUBAO_APP key when they need
     * to read the pushes the agent's actions send it.
     */
    private static final String PM = "60001";
    /**
     * The customer party, which the first two tests make send last so that its chat sorts first.
     */
    private static final String CUSTOMER = "71001";
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * Cast to the app's own class so that login and apartmentChat can hand its getUserInfo() and
     * getCallback() to the chat SDK.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    // ---- jobs ----

    @Test
    public void chatListShowsSessionsNewestFirstAndRefreshesWhenAMessageArrives() throws Exception {
        // Both texts reach the server before MainActivity exists, so the list's first load must
        // pick them up; the customer's is later, so it should sit on row 0.
        login(AGENT);
        partySays(PM, "您好，楼盘今天开放");
        partySays(CUSTOMER, "想看看两室的");
        MainActivity main = mainActivity(null);
        clickTab(main, R.id.navi_switcher_item_message);
        DragListView list = (DragListView) main.findViewById(R.id.content_list);
        // Polled, not asserted at once, because sessions arrive from the server on a timer; both
        // the count and the top row's content must match before the title checks run.
        await(() -> rows(list) == 2 && "想看看两室的".equals(text(row(list, 0), R.id.message_content)));
        assertEquals("陈先生", text(row(list, 0), R.id.message_title));
        assertEquals("王经理", text(row(list, 1), R.id.message_title));
        // The top session has not been opened, so its unread marker shows.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_red_icon).getVisibility());

        // The manager's new text is now the newest, so its session must move back to row 0 without
        // any pull or reopen.
        partySays(PM, "价格有优惠");
        await(() -> "价格有优惠".equals(text(row(list, 0), R.id.message_content)));
        assertEquals("王经理", text(row(list, 0), R.id.message_title));
    }

    @Test
    public void searchFromTheMessageTabFindsChatsBySenderOrTextAndNoticesByText() throws Exception {
        login(AGENT);
        partySays(PM, "您好，楼盘今天开放");
        partySays(CUSTOMER, "想看看两室的");
        // Both of the customer's texts contain the first search word, which checks that search
        // returns one row per chat, not per message.
        partySays(CUSTOMER, "两室朝南的也行");
        // A type 3 notice is stored on this device, giving the notices search something to match.
        notice(AGENT, "客户分配", "{\"notificationType\":3,\"message\":\"您有新的客户\"}");
        MainActivity main = mainActivity(null);
        clickTab(main, R.id.navi_switcher_item_message);
        // Search only starts once both chats and the one stored notice exist locally.
        await(() -> rows((ListView) main.findViewById(R.id.content_list)) == 2 && notices().size() == 1);

        // The menu's search item starts SearchActivity, and its "from" extra names the fragment it
        // was opened from, which decides whether chats or notices are searched.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("MessageFragment", intent.getStringExtra("from"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView found = submit(search, "两室");
        assertEquals(1, rows(found)); // one row for a chat with two matching messages
        assertEquals("陈先生", text(row(found, 0), R.id.message_title));
        // A search by sender name returns that sender's chat, showing its last message.
        found = submit(search, "王经理");
        assertEquals(1, rows(found));
        assertEquals("您好，楼盘今天开放", text(row(found, 0), R.id.message_content));

        // The same intent is reused with "from" switched to the notices fragment, so a notice word
        // now matches and a chat word finds nothing.
        intent.putExtra("from", "NotifyFragment");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(1, rows(submit(search, "新的客户")));
        assertEquals(0, rows(submit(search, "两室")));
    }

    @Test
    public void aChatFromTheListSendsToTheOtherPartyAndShowsItsReply() throws Exception {
        login(AGENT);
        // Binding the manager's device lets the test read back, as pushes to pm-device, what the
        // agent sends.
        ChatApi.bindDevice("XIANGMUBAO_APP", PM, "pm-device");
        partySays(PM, "您好");
        MainActivity main = mainActivity(null);
        clickTab(main, R.id.navi_switcher_item_message);
        ListView list = (ListView) main.findViewById(R.id.content_list);
        await(() -> rows(list) == 1);
        list.performItemClick(row(list, 0), 1, 0);
        // The chat is built from the intent the list click started, so what it shows depends only
        // on the extras the list put in.
        AgentManagerChatActivity chat = Robolectric.buildActivity(AgentManagerChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("王经理", text(chat.getWindow().getDecorView(), android.R.id.text1));
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        // The one text already received is loaded into the chat on open.
        assertEquals(1, messages.getCount());

        ((EditText) chat.findViewById(android.R.id.edit)).setText("明天上午可以看房吗");
        // Sending is checked three ways: the push reaching the manager's device, the manager's
        // inbox on the server, and the local session, whose last content becomes the sent text.
        chat.findViewById(android.R.id.button1).performClick();
        JsonArray offline = pushes("pm-device");
        assertEquals("message", offline.get(0).getAsJsonObject().get("type").getAsString());
        JsonArray inbox = StandIn.http("GET", "http://im.example/im/messages?userId=" + PM, null).getAsJsonArray("data");
        assertTrue(inbox.get(0).getAsJsonObject().get("jsonMessage").getAsString().contains("明天上午可以看房吗"));
        assertEquals(2, messages.getCount());
        assertEquals("明天上午可以看房吗", session(PM).getMessageContent());

        // A reply while the chat is open is appended as a third message, and the session is left
        // marked read because the user is on that screen.
        partySays(PM, "可以的");
        await(() -> messages.getCount() == 3 && "可以的".equals(session(PM).getMessageContent()));
        assertTrue(session(PM).isReaded());

        // Tapping the title bar starts a dial intent with the manager's number rather than placing
        // a call.
        chat.findViewById(android.R.id.text1).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void aChatWithTheProjectManagerOfAnApartmentOpensTheApartmentFromItsHouseCard() throws Exception {
        // The intent comes from apartmentChat, which opens the chat the way an apartment detail's
        // chat button does.
        AgentManagerChatActivity chat = Robolectric.buildActivity(AgentManagerChatActivity.class, apartmentChat())
                .setup().get();
        assertEquals("王经理", text(chat.getWindow().getDecorView(), android.R.id.text1));

        // text2 is the house card; its tap must carry the building, apartment and title that the
        // detail screen's extras held in apartmentChat through to the new-apartment detail.
        chat.findViewById(android.R.id.text2).performClick();
        Intent house = shadowOf(chat).getNextStartedActivity();
        assertEquals(NewHouseApartmentDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("20001", house.getStringExtra("buildingId"));
        assertEquals("21001", house.getStringExtra("apartmentId"));
        assertEquals("金陵花园", house.getStringExtra("housingTitle"));
    }

    @Test
    public void noticesTabListsNoticesAndTakeToSeeLaunchesTheViewing() throws Exception {
        login(AGENT);
        ChatApi.bindDevice("XIANGMUBAO_APP", PM, "pm-device");
        // A type 0 notice with a transaction and the NEW_FILING_ACCEPT status is the kind that
        // offers the take-to-see button.
        notice(AGENT, "报备有效", "{\"notificationType\":0,\"message\":\"陈先生的报备已接受\",\"transactionId\":\"73001\","
                + "\"businessStatus\":\"NEW_FILING_ACCEPT\",\"customerTel\":\"13700000001\"}");
        // A type 3 notice with a customer phone is the kind that offers a call button instead.
        notice(AGENT, "客户分配", "{\"notificationType\":3,\"message\":\"您有新的客户\",\"customerTel\":\"13700000002\"}");
        await(() -> notices().size() == 2);
        MainActivity main = noticesTab();
        ListView list = (ListView) main.findViewById(R.id.content_list);
        assertEquals(2, rows(list));
        // The allocation notice was sent later, so newest-first puts it on row 0.
        View allocated = row(list, 0);
        assertEquals("您有新的客户", text(allocated, R.id.tv_message));
        assertEquals(View.GONE, allocated.findViewById(R.id.btn_take_to_see).getVisibility());
        allocated.findViewById(R.id.notice_cell_imgbtn_call).performClick();
        assertEquals("tel:13700000002", shadowOf(main).getNextStartedActivity().getDataString());

        View accepted = row(list, 1);
        assertEquals(View.GONE, accepted.findViewById(R.id.notice_cell_imgbtn_call).getVisibility());
        // Take-to-see sends a push to the manager's device, and the notice's status then changes
        // locally.
        accepted.findViewById(R.id.btn_take_to_see).performClick();
        JsonObject launched = pushes("pm-device").get(0).getAsJsonObject();
        assertEquals("经纪人", launched.get("title").getAsString());
        // The row is rebuilt on every poll, because row() makes a new view from current data
        // rather than reading the one on screen.
        await(() -> row(list, 1).findViewById(R.id.btn_take_to_see).getVisibility() == View.GONE);
        assertEquals("NEW_LOOKING_LAUNCHING", notices().get(1).getBusinessStatus());
    }

    @Test
    public void aNoticeForThisDeviceIsStoredAndNotifiedAndItsTapOpensTheNotices() throws Exception {
        login(AGENT);
        notice(AGENT, "报备有效", "{\"notificationType\":0,\"message\":\"陈先生的报备已接受\"}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Polled because the notice reaches the device through the push SDK's timer; one
        // notification is shown and one notice is stored.
        await(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("报备有效", shadowOf(shown).getContentTitle());
        assertEquals("陈先生的报备已接受", shadowOf(shown).getContentText());
        assertEquals(1, notices().size());

        // The notification's content intent, saved by the shadow PendingIntent, starts
        // MainActivity, which must open straight on the notices list with no tab clicks.
        MainActivity main = mainActivity(shadowOf(shown.contentIntent).getSavedIntent());
        ListView list = (ListView) main.findViewById(R.id.content_list);
        assertEquals(1, rows(list));
        assertEquals("陈先生的报备已接受", text(row(list, 0), R.id.tv_message));
    }

    @Test
    public void eachPushGoesToTheDeviceLastBoundToItsUser() throws Exception {
        // Two bindings for one user and app key; the later one, device-b, must receive the push.
        ChatApi.bindDevice("JINGJIREN_APP", AGENT, "device-a");
        ChatApi.bindDevice("JINGJIREN_APP", AGENT, "device-b");
        // The server's reply says whether the notice reached a device.
        assertTrue(notice(AGENT, "通知", "{\"notificationType\":0}").get("delivered").getAsBoolean());
        assertEquals(1, pushes("device-b").size());
        assertEquals(0, StandIn.http("GET", "http://im.example/cloudpush/messages?udid=device-a", null).getAsJsonArray("data").size());
        // User 10002 has no bound device, so delivery reports false.
        assertFalse(notice("10002", "通知", "{\"notificationType\":0}").get("delivered").getAsBoolean());
    }

    // ---- rules ----

    @Test
    public void chatsAndNoticesLoadByPagesOf20AndPullDownReloads() throws Exception {
        login(AGENT);
        MainActivity main = mainActivity(null);
        clickTab(main, R.id.navi_switcher_item_message);
        DragListView chats = (DragListView) main.findViewById(R.id.content_list);
        // The 25 sessions and 25 notices are written after the screen's first load, so nothing
        // shows until a reload.
        for (int i = 0; i < 25; i++) {
            saveSession(i, "消息" + i);
            new NoticeDao().add(new Gson().fromJson("{\"message\":\"通知" + i + "\",\"userID\":\"" + AGENT + "\"}",
                    PushInfo.class));
        }
        // Trace: sessions 0 to 25, with 25 the newest and empty; the first page of 20 is 25 down
        // to 6, and dropping 25 leaves 19 rows topped by session 24; load-more brings 5 to 0, so
        // row 20 is session 4.
        saveSession(25, ""); // the newest, with no text: the list leaves it out, and load-more starts after it
        assertEquals(0, rows(chats));
        pull(chats);
        assertEquals(19, rows(chats));
        assertEquals("消息24", text(row(chats, 0), R.id.message_content));
        loadMore(chats);
        assertEquals(25, rows(chats));
        assertEquals("消息4", text(row(chats, 20), R.id.message_content));

        // Notices have no empty entry, so the first page holds a full 20 and the second holds the
        // remaining 5, with the oldest, notice 0, last.
        clickNotices(main);
        DragListView notices = (DragListView) main.findViewById(R.id.content_list);
        assertEquals(20, rows(notices));
        loadMore(notices);
        assertEquals(25, rows(notices));
        assertEquals("通知0", text(row(notices, 24), R.id.tv_message));
    }

    @Test
    public void theMessageTabsComeBackWithTheirSwitcherWhenTheScreenIsRecreated() throws Exception {
        login(AGENT);
        // An empty bundle as saved state, so the activity builds as if restored and adds no tab
        // fragment of its own.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).start()
                .resume().visible();
        // The message tab, put in as its button does; the tab buttons are left as they are, so a new screen
        // that restores them swaps in no other fragment.
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.container, new MessageFragment(null)).commit();
        main.recreate(); // a configuration change: the tab is retained
        // After recreation the action bar's custom view must carry the chat and notices switcher
        // again.
        assertNotNull(main.get().getActionBar().getCustomView().findViewById(R.id.actionbar_switcher));
        main = StandIn.restored(main);
        // Switching to notices before the second recreation checks that the restored screen keeps
        // the notices fragment and its radio button, not just the switcher.
        clickNotices(main.get());
        main.recreate();
        assertNotNull(main.get().getActionBar().getCustomView().findViewById(R.id.actionbar_switcher));
        main = StandIn.restored(main);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotifyFragment);
        assertTrue(((RadioButton) main.get().getActionBar().getCustomView().findViewById(R.id.action_notice)).isChecked());
    }

    @Test
    public void pushesAreStoredOrOnlyShownByTheirContent() throws Exception {
        login(AGENT);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The type here is a JSON string, "3", yet the push is still both shown and stored.
        receive(app.getPackageName(), "{\"notificationType\":\"3\",\"message\":\"新分配的客户\"}");
        assertEquals("新分配的客户", shadowOf(shadowOf(manager).getNotification(0)).getContentText());
        assertEquals(1, notices().size());
        // A type 1 push must not be stored; the notice count checked at the end stays 1.
        receive(app.getPackageName(), "{\"notificationType\":1,\"message\":\"系统维护\"}");
        // A subscribe message sent from the web is shown, replacing the last notification read
        // back as id 0, but is not stored.
        receive(app.getPackageName(), "{\"messageType\":\"MsgTypeSubscribe\",\"senderFrom\":\"web\",\"message\":\"网页消息\"}");
        assertEquals("网页消息", shadowOf(shadowOf(manager).getNotification(0)).getContentText());
        // Neither an unknown messageType nor a push for another app's appKey replaces the shown
        // notification or adds a notice.
        receive(app.getPackageName(), "{\"messageType\":\"Other\",\"message\":\"其他\"}");
        receive("other.app", "{\"notificationType\":3,\"message\":\"别的应用\"}");
        assertEquals("网页消息", shadowOf(shadowOf(manager).getNotification(0)).getContentText());
        assertEquals(1, notices().size());
    }

    @Test
    public void takeToSeeOnAnUnknownTransactionShowsTheServersErrorAndKeepsTheNotice() throws Exception {
        login(AGENT);
        // Transaction 79999 is one the server rejects.
        notice(AGENT, "报备有效", "{\"notificationType\":0,\"transactionId\":\"79999\",\"businessStatus\":\"NEW_FILING_ACCEPT\"}");
        await(() -> notices().size() == 1);
        MainActivity main = noticesTab();
        row((ListView) main.findViewById(R.id.content_list), 0).findViewById(R.id.btn_take_to_see).performClick();
        // The server's error text is shown as a toast, and the notice keeps its old status.
        await(() -> "交易编号错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NEW_FILING_ACCEPT", notices().get(0).getBusinessStatus());
    }

    @Test
    public void aHouseCardOfNoneOfTheFourHouseTypesOpensNothing() throws Exception {
        Intent intent = apartmentChat();
        QTBusinessConfig config = (QTBusinessConfig) intent.getSerializableExtra("businessConfig");
        ((ChatCallBackTag) config.getTag()).setTranscationType("office");
        AgentManagerChatActivity chat = Robolectric.buildActivity(AgentManagerChatActivity.class, intent).setup().get();
        chat.findViewById(android.R.id.text2).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    // ---- helpers ----

    /**
     * Runs the main looper, moving the clock on, until the condition holds: the stand-in SDKs poll the
     * server on a timer of the (paused) clock.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // after 400 rounds of 250 ms, 100 s of looper time, the test fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 400) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The real sleep gives background threads time to answer between looper advances.
            Thread.sleep(20);
        }
    }

    /** The agent, logged in, taps the chat button of an apartment's detail; the intent that starts the chat. */
    private Intent apartmentChat() throws Exception {
        login(AGENT);
        Intent detail = new Intent().putExtra("buildingId", "20001").putExtra("apartmentId", "21001")
                .putExtra("housingTitle", "金陵花园");
        // A bare Activity holding the detail screen's extras is the context the chat helper starts
        // from, and the chat intent is read back from its started activities.
        Activity from = Robolectric.buildActivity(Activity.class, detail).setup().get();
        ProjectManagerInfo manager = new Gson().fromJson(
                "{\"projectManagerId\":\"60001\",\"projectManagerName\":\"王经理\",\"mobile\":\"13900000001\"}",
                ProjectManagerInfo.class);
        // As the apartment detail's chat button does.
        ChatBusinessHelper.getInstance().init("JINGJIREN_APP", from, AgentManagerChatActivity.class, app.getUserInfo(),
                app.getCallback(), new QTBusinessConfig(), "house", Constants.HouseType.NEW_APARTMENT);
        ChatBusinessHelper.getInstance().chatWithProjectManager(manager);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The logged-in state as LoginActivity leaves it after a successful login, from the server's user. */
    private void login(String userId) throws Exception {
        // Order: server login, then binding this device's udid under the agent app key so notices
        // reach it, then the chat SDK login, then the push SDK.
        StandIn.login(userId);
        ChatApi.bindDevice("JINGJIREN_APP", userId, SacaCloudPush.getUdid(app));
        JGJBusinessConfig config = new JGJBusinessConfig();
        config.setSenderUUID(userId);
        BusinessManager.getInst().init(app);
        // The config and callback are set on BusinessManager before sendlogin.
        BusinessManager.getInst().setBusinessConfig(config);
        BusinessManager.getInst().setCallback(app.getCallback());
        BusinessManager.getInst().sendlogin(userId);
        SacaCloudPush.init(app);
    }

    /**
     * MainActivity as restored with no fragment in its bundle: the building tab, which another area
     * fills, is not added; the test picks its tab.
     */
    private MainActivity mainActivity(Intent intent) {
        // Set before the activity is built, so its views start in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(MainActivity.class, intent).create(new Bundle()).start().resume().visible().get();
    }

    /** A stored chat session of customer i with this last message, newer as i grows. */
    private static void saveSession(int i, String content) {
        // Session i gets the uuid AGENT-(80000+i) and the send time 1700000000000+i ms, so a
        // higher i is newer; for example, i = 3 gives AGENT-80003 sent at 1700000000003.
        ChatSessionEntity session = new ChatSessionEntity();
        session.setChatUuid(AGENT + "-" + (80000 + i));
        session.setUserId(AGENT);
        session.setRoleType("7");
        // The sender name and time also go into the extended content as JSON, matching the plain
        // fields.
        session.setExtContent("{\"senderName\":\"客户" + i + "\",\"sendTime\":\"" + (1700000000000L + i) + "\"}");
        session.setMessageContent(content);
        session.setSendTime(String.valueOf(1700000000000L + i));
        BusinessManager.getInst().saveChatSession(session);
    }

    /** The message tab switched to its notices. */
    private MainActivity noticesTab() {
        MainActivity main = mainActivity(null);
        clickTab(main, R.id.navi_switcher_item_message);
        clickNotices(main);
        return main;
    }

    private static void clickNotices(Activity activity) {
        ((RadioButton) activity.getActionBar().getCustomView().findViewById(R.id.action_notice)).performClick();
        // Idling runs the fragment switch the click posts, so the views read next belong to the
        // new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickTab(Activity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        // Idling runs the fragment switch the tab click posts before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down past its header, as a finger does. */
    private static void pull(DragListView list) {
        // A press at y 0, a move 1000 pixels down and a release there; the distance is what takes
        // the list past its header.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Taps the footer row ("load more"). */
    private static void loadMore(DragListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** A push broadcast as the push SDK delivers it, for the app appKey, with this content. */
    private void receive(String appKey, String content) {
        // The content is nested three deep: inside an object under "Content", that object's JSON
        // text inside an array, and the array's JSON text as the message's "extras".
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Content", content);
        JsonArray extras = new JsonArray();
        extras.add(wrapper.toString());
        JsonObject message = new JsonObject();
        message.addProperty("title", "通知");
        message.addProperty("extras", extras.toString());
        // Package and category are both the app's package, so only this app's receiver gets it;
        // APPKEY decides whether the app treats the push as its own.
        Intent intent = new Intent("com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("APPKEY", appKey).putExtra("EXTRA_NOTIFICATION_ID", 1L)
                .putExtra("EXTRA_MESSAGE", message.toString());
        app.sendBroadcast(intent);
        // Idling lets the receiver's work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other party's app sends a text to the agent. */
    private static void partySays(String party, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("senderUUID", party);
        body.addProperty("receiverUUID", AGENT);
        body.addProperty("text", text);
        // The server then holds the text as a message from party to AGENT, for the app to fetch on
        // its own timer.
        StandIn.http("POST", "http://im.example/im/party/messages", body.toString());
    }

    /** The other party's app, or the backend, sends a notice to the user's device. */
    private static JsonObject notice(String userId, String title, String notice) {
        // notice is inserted as raw JSON, so callers pass an object literal, while userId and
        // title go in unescaped and must hold no quote or backslash.
        return StandIn.http("POST", "http://im.example/push/notices", "{\"userId\":\"" + userId + "\",\"title\":\"" + title
                + "\",\"notice\":" + notice + "}");
    }

    /** The pushes that reach the device udid (waiting for the first). */
    private static JsonArray pushes(String udid) throws InterruptedException {
        JsonArray got = new JsonArray();
        await(() -> {
            // Results from every poll are collected, and the wait ends once at least one push has
            // arrived.
            got.addAll(StandIn.http("GET", "http://im.example/cloudpush/messages?udid=" + udid, null).getAsJsonArray("data"));
            return got.size() > 0;
        });
        return got;
    }

    private static List<PushInfo> notices() {
        // Reads the first page of 20 of the agent's stored notices with no filter; index 1 is the
        // earlier notice, matching the list's order.
        return new NoticeDao().queryPushInfo(null, 0, 20, AGENT);
    }

    private static ChatSessionEntity session(String party) {
        // A chat session is keyed by the agent's id and the other party's id joined by "-".
        return BusinessManager.getInst().getSingleChatSession(AGENT + "-" + party);
    }

    private static ListView submit(SearchActivity search, String word) {
        SearchView view = (SearchView) search.getActionBar().getCustomView().findViewById(R.id.search_view);
        // The query field has no public id, so it is found by name, and it gets focus before the
        // query is submitted.
        shadowOf(search).setCurrentFocus(view.findViewById(view.getResources().getIdentifier("android:id/search_src_text", null, null)));
        view.setQuery(word, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) search.findViewById(R.id.content_list);
    }

    private static int rows(ListView list) {
        // Counts only data rows, leaving out headers such as the pull-down area and footers such
        // as the load-more row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Makes a fresh view for data row i, shifted past the header rows, so it always reflects
        // the adapter's current data.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        // Reads the text of one view in a row, found by its id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
