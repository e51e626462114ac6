/*
 * Sets up app-wide services when the process starts and routes taps on push notifications.
 * onCreate applies the theme and starts Firebase, OneSignal with the inner handler, Mobile Ads and
 * an AppOpenManager. It then builds the ExoPlayer SimpleCache over the cache directory and keeps
 * the cache, its evictor and its database provider in public static fields. If the new cache
 * already holds more than its limit, clearCache deletes the directory through deleteRecursive. The
 * handler opens a web URL, a category search or the home screen, depending on the notification
 * payload.
 */
package com.zalvalor.lyricalvideomaker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.zalvalor.lyricalvideomaker.activity.HomeActivity;
import com.zalvalor.lyricalvideomaker.activity.VideoSearchActivity;
import com.zalvalor.lyricalvideomaker.utils.AppOpenManager;
import com.zalvalor.lyricalvideomaker.utils.ThemeUtils;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class MyApplication extends Application {

    public static SimpleCache cache = null;
    /**
     * Byte limit for the LRU evictor: 20 * 1024 * 1024 = 20,971,520, that is 20 MiB.
     */
    public static Long cacheSize = (long) (20 * 1024 * 1024);
    public static LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public static ExoDatabaseProvider databaseProvider = null;
    public Context context;

    /**
     * Deletes depth-first, removing each child before its directory. The first child that fails
     * stops the walk and returns false, which leaves later children and the directory in place. A
     * null path, or one that is neither a file nor a directory (for example one that does not
     * exist), returns false.
     */
    public boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                if (!deleteRecursive(new File(file, list[i]))) {
                    return false;
                }
            }
            return file.delete();
        }
        if (file != null && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Removes the cache directory itself along with its contents. Any exception from the delete is
     * printed, and the finalization and GC requests below run either way.
     */
    public void clearCache() {
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ThemeUtils.applyTheme(MyApplication.this);


        FirebaseApp.initializeApp(MyApplication.this);
        // The handler and display options go on the builder before init(), which starts the SDK
        // with them.
        OneSignal.Builder builder = OneSignal.startInit(MyApplication.this);

        builder.setNotificationOpenedHandler(new NotificationHandler());
        // Notifications that arrive while the app is in the foreground still show as system
        // notifications.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        new AppOpenManager(this);
        try {
            context = MyApplication.this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseApp.initializeApp(MyApplication.this);
        // The evictor and database provider are built first because the SimpleCache constructor
        // takes both. Each null check creates its value only once per process.
        if (cacheEvictor == null) {
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(cacheSize);
        }

        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }

        if (cache == null) {
            // The size check runs only when this branch has just built the cache. Its threshold,
            // 20971521, is one byte over cacheSize (20,971,520), so a cache of exactly 20 MiB is
            // kept.
            cache = new SimpleCache(getCacheDir(), cacheEvictor, databaseProvider);
            // Wipe the cache directory once it has grown past the size limit
            if (cache.getCacheSpace() >= 20971521) {
                clearCache();
            }
        }

        // Marks the listed device id as a test device for ad requests made after this call.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(new String[]{"2720414B61CAF905E8990B8372ADB5AD"})).build());
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        private NotificationHandler() {
        }

        /**
         * A launch URL that contains "http" anywhere opens a VIEW intent. Otherwise the "catName"
         * value in additionalData decides: a non-empty name opens VideoSearchActivity searching
         * for it, and anything else opens HomeActivity. With no usable launch URL and no
         * additionalData, nothing is started.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationPayload payload = result.notification.payload;
            String launchUrl = payload.launchURL;
            JSONObject additionalData = payload.additionalData;
            if (launchUrl == null || launchUrl.isEmpty() || !launchUrl.contains("http")) {
                if (additionalData != null) {
                    String catName = additionalData.optString("catName");
                    if (catName != null && !catName.isEmpty() && !catName.equals("")) {
                        Intent intent = new Intent(MyApplication.this.getApplicationContext(), VideoSearchActivity.class);
                        intent.putExtra("tag_search", catName);
                        // NEW_TASK is required when starting from the application context. With
                        // CLEAR_TASK it replaces the app's existing task with this screen, and
                        // NO_HISTORY keeps the screen off the back stack once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("notify", true);
                        MyApplication.this.startActivity(intent);
                        return;
                    }
                    Intent intent2 = new Intent(MyApplication.this.getApplicationContext(), HomeActivity.class);
                    intent2.putExtra("notify", true);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.this.startActivity(intent2);
                }
                return;
            }
            Intent intent3 = new Intent("android.intent.action.VIEW");
            intent3.setDataAndType(Uri.parse(launchUrl), "text/plain");
            // Started from the application context, so it needs a task of its own.
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.this.startActivity(intent3);
        }
    }
}
