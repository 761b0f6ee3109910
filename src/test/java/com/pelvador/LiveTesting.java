package com.pelvador;

import android.os.Looper;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.VHAPI;
import com.pelvador.vhss.api.CoreApiConstant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import pelvador.com.vss2.api.VssApiConstant;
import stubs.server.LiveServer;

/**
 * Starts LiveServer on a free port, points the three API hosts at it and starts the SDK as the
 * app would; await() runs the main looper until a condition holds.
 */
public class LiveTesting {

    public static LiveServer start() throws Exception {
        // Port 0 takes a free port, and the URLs below are built from server.port().
        LiveServer server = new LiveServer(0).start();
        String host = "http://127.0.0.1:" + server.port();
        // The hosts are static fields. They are set before init so the SDK's requests reach the
        // stub, and they stay set for later tests in the same process.
        CoreApiConstant.API_HOST = host;
        VssApiConstant.API_HOST = host;
        VHAPI.API_HOST = host;
        PelvadorSDK.getInstance().init(RuntimeEnvironment.getApplication(), "app-test");
        return server;
    }

    /** Posts a form to the server, as a host's console would. */
    public static String post(LiveServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request. On a status of 400 or above, getInputStream
        // throws instead.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s. The main looper is idled each round so callbacks posted to it can run
        // and satisfy the condition.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Collects one onSuccess or onError answer of a client callback. */
    public static class Answer<T> {
        /**
         * These are volatile because answers may be set on a network thread while await polls on
         * the test thread.
         */
        public volatile boolean done;
        public volatile T data;
        public volatile int code;
        public volatile String msg;

        public void success(T data) {
            this.data = data;
            // success records code 200, so tests can check code alone for either outcome.
            code = 200;
            done = true;
        }

        public void error(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        public Answer<T> await() throws InterruptedException {
            LiveTesting.await(() -> done);
            return this;
        }
    }
}
