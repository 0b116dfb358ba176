package com.quanoto.app.agentmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.DaoManager;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.db.AgentDBHelper;
import com.quanoto.app.agentmanager.db.SearchDBHelper;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.ScreenManager;
import com.vido.service.BusinessManager;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Test helper: the stand-in server on port 80, started once and reset before each test. */
public final class StandIn {
    private static boolean started;

    public static void server() throws Exception {
        if (!started) {
            StubServer.start(80);
            started = true;
        }
        StubServer.reset();
    }

    /** For @Rule: the stand-in server reset before each test (and its @Before), the app's singletons after it. */
    public static TestRule rule() {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                server();
                try {
                    test.evaluate();
                } finally {
                    reset();
                }
            }
        };
    }

    /** The city list as the app loads it at its start (the stand-in may not have been up then). */
    public static void cities() throws Exception {
        boolean[] loaded = {false};
        Application.getInstance().initCityList(result -> loaded[0] = true);
        waitFor(() -> loaded[0]);
    }

    /** The JSON reply of the stand-in server to a request (body: JSON, or null for none). */
    public static JsonObject http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The JSON reply to a GET of path on the app's API host. */
    public static JsonObject get(String path) {
        return http("GET", "http://mobileapi.example" + path, null);
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The state LoginActivity leaves after a good login: the user and the broker, as the server's seed has them. */
    public static void login(String userId) throws Exception {
        for (JsonElement e : JsonParser.parseString(Files.readString(Paths.get("stubs/data/users.json"))).getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userId").getAsString().equals(userId)) {
                user.addProperty("roleId", userId);
                Application.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
                Application.getInstance().setBrokerInfo(new Gson().fromJson(user, BrokerInfo.class));
                return;
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** The screen as the system brings it back after it was killed in the background. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> restored(ActivityController<T> screen) {
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.get().getIntent()).setup(saved);
    }

    /** The state after the process was restarted on a screen: a user, but no broker loaded yet. */
    public static void noBroker() throws Exception {
        Field broker = Application.class.getDeclaredField("mBrokerInfo");
        broker.setAccessible(true);
        broker.set(Application.getInstance(), null);
    }

    /**
     * Drops what a test left in the app's static singletons (for @After): push polling, the logged-in user, the IM
     * connection with its thread and database, the screens, the chat helper, the app's databases, the image loader.
     */
    public static void reset() throws Exception {
        SacaCloudPush.stopPush(Application.getInstance());
        Application.getInstance().setUserInfo(null);
        Object im = clear(BusinessManager.class, "sInst");
        if (im != null) {
            HandlerThread thread = (HandlerThread) field(BusinessManager.class, im, "mThread");
            if (thread != null) {
                thread.quit();
            }
            close(field(BusinessManager.class, im, "mHelper"));
        }
        clear(ScreenManager.class, "instance");
        clear(ChatBusinessHelper.class, "sInstance");
        close(clear(SearchDBHelper.class, "mInstance"));
        close(clear(AgentDBHelper.class, "mInstance"));
        close(clear(com.quanoto.app.agentmanager.dao.DatabaseHelper.class, "instance"));
        close(clear(com.quanoto.app.agentmanager.dao.DatabaseHelper.class, "mInstance"));
        close(clear(com.quanoto.app.agentmanager.util.DatabaseHelper.class, "instance"));
        DaoManager.clearCache();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** The value of the field name, declared by c, of o (null for a static field). */
    public static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Sets the static field name of c to null; returns its old value. */
    private static Object clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }

    private static void close(Object helper) {
        if (helper != null) {
            ((SQLiteOpenHelper) helper).close();
        }
    }

    private StandIn() {
    }
}
