/*
 * Robolectric tests of application start-up: the theme and the application's static cache fields,
 * the splash screen's fonts and its timed hand-off to HomeActivity, MyApplication's recursive
 * delete and cache clear, and the routing of an opened push notification. Through AppTestBase the
 * API server is running and each test starts with an empty request log.
 */
package com.zalvalor.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.zalvalor.lyricalvideomaker.activity.HomeActivity;
import com.zalvalor.lyricalvideomaker.activity.SplashScreenActivity;
import com.zalvalor.lyricalvideomaker.activity.VideoSearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsThroughSplashToHome() {
        TypedValue accent = new TypedValue();
        // resolveRefs true follows the theme reference down to the colour, so data can be compared
        // with the colour resource.
        assertTrue(context().getTheme().resolveAttribute(R.attr.colorAccent, accent, true));
        assertEquals(context().getColor(R.color.colorAccent), accent.data);
        // Both statics have to be set by the time the application exists, before any activity is
        // built.
        assertNotNull(MyApplication.cache);
        assertNotNull(MyApplication.databaseProvider);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int header : new int[]{R.id.splash_tvHeader1, R.id.splash_tvHeader2}) {
            TextView text = splash.findViewById(header);
            // Robolectric's typeface shadow records the asset path the font was loaded from, so
            // the path itself is compared.
            assertEquals("font/RALEWAY-BOLD_0.TTF", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        }
        // After 2500 ms of main-looper time the splash has not started anything yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(nextStarted(splash));
        // By 3000 ms in total the hand-off has happened: Home is started and the splash is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deleteRecursiveAndClearCache() throws Exception {
        MyApplication app = (MyApplication) context();
        // Returns false for null and for a path that does not exist, and true once a nested tree
        // containing a file is removed.
        assertFalse(app.deleteRecursive(null));
        assertFalse(app.deleteRecursive(new File(app.getFilesDir(), "missing")));
        File tree = new File(app.getFilesDir(), "tree/a/b");
        assertTrue(tree.mkdirs());
        Files.write(new File(tree, "f").toPath(), new byte[10]);
        assertTrue(app.deleteRecursive(new File(app.getFilesDir(), "tree")));
        assertFalse(new File(app.getFilesDir(), "tree").exists());

        // A file placed directly in the cache directory must be gone after clearCache.
        Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[10]);
        app.clearCache();
        assertFalse(new File(app.getCacheDir(), "cached").exists());
    }

    /** The push stand-in hands the opened notification to MyApplication's handler, as a tap would. */
    @Test
    public void openedNotificationRouting() throws Exception {
        // The notification handler's starts are read from the application's shadow rather than an
        // activity's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An http launch URL wins over the data and opens as ACTION_VIEW with that URL.
        OneSignal.notificationOpened("https://example.test/page", new JSONObject().put("catName", "Love"));
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.test/page", view.getDataString());

        // When the URL is not a link, the data's catName opens the search screen with it as
        // tag_search and notify set to true.
        OneSignal.notificationOpened("no link", new JSONObject().put("catName", "Love"));
        Intent search = app.getNextStartedActivity();
        assertEquals(VideoSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
        assertTrue(search.getBooleanExtra("notify", false));

        // With no URL and no catName in the data, the home screen opens.
        OneSignal.notificationOpened(null, new JSONObject().put("other", "x"));
        assertEquals(HomeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // With no URL and no data, nothing is started.
        OneSignal.notificationOpened(null, null);
        assertNull(app.getNextStartedActivity());
    }
}
