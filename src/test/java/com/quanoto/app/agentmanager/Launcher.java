/*
 * Drives the app under Robolectric the way a launcher tap would, and prints the visible texts of
 * each activity and dialog it reaches. Before the test, StandIn.server() runs and, when
 * launch.release is set, a newer release is registered through VersionApi. launch() waits for the
 * Application to fill its city list and location, prints them, then follows the launcher intent
 * twice on the same Application. follow() builds each activity from its intent, lets the main
 * looper run until another activity starts or a new dialog appears, presses a dialog's OK button
 * and follows what that starts. The static shown field carries the last handled dialog across both
 * starts.
 */
package com.quanoto.app.agentmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.CityInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.VersionApi;

/**
 * Starts the app as the host would and prints each screen that opens (not one of the tests):
 * mvn -B -q test -Dtest=Launcher [-Dlaunch.release=1.1 [-Dlaunch.force=1]]
 * The app is started twice (the first run, then the launcher icon again with the app's data kept).
 * With launch.release, that newer release is on the stand-in server and the update dialog's OK is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
        String release = System.getProperty("launch.release");
        if (release != null) {
            // launch.force falls back to "0" when it is unset, so a release is only registered
            // when launch.release is given.
            VersionApi.addRelease("JINGJIREN_APP", "Android", release, System.getProperty("launch.force", "0"),
                    "新版本 " + release);
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The city list and city name are filled asynchronously; this waits up to 100 steps (10 s
        // of looper time), because reading them earlier could give null and the loop below would
        // then fail.
        run(() -> app.getCityList() != null && app.getCityName() != null, 100);
        List<String> cities = new ArrayList<>();
        for (CityInfo c : app.getCityList()) {
            cities.add(c.getCityName() + "(" + c.getDistricts().size() + ")");
        }
        System.out.println("Application: cities " + cities + ", hot " + app.getHotCities().size()
                + ", located in " + app.getCityName() + ", started " + shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        // Both passes use the same Application instance, so the second start sees whatever the
        // first one stored.
        for (int start = 1; start <= 2; start++) {
            System.out.println("--- start " + start);
            follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
    }

    /**
     * ShadowDialog.getLatestDialog keeps returning a dialog even after it has been handled, so
     * comparing against this field stops the same dialog being pressed twice, including on the
     * second start.
     */
    private static Dialog shown;

    /** Opens the screen, then lets time run and follows each screen or dialog it opens, until none opens. */
    private static void follow(Intent intent) throws InterruptedException {
        while (intent != null) {
            // An intent without a component targets something outside the app, so no activity can
            // be built from it; the size of the file at its data path is printed and following
            // stops.
            if (intent.getComponent() == null) {
                System.out.println("system: " + intent.getAction() + " " + intent.getType() + " "
                        + new File(intent.getData().getPath()).length() + " bytes at " + intent.getData());
                return;
            }
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            intent = null;
            Dialog[] dialog = {null};
            Intent[] next = {null};
            // Waits up to 600 steps (60 s of looper time). The || short-circuits, so when an
            // activity has started dialog[0] stays null and the dialog branch below is skipped.
            run(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (dialog[0] = ShadowDialog.getLatestDialog()) != shown && dialog[0] != null, 600);
            // Only a dialog that is new and arrived without an activity gets pressed; its texts
            // are printed first so the output shows what was offered.
            if (dialog[0] != null && dialog[0] != shown && next[0] == null) {
                shown = dialog[0];
                print("  dialog", dialog[0].getWindow().getDecorView());
                View ok = dialog[0].findViewById(R.id.two_btn_ok);
                System.out.println("  pressed: " + ((TextView) ok).getText());
                ok.performClick();
                run(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 600);
            }
            // Null ends the loop when nothing was started within the wait.
            intent = next[0];
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the explicit component; a class missing from the test classpath
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the clock run in 100 ms steps (and real time pass for the server's replies) until done or steps run out. */
    private static void run(java.util.function.BooleanSupplier done, int steps) throws InterruptedException {
        // The condition is checked before each step, so a condition that already holds returns
        // without idling. Each step advances the main looper by 100 ms and sleeps 10 ms of real
        // time for background replies; with 600 steps that is 60 s simulated and about 6 s slept.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(title + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty TextView is shown by its hint in brackets, which reads "[null]" when it has
            // no hint. Buttons and edit fields are TextViews and are included, and a TextView's
            // own children are never searched.
            texts.add(t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
