/*
 * Static helpers used by the screens: a connectivity check, store and share intents, a whitespace
 * fold for names, and a short toast. shareToWhatsApp builds an ACTION_SEND carrying a FileProvider
 * content URI, and reports through showToast when no WhatsApp activity can take it.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network, and that gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rateApp(Activity activity) {
        // The link is built from the running package name, for example
        // details?id=com.zalvalor.lyricalvideomaker, which the home test expects.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    /**
     * Shares the file through the FileProvider to WhatsApp only.
     */
    public static void shareToWhatsApp(Activity activity, String path, boolean isVideo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(isVideo ? "video/*" : "image/*");
        // The authority has to match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.zalvalor.lyricalvideomaker.provider", new File(path));
        // The grant lets the receiving app read the content URI for the duration of its activity.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when WhatsApp is
        // absent, and the catch below turns that into a toast.
        shareIntent.setPackage("com.whatsapp");
        try {
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "Please Install WhatsApp");
        }
    }

    /**
     * Folds the runs of spaces left behind by the removed characters into one.
     */
    public static String cleanName(String name) {
        // For example, "Love   Song\t1" becomes "Love Song 1". Tabs and newlines count as
        // whitespace, and leading or trailing runs become a single space rather than being
        // removed.
        return name.replaceAll("\\s+", " ");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
