/*
 * Sets AppTheme on a context; apply is the same call for an activity. It has to run before views
 * are inflated to affect them.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Activity;
import android.content.Context;

import com.zalvalor.lyricalvideomaker.R;

public class ThemeUtils {

    public static void applyTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }

    public static void apply(Activity activity) {
        applyTheme(activity);
    }
}
