/*
 * Lets tests run xUtils requests as if they were synchronous. get starts x.http().get and then
 * pump idles the main looper, where the callbacks are delivered, until onFinished sets done or a
 * deadline passes. server starts a StoreServer and points Settings.SERVERS[2] at it, so it must be
 * called before code reads that setting.
 */
package com.xc.market;

import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while x.http() works on its own threads. */
final class TestSupport {

    /**
     * Uses a limit of 10 seconds.
     */
    static void pump(BooleanSupplier done) throws InterruptedException {
        pump(done, 10000);
    }

    static void pump(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // Sleeping 10 ms between idles gives the worker threads time to post results. The loop
        // ends on done or on the deadline without failing, so a hang shows up in the caller's
        // assertions.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so tasks posted during the last sleep still run when the
        // loop ended on the deadline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in server on loopback, serving files from folder; the pay server setting points at it. */
    static StoreServer server(File folder) throws IOException {
        StoreServer server = new StoreServer(folder);
        // The assignment is global and outlives the test, so every setUp that calls this replaces
        // the URL with its own server's.
        Settings.SERVERS[2] = server.url();
        return server;
    }

    /** A callback of type T, failing as a typed callback does when the parser gives something else. */
    abstract static class Result<T> implements Callback.CommonCallback<T> {
        /**
         * Holds the class to cast to, because T is erased at runtime.
         */
        private final Class<?> type;
        T value;
        Throwable error;
        boolean done;

        Result(Class<?> type) {
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        public void onSuccess(T result) {
            // Class.cast throws ClassCastException for a value of another class, so a wrong parser
            // type fails instead of being stored. A null result passes the cast.
            value = (T) type.cast(result);
        }

        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        public void onCancelled(CancelledException cex) {
        }

        public void onFinished() {
            // pump's condition reads done. onFinished is expected after onSuccess, onError or
            // onCancelled, so value or error is already set by then.
            done = true;
        }
    }

    static <T> Result<T> get(RequestParams params, final Result<T> result) throws InterruptedException {
        x.http().get(params, result);
        pump(() -> result.done);
        return result;
    }
}
