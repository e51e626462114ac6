/*
 * Shows a looping preview of the selected template's video. When the create button is tapped, it
 * passes the template's extracted folder to CreateVideoActivity in the "filepath" extra. The
 * preview streams SharedData.video's video URL through ExoPlayer, backed by one disk cache that
 * all instances share. The player is built in onStart, paused and resumed in onPause and onResume,
 * and released in onStop. If the template folder under the app's data or files directory does not
 * exist yet, downloadManager fetches its zip while a full-screen dialog shows progress; the zip is
 * then extracted and deleted before the next activity starts. An interstitial ad may be shown
 * first, in which case opening continues from the ad callback.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.l;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.shared.SharedData;
import com.zalvalor.lyricalvideomaker.utils.AdManager;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;

import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.k;
import e.a.a.m;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ViewTemplateActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before initDownloadDialog, which needs it for the dialog banner; the
     * network check, toast and ad calls also use it as the Context.
     */
    private Activity activity;
    private ProgressBar exoProgressBar;
    private Button createVideoLink;
    /**
     * Id returned by downloadManager for the current download; it stays 0 until the first download
     * starts and is what cancel and back pass to downloadManager.b.
     */
    private int downloadId = 0;
    /**
     * Replaced by a new instance on every onStart and retry; released in onStop, in onNewIntent
     * and before a retry.
     */
    private SimpleExoPlayer player;

    ImageView backButton;
    Button createVideoButton;
    PlayerView playerView;
    LinearLayout tryAgainLayout;
    TextView tryAgainText;

    Dialog downloadDialog;
    ProgressBar downloadProgress;
    /**
     * Built in onResume, so startDownload can only queue a request once the activity has been
     * resumed with the dialog hidden.
     */
    private e_2 downloadManager;



    /** To show BANNER Ads **/

    private void initAdView() {
        LinearLayout adView = findViewById(R.id.adView);
        AdManager.showBanner(this, adView);
    }

    /**
     * Initialise UI components
     */
    private void initViews() {

        // createVideoButton and createVideoLink are bound to the same view id, so the listener set
        // on one and the clickable flag set on the other act on one button.
        createVideoButton = findViewById(R.id.create_video);
        backButton = findViewById(R.id.backbtn);
        playerView = findViewById(R.id.exo_player_video_detail);
        tryAgainLayout = findViewById(R.id.layout_try_again);
        exoProgressBar = findViewById(R.id.progressBar_exoplayer);
        tryAgainText = findViewById(R.id.btn_try_again);
        createVideoLink = findViewById(R.id.create_video);

        // load Interstitial Ad for video....
        if (AdManager.interstitialAd == null)
        {
            // Starts loading the shared interstitial early so it may be ready when openTemplate
            // draws its chance to show it.
            AdManager.loadInterstitial(this);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Hides the retry layout shown by onPlayerError and shows the spinner, then discards the
     * failed player and builds a fresh one, since a released player cannot be prepared again.
     */
    private void onRetryClick(View view) {

        try{
            tryAgainLayout.setVisibility(View.GONE);
            exoProgressBar.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        player.release();
        initPlayer();
    }

    private void onCreateVideoClick(View view)
    {
        // The network check comes first, so a template already on disk still needs a connection to
        // open.
        if (AppUtils.isNetworkAvailable(activity)) {

            File templateFolder;
            // getDataDir exists only from API 24 (N), so older devices use getFilesDir; the folder
            // path must be computed the same way here and in onCancelDownloadClick so both refer
            // to the same folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                templateFolder = new File(getDataDir(), SharedData.video.getFileName());
            } else {
                templateFolder = new File(getFilesDir(), SharedData.video.getFileName());
            }

            SharedData.video.getDownloadUrl();
            openTemplate(templateFolder);

        } else {
            AppUtils.showToast(activity, "Please Connect to Internet.");
        }
    }
    /**
     * Also called with a null view from DownloadListener.e when extraction fails. Deleting the
     * folder matters because openTemplate treats any existing folder as ready, so a leftover
     * partial folder would skip the download next time.
     */
    private void onCancelDownloadClick(View view) {
        if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        if (downloadManager != null) {
            downloadManager.b(downloadId);
        }

        File templateFolder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            templateFolder = new File(getDataDir(), SharedData.video.getFileName());
        } else {
            templateFolder = new File(getFilesDir(), SharedData.video.getFileName());
        }

        deleteRecursively(templateFolder);
    }

    private void openTemplate(File extractTo) {

        // nextInt(3) returns 0, 1 or 2, so a loaded interstitial is shown on about one tap in
        // three; on a draw of 1 or 2, or with no ad loaded, the template opens directly.
        Random rand = new Random();
        int n = rand.nextInt(3);
        if (n == 0 && AdManager.interstitialAd != null) {
            // Show Interstitial Ad before opening the template.
            AdManager.interstitialAd.d(activity);
            // In the ad branch, the template is opened or downloaded only from callback a(), never
            // directly here; b() runs it too when the ad fails to show.
            AdManager.interstitialAd.b(new l() {
                @Override
                public void a() {
                    String downloadUrl = SharedData.video.getDownloadUrl();

                    if (extractTo.exists()) {
                        Intent intent1 = new Intent(activity, CreateVideoActivity.class);
                        intent1.putExtra("filepath", extractTo.getAbsolutePath());
                        startActivity(intent1);
                    } else {
                        // The zip is downloaded into this folder, so the folder must exist first;
                        // for a file name song the zip path is <folder>/song.zip, where the folder
                        // itself is <dataDir>/song.
                        extractTo.mkdirs();
                        startDownload(downloadUrl, extractTo.getAbsolutePath() + "/" + SharedData.video.getFileName() + ".zip");
                    }
                }

                @Override
                public void b(com.google.android.gms.ads.a adError) {
                    // Called when fullscreen content failed to show.
                    AdManager.interstitialAd = null;
                    a();
                }

                @Override
                public void d() {
                    // Clearing the field makes the next openTemplate call take the non-ad branch,
                    // which loads a new interstitial.
                    AdManager.interstitialAd = null;
                }
            });
        } else {

            if (AdManager.interstitialAd == null)
            {
                // Refills the interstitial for a later tap when the previous one was used or
                // failed.
                AdManager.loadInterstitial(this);
            }

            String downloadUrl = SharedData.video.getDownloadUrl();

            // Only the folder's existence is checked, not its contents.
            if (extractTo.exists()) {
                Intent intent1 = new Intent(activity, CreateVideoActivity.class);
                intent1.putExtra("filepath", extractTo.getAbsolutePath());
                startActivity(intent1);
            } else {
                extractTo.mkdirs();
                startDownload(downloadUrl, extractTo.getAbsolutePath() + "/" + SharedData.video.getFileName() + ".zip");
            }
        }
    }

    /**
     * Helper method to delete a file or a folder with all its contents
     */

    public void deleteRecursively(File file) {
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory; a plain file skips the loop and is deleted directly, and delete's result is
        // ignored.
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);

        file.delete();
    }

    /**
     * Helper method to download zipped template
     */
    public void startDownload(String url, String zipFilePath) {
        try {
            // The dialog is shown before the request is queued so that progress updates have a
            // visible bar to fill.
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }

            // start downloading the template zip
            f_2.b request = new f_2.b();
            request.t(url);
            request.r(5);
            request.q(2L, TimeUnit.SECONDS);
            request.p(1L, TimeUnit.SECONDS);
            request.o(m.HIGH);
            request.k(1);
            request.m(zipFilePath);
            request.n(new DownloadListener());
            // The id is kept so that cancel and back can pass it to downloadManager.b. If this call
            // throws, the error is only printed and the dialog stays shown.
            downloadId = downloadManager.a(request.l());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCreateButtonClickable(boolean clickable) {
        try {
            createVideoButton.setClickable(clickable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Helper method to play video w/ Bufference Method by Exoplayer
     */
    public void initPlayer() {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.getApplicationContext());

        // A new player is attached to playerView on each call, replacing any previous one on the
        // view.
        this.player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(new DefaultTrackSelector(this)).build();
        this.playerView.setPlayer(this.player);


        // for caching...
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(CacheHolder.getCache(this),
                new DefaultDataSourceFactory(this, "MyVideoMakerApplication"));

        try {
            // With no selected video or an empty URL, the player stays unprepared and no preview
            // plays, but the listener below is still attached.
            if (SharedData.video != null && !TextUtils.isEmpty(SharedData.video.getVideoUrl())) {
                player.prepare(new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(SharedData.video.getVideoUrl())));
                player.setPlayWhenReady(true);
                // REPEAT_MODE_ALL loops the preview for as long as the screen is shown.
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                playerView.hideController();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.player.addListener(new Player.EventListener() {


            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // INVISIBLE rather than GONE keeps the spinner's space in the layout; the spinner
                // is visible only while buffering.
                exoProgressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(i);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Only errors whose cause says "Unable to connect" show the retry layout; ExoPlayer 2.14
                // names only the error type in its own message. Other errors leave it hidden.
                if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Unable to connect")) {
                    playerView.hideController();
                    try {
                        tryAgainLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }
        });
    }

    /**
     * Pauses without releasing the player, so resumePlayback can continue from the same position.
     */
    public void pausePlayback() {
        this.player.setPlayWhenReady(false);
        this.player.getPlaybackState();
    }

    /**
     * A Helper method to initialise Download dialog
     */

    public void initDownloadDialog() {
        // The dialog is built only when a video is selected; otherwise downloadDialog stays null,
        // and onResume, which checks for null, never creates downloadManager.
        if (SharedData.video != null) {
            this.downloadDialog = new Dialog(this);
            this.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.downloadDialog.setContentView(R.layout.dialog_download);
            this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither outside touches nor the back key close the dialog, so during a download it
            // goes away only through the cancel control, finished extraction or a failed
            // extraction.
            this.downloadDialog.setCanceledOnTouchOutside(false);
            this.downloadDialog.setCancelable(false);

            this.downloadProgress = this.downloadDialog.findViewById(R.id.progress_download_video);
            this.downloadProgress.setProgress(0);

            // The dialog fills the screen.
            this.downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout adView = this.downloadDialog.findViewById(R.id.adView);
            AdManager.showDialogBanner(activity, adView);

            this.downloadDialog.findViewById(R.id.ll_cancel_download).setOnClickListener(view ->
                    onCancelDownloadClick(view));
        }
    }

    /**
     * Called only from onResume's branch without a visible dialog, so playback stays paused while
     * a download is running.
     */
    public void resumePlayback() {
        this.player.setPlayWhenReady(true);
        this.player.getPlaybackState();
    }

    // In order to make our app play the caching videos
    static class CacheHolder {
        /**
         * One SimpleCache for the whole process: SimpleCache locks its folder, so a second
         * instance on the same exoCache directory fails, and every player must share this one.
         */
        static SimpleCache cache;

        static SimpleCache getCache(Context context) {
            if (cache == null) {
                // 1024 * 1024 * 1024 bytes is 1 GiB; once the cache grows past it, the least
                // recently used content is evicted.
                cache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024));
            }
            return cache;
        }
    }

    /**
     * Callbacks attached to each download request; only b and e have bodies, updating the progress
     * bar and extracting the finished zip.
     */
    class DownloadListener extends e.a.a.a {
        @Override
        public void a(int downloadId, int errorCode, String errorMsg) {

        }

        @Override
        public void b(int downloadId, long downloadedBytes, long totalBytes) {
            // Integer percentage: for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
            long percent = (downloadedBytes * 100) / totalBytes;

            // 100 is never written to the bar, so it keeps the last lower value until extraction
            // dismisses the dialog.
            if (percent != 100) {
                downloadProgress.setProgress((int) percent);
            }
        }

        @Override
        public void c(int downloadId) {

        }

        @Override
        public void d(int downloadId, long bytesWritten) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public void e(int downloadId, String filePath) {
            try {
                // The zip's own folder is passed as extractTo, e.g. <dataDir>/song for
                // <dataDir>/song/song.zip.
                unzipAndOpen(new File(filePath), new File(filePath).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                // As a cancel would: closes the dialog and deletes the half-extracted folder.
                onCancelDownloadClick(null);
            }
        }
    }

    /**
     * Helper method to extract the downloaded zip file next to its folder and open the template
     */

    public void unzipAndOpen(File zip, File extractTo) throws IOException {
        ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] zipBytes = new byte[8192];
            // Entries are resolved against the parent of extractTo, so a zip whose entries start
            // with the template's folder name fills that folder; the trailing separator stops a
            // sibling folder like files2 from matching the prefix files.
            String targetDirPath = extractTo.getParentFile().getCanonicalPath() + File.separator;

            ZipEntry zipEntry;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                // getName may contain .. segments; the canonical-path check below resolves them,
                // so an entry such as ../x that would land outside the target is refused before
                // anything is written.
                File outEntryFile = new File(extractTo.getParentFile(), zipEntry.getName());
                // refuse entries that would be written outside the target folder
                if (!outEntryFile.getCanonicalPath().startsWith(targetDirPath)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                File outDir;

                // Directory entries create themselves, and file entries create their parent,
                // because a zip need not list a directory before the files in it.
                if (zipEntry.isDirectory()) {
                    outDir = outEntryFile;
                } else {
                    outDir = outEntryFile.getParentFile();
                }

                if (!outDir.isDirectory() && !outDir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + outDir.getAbsolutePath());

                if (!zipEntry.isDirectory()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(outEntryFile);
                    try {
                        int count;
                        // read on ZipInputStream returns -1 at the end of the current entry, not
                        // the whole zip, so each pass of the outer loop copies exactly one entry.
                        while ((count = inputStream.read(zipBytes)) != -1) {
                            fileOutputStream.write(zipBytes, 0, count);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }

            // Reached only after every entry is written; an exception above skips it, and the
            // caller's catch closes the dialog instead.
            if (this.downloadDialog.isShowing()) {
                this.downloadDialog.dismiss();
            }

            // Only the extracted files remain in the template folder once the zip is deleted.
            zip.delete();

            Intent intent1 = new Intent(this, CreateVideoActivity.class);
            intent1.putExtra("filepath", extractTo.getAbsolutePath());
            startActivity(intent1);
        } finally {
            inputStream.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity begins finishing first; the running download, if any, is then cancelled
        // using the stored id.
        super.onBackPressed();
        try {
            // downloadManager.b is called only while the download dialog is visible.
            if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
                if (this.downloadManager != null) {
                    this.downloadManager.b(this.downloadId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_template);

        // add Banner ad view
        initAdView();

        this.activity = this;
        initViews();
        this.backButton.setOnClickListener(view ->
                onBackClick(view));
        initDownloadDialog();
        tryAgainText.setOnClickListener(view ->
                onRetryClick(view));
        createVideoLink.setOnClickListener(view ->
                onCreateVideoClick(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only onStart or a retry builds the next player after this release.
        this.player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Makes the create button clickable on every resume.
            setCreateButtonClickable(true);
            // While the dialog is showing, the existing downloadManager is kept so the running
            // download's id stays valid. Playback also resumes only in this branch.
            if (this.downloadDialog != null && !this.downloadDialog.isShowing()) {
                // Each resume without a visible dialog replaces the manager with a fresh one built
                // on a new OkHttp client.
                e_2.a downloadConfiguration = new e_2.a();
                downloadConfiguration.f(this);
                downloadConfiguration.g(k.g(new okhttp3.OkHttpClient.Builder().build()));
                downloadConfiguration.h(3);
                this.downloadManager = downloadConfiguration.e();
                resumePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the release in onStop, so each time the screen becomes visible it gets a new
        // player and the preview reloads, often from the cache.
        initPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here frees the player's decoders and network resources while the screen is
        // hidden; onPause has already paused playback.
        if (this.player != null) {
            this.player.release();
        }
    }
}
