/*
 * Plays one saved video on a loop and offers share buttons for it. onCreate reads the file path
 * from the videourl extra into videoUrl, which the player and every share action use. Tapping the
 * video toggles pause, showing an overlay with a play icon while paused and hiding it again after
 * resume. Playback pauses in onPause and restarts in onResume, which also hides the overlay.
 * Sharing goes through a FileProvider content URI with a read grant, either to a fixed app package
 * or through a chooser.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.utils.AdManager;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;

import java.io.File;

public class SavedActivity extends AppCompatActivity {
    /**
     * Holds a filesystem path: the share actions wrap it in a File, while the player passes it to
     * Uri.parse.
     */
    private String videoUrl = "";

    /**
     * Any exception while setting the URI or starting playback is printed, and the listeners are
     * still attached afterwards.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void setupVideoPlayer() {
        if (getIntent() != null) {
            try {
                videoView.setVideoURI(Uri.parse(videoUrl));
                playingStatus.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setOnTouchListener(this::onVideoTouch);
    }

    VideoView videoView;
    private Activity activity;
    RelativeLayout playingStatus;
    ImageView playPauseIcon;
    ImageView backIcon;

    LinearLayout whatsAppButton;
    LinearLayout facebookButton;
    LinearLayout instaButton;
    LinearLayout moreButton;
    PreferencesHelper appPrefs;

    private void initViews() {
        moreButton = findViewById(R.id.more);
        backIcon = findViewById(R.id.saved_ivBack);
        videoView = findViewById(R.id.vv);
        playPauseIcon = findViewById(R.id.play_pause);
        playingStatus = findViewById(R.id.playing_status);

        whatsAppButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instaButton = findViewById(R.id.insta);

        // The banner ad is requested during view lookup, before the intent is read.
        LinearLayout adContainer = findViewById(R.id.adView);
        AdManager.loadBanner(this, adContainer);
    }

    /**
     * Restarts at the end, so the video loops until a tap pauses it.
     */
    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        videoView.start();
    }


private void hideStatus() {
    // A pause within the 2000 ms keeps its overlay.
    if (videoView.isPlaying()) {
        playingStatus.setVisibility(View.GONE);
    }
}

    @SuppressLint("ClickableViewAccessibility")
    private boolean onVideoTouch(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatus.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(R.drawable.play_new_icn);
            return false;
        }
        playPauseIcon.setImageResource(R.drawable.pause_new_icn);
        videoView.start();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::hideStatus, 2000);
        return false;
    }

    private void onBackClick(View v1) {
        onBackPressed();
    }


    private void shareToWhatsApp(View view) {

     // Delegates entirely to AppUtils with this activity and the stored path.
     AppUtils.shareToWhatsApp(activity, videoUrl, true);
    }

    private void shareToFacebook(View v1) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // getUriForFile maps the path through the provider's configured paths and throws
        // IllegalArgumentException for a file outside them.
        Uri videoURI = FileProvider.getUriForFile(getApplicationContext(), "com.zalvalor.lyricalvideomaker.provider", new File(videoUrl));
        // The read grant lets the receiving app open this content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This string key has the same value as Intent.EXTRA_STREAM, which the other share methods
        // use.
        shareIntent.putExtra("android.intent.extra.STREAM", videoURI);
        String appPackageName = getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + appPackageName);
        // Restricting the intent to one package sends it to that app only.
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException unused) {
            // Reached when no activity in that package accepts the intent, for example when the
            // app is not installed.
            Toast.makeText(this, R.string.install_fb, Toast.LENGTH_LONG).show();
        }
    }
    private void shareToInstagram(View v1) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        Uri videoURI = FileProvider.getUriForFile(
                getApplicationContext(),
                "com.zalvalor.lyricalvideomaker.provider",
                new File(videoUrl)
        );

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);

        String appPackageName = getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + appPackageName);

        // Limits delivery to that package; if nothing there matches, the catch below shows a
        // toast.
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the same stream and text through a system chooser with no package restriction; any
     * exception, including a failed URI lookup, is printed and nothing is shown.
     */
    private void shareVideo(View v) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri videoURI = FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.zalvalor.lyricalvideomaker.provider",
                    new File(videoUrl)
            );
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);

            String appPackageName = getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + appPackageName);

            Intent chooser = Intent.createChooser(shareIntent, "Share Your Video!");
            startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        initViews();

        activity = this;
        appPrefs = new PreferencesHelper(this);

        Intent intent = getIntent();
        // With no extras at all, videoUrl keeps its empty default; with extras but no videourl
        // key, getStringExtra yields null.
        if (intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("videourl");
        }

        backIcon.setOnClickListener(this::onBackClick);

        appPrefs.getBoolean("isAppRated");
        // Runs after videoUrl is set, since playback starts at once with that path.
        setupVideoPlayer();

        whatsAppButton.setOnClickListener(this::shareToWhatsApp);
        facebookButton.setOnClickListener(this::shareToFacebook);
        instaButton.setOnClickListener(this::shareToInstagram);
        moreButton.setOnClickListener(this::shareVideo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here and started again in onResume, so coming back to the screen resumes playback
        // even if a tap had paused it.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playingStatus.setVisibility(View.GONE);
        videoView.start();
    }
}
