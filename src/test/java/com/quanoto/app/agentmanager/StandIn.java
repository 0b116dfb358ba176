package com.quanoto.app.agentmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    private StandIn() {
    }
}
