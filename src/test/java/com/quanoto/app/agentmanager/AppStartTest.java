/*
 * Drives the app's start-up under Robolectric: the Application's own start-up work, the splash
 * screen's version check with its outcomes (no update, failed check, update offered, update
 * cancelled), the download handed to the package installer, the guide pager and the login screen's
 * first state. Each test builds activities through Robolectric and moves the main looper's clock
 * past the splash delay. It then reads the next started activity, the latest toast or the latest
 * dialog from Robolectric's shadows. The splash, nextScreen and updateDialog helpers hold the
 * shared launch-and-wait steps. The StandIn rule and the server started once for the class give
 * the network calls somewhere to go.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.app.agentmanager.activity.GuideActivity;
import com.quanoto.app.agentmanager.activity.LoginActivity;
import com.quanoto.app.agentmanager.activity.NotificationUpdateActivity;
import com.quanoto.app.agentmanager.activity.SplashScreenActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.util.AndroidHelper;

import org.junit.BeforeClass;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.VersionApi;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit only applies a rule held in a public field, so this field cannot be made private.
     */
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * Cast to the app's own Application class so its city list, current city and share image name
     * can be read; the first test checks it is the same object Application.getInstance returns.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /** Up before the host creates the Application, which loads the city list at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Test
    public void launchLoadsCitiesStartsServicesAndChecksVersionAfterSplash() throws Exception {
        // The Application was created before the test body ran, so these first checks only observe
        // its start-up effects: the share image written into the files directory and the message
        // service started.
        assertSame(app, Application.getInstance());
        assertTrue(new File(app.getFilesDir(), Application.DEFOULT_SHARE_IMAGE_NAME_JJR).exists());
        assertEquals("com.vido.service.MessageService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The city list and current city arrive asynchronously, so the test waits for both instead
        // of asserting at once.
        StandIn.waitFor(() -> app.getCityList() != null && app.getCityName() != null);
        assertEquals(4, app.getCityList().size());
        assertEquals("玄武区", app.getCityList().get(0).getDistricts().get(0).getDistrictName());
        assertEquals("上海市", app.getHotCities().get(1).getCityName());
        assertEquals("北京市", app.getCityName());

        splash();
        // After 4.9 seconds of looper time nothing has been started yet; only nextScreen's further
        // five seconds bring the guide, which is chosen because this is a first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void noUpdateOpensGuideOnFirstRunThenLogin() throws Exception {
        // The first splash clears the first-run flag AndroidHelper reads, so the second splash in
        // the same test goes to login instead of the guide.
        SplashScreenActivity first = splash();
        assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertFalse(AndroidHelper.getFirstAppRun(app));
        splash();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void failedCheckShowsNetworkToastAndGoesOn() throws Exception {
        // The update server down: nothing listens where the check goes (the stand-in keeps port 80,
        // which test runs of other checkouts on this machine would take over).
        Field update = SplashScreenActivity.class.getDeclaredField("ACTION_UPDATE");
        // The field is changed on the instance splash() returns and before nextScreen moves the
        // clock on, so the check the test waits for uses this address; the first run still goes to
        // the guide.
        update.setAccessible(true);
        update.set(splash(), "http://app-update.example:1/api/version/UpdateURL");
        assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(app.getString(R.string.error_network_check), ShadowToast.getTextOfLatestToast());

        // A proxy in the way answers with a page of text, not JSON.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // The length 11 given in the headers is the byte count of the body written on the next
            // line.
            exchange.sendResponseHeaders(502, 11);
            exchange.getResponseBody().write("Bad Gateway".getBytes());
            exchange.close();
        });
        proxy.start();
        try {
            // Cleared so the toast from the first half cannot satisfy the assertion below; the
            // flag cleared by the first splash now sends this run to login.
            ShadowToast.reset();
            update.set(splash(), "http://app-update.example:" + proxy.getAddress().getPort() + "/api/version/UpdateURL");
            assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
            assertEquals(app.getString(R.string.error_network_check), ShadowToast.getTextOfLatestToast());
        } finally {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            proxy.stop(0);
        }
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
        // setup runs create, start and resume; the splash is then finished and torn down before
        // its delay can pass.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().finish();
        splash.pause().stop().destroy();
        // Five seconds of looper time cover the splash delay, and the loop below adds about three
        // seconds of real time with idles between, so work finishing on other threads can also
        // post back before the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateOkDownloadsTheReleaseAndHandsItToTheInstaller() throws Exception {
        // The release's URL comes back from VersionApi and is later compared with the extra passed
        // to the update screen.
        String url = VersionApi.addRelease("JINGJIREN_APP", "Android", "1.2", "0", "修复问题");
        SplashScreenActivity splash = splash();
        Dialog dialog = updateDialog();
        // The first line shows the version and the size of the release file, the second the
        // release notes given to addRelease.
        assertEquals("最新版本：1.2    /0.01MB", text(dialog, R.id.textView_msg));
        assertEquals("修复问题", text(dialog, R.id.textView_msg1));
        dialog.findViewById(R.id.two_btn_ok).performClick();
        assertTrue(splash.isFinishing());

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationUpdateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("downloadUrl"));
        // Building the update screen from the captured intent starts the download of downloadUrl.
        NotificationUpdateActivity update = Robolectric.buildActivity(NotificationUpdateActivity.class, open).setup().get();
        // The installer intent appears only once the download finishes, hence nextScreen's wait
        // rather than a direct read.
        Intent install = nextScreen();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match, byte for byte, a fresh download from the same URL.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
        assertEquals("100%", text(update, R.id.currentPos));
        assertTrue(update.isFinishing());
    }

    @Test
    public void updateCancelGoesOnOrClosesWhenForced() throws Exception {
        // A release whose fourth argument is "0"; cancelling goes straight on, and as a first run
        // it goes to the guide without any extra idling.
        VersionApi.addRelease("JINGJIREN_APP", "Android", "1.1", "0", "可选");
        splash();
        updateDialog().findViewById(R.id.two_btn_cancel).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With "1" as the fourth argument the release is the forced case: the cancel button keeps
        // the cancel label, and pressing it closes the splash and starts nothing.
        VersionApi.addRelease("JINGJIREN_APP", "Android", "2.0", "1", "必须");
        SplashScreenActivity splash = splash();
        Dialog forced = updateDialog();
        assertEquals(app.getString(R.string.cancel), text(forced, R.id.two_btn_cancel));
        forced.findViewById(R.id.two_btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadShowsNetworkToastAndCloses() throws Exception {
        // The download is aimed at a path the test expects to fail, so the screen finishes with
        // the network toast and never starts the installer.
        Intent open = new Intent(app, NotificationUpdateActivity.class)
                .putExtra("downloadUrl", "http://app-update.example/download/none.apk");
        NotificationUpdateActivity update = Robolectric.buildActivity(NotificationUpdateActivity.class, open).setup().get();
        StandIn.waitFor(update::isFinishing);
        assertEquals(app.getString(R.string.error_network_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guideDotsJumpToPagesAndStartButtonOpensLogin() throws Exception {
        // Four guide pages; the dot of the current page is the one disabled, which is how the test
        // reads which page is shown.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        LinearLayout dots = guide.findViewById(R.id.linear_layout);
        View start = guide.findViewById(R.id.start_btn);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());

        // Clicking a dot scrolls the pager smoothly, so frames must be drawn before the current
        // item and dots change.
        dots.getChildAt(2).performClick();
        frames(guide);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertEquals(View.GONE, start.getVisibility());

        // The start button is shown only on the last page, index 3.
        dots.getChildAt(3).performClick();
        frames(guide);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void swipePastLastGuidePageOpensLogin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Three swipes walk pages 1 to 3 without leaving the guide; the fourth, past the last
        // page, opens login.
        for (int page = 1; page <= 3; page++) {
            swipeLeft(pager);
            frames(guide);
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        swipeLeft(pager);
        frames(guide);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginScreenShowsFieldsToggleAndDisabledLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.password);
        View loginBtn = login.findViewById(R.id.login_btn);
        assertTrue(login.findViewById(R.id.tel_number).isShown());
        assertFalse(loginBtn.isEnabled());

        // Showing the password switches the field to HideReturnsTransformationMethod, which leaves
        // the typed characters visible.
        login.findViewById(R.id.showPassword).performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        ((EditText) login.findViewById(R.id.tel_number)).setText("13800000001");
        password.setText("123456");
        assertTrue(loginBtn.isEnabled());
    }

    private SplashScreenActivity splash() {
        // Starting from the package's launch intent also checks that the splash is the screen the
        // launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /** Lets the splash delay pass, then waits for the next screen started. */
    private Intent nextScreen() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A one-element array lets the lambda store the intent it found, since
        // getNextStartedActivity removes it from the queue as it returns it.
        Intent[] next = {null};
        StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private Dialog updateDialog() throws InterruptedException {
        // The dialog already latest before the clock moves is remembered, so only a new and
        // showing dialog ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger moving from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        // Down at 90% of the width, eight moves of 10% every 20 ms, and up at 10% after 200 ms; a
        // 480-wide pager is crossed from 432 to 48.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    /** The frames a device draws while the pager settles (the host draws none by itself). */
    private static void frames(Activity activity) {
        // Drawing the decor view makes the pager compute its next scroll position, and idling a
        // second before each of the three draws lets the scroll's animation time pass.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
