/*
 * Shows a splash layout with both headers set in a bundled bold font, then replaces itself with
 * HomeActivity after a fixed delay.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvalor.lyricalvideomaker.R;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Bound to the main looper; onDestroy clears every pending callback on it, which cancels the
     * delayed navigation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void navigateToHome() {
        // finish runs before startActivity, so the splash leaves the back stack and back from home
        // does not return here.
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        TextView header1Text = findViewById(R.id.splash_tvHeader1);
        Typeface header1Font = Typeface.createFromAsset(getAssets(), "font/RALEWAY-BOLD_0.TTF");
        header1Text.setTypeface(header1Font);

        TextView header2Text = findViewById(R.id.splash_tvHeader2);
        // The same font asset is loaded a second time for this header.
        Typeface header2Font = Typeface.createFromAsset(getAssets(), "font/RALEWAY-BOLD_0.TTF");
        header2Text.setTypeface(header2Font);

        // Home opens 3000 ms after creation, unless the splash is left before then.
        handler.postDelayed(this::navigateToHome, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
