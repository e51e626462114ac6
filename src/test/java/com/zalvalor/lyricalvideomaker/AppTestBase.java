package com.zalvalor.lyricalvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in from stubs/, served over HTTP on loopback,
 * and keeps each request the app sends as "path body".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static HttpServer server;
    protected static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    static {
        // Retrofit and OkHttp take the Android platform, with callbacks on the main thread, on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        startServer("stubs/server/data.tsv");
    }

    protected static void startServer(String data) throws Exception {
        ApiServer api = new ApiServer(Path.of(data));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            requests.add(exchange.getRequestURI().getPath() + " " + new String(body, StandardCharsets.UTF_8));
            exchange.setStreams(new ByteArrayInputStream(body), null);
            api.handle(exchange);
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Android starts the providers the manifest declares before any activity; Robolectric leaves that to the host. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zalvalor.lyricalvideomaker.com.squareup.picasso");
        requests.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The requests the app sent to an endpoint whose body holds the given text. */
    protected static long requests(String endpoint, String bodyPart) {
        synchronized (requests) {
            return requests.stream().filter(r -> r.startsWith("/" + endpoint) && r.contains(bodyPart)).count();
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, as the app's background calls come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As waitFor, drawing the activity's window each time, as the device draws frames, so that animations run. */
    protected static void waitForFrames(Activity activity, BooleanSupplier condition) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            root.draw(new Canvas(frame));
            return condition.getAsBoolean();
        });
    }

    /**
     * A pull on a SwipeRefreshLayout ends in its listener once the spinner's animation has run,
     * which needs frames that Robolectric does not draw; this calls the listener the app set.
     */
    protected static void swipe(View refreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /** Lets the app's background calls finish and come back, for when nothing is expected to change. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
