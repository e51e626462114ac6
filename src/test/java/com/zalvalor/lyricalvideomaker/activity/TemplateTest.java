/*
 * Follows a template from a home thumbnail to a filled slot list. The tests cover the thumbnail
 * tap, the preview player with its disk cache and retry button, the create-video download and
 * unzip with cancel and back, the guard against zip entries that leave the folder, and the slot
 * screen that takes a picked image. preview() stores a VideoItem in the static SharedData.video
 * before building ViewTemplateActivity, and the player's media item shows that the activity plays
 * that item's videoUrl. Before each create-video click, AdManager.interstitialAd is set to null,
 * and the click then goes straight to the download dialog.
 */
package com.zalvalor.lyricalvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.zalvalor.lyricalvideomaker.AppTestBase;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.model.VideoItem;
import com.zalvalor.lyricalvideomaker.shared.SharedData;
import com.zalvalor.lyricalvideomaker.utils.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TemplateTest extends AppTestBase {

    /**
     * The name is used as both name and fileName. downloadUrl points at zip/<name>.zip on the
     * local server's current port, so every download in these tests is served locally.
     */
    private static VideoItem video(String name, String videoUrl) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"fileName\":\"" + name + "\",\"videoUrl\":\"" + videoUrl
                + "\",\"downloadUrl\":\"" + base + "zip/" + name + ".zip\"}", VideoItem.class);
    }

    private static ViewTemplateActivity preview(String name, String videoUrl) {
        SharedData.video = video(name, videoUrl);
        return Robolectric.buildActivity(ViewTemplateActivity.class).setup().get();
    }

    @Test
    public void tappingThumbnailOpensTemplate() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.all_videos);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        View thumb = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_thumb);

        // The view holder is found while still online, then the device goes offline before the
        // tap. The tap must only show the connection toast and must start no activity.
        offline();
        thumb.performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextStarted(home));
    }

    @Test
    public void tappingThumbnailOnlineOpensPreviewWithList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.all_videos);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second thumbnail must start the preview with position 1 and the grid's whole
        // list of 6 as mdata. It must also set SharedData.video to the tapped item, love_song_2.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_thumb).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = nextStarted(home);
        assertEquals(ViewTemplateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra("mdata");
        assertEquals(6, list.size());
        assertEquals("love_song_2", SharedData.video.getName());
    }

    @Test
    public void previewPlaysCachedLoopingAndRetriesWhenUnableToConnect() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The cache lives as long as the process; each test has a new cache folder.
        ViewTemplateActivity.CacheHolder.cache = null;
        // The preview must loop all items, play at once and use the videoUrl unchanged. Once data
        // streams in, the cache holds more than 0 bytes, kept in an exoCache folder under the
        // cache dir.
        ViewTemplateActivity activity = preview("love_song_1", base + "video/love_song_1.mp4");
        Player player = ((PlayerView) activity.findViewById(R.id.exo_player_video_detail)).getPlayer();
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        assertEquals(Uri.parse(base + "video/love_song_1.mp4"), player.getCurrentMediaItem().playbackProperties.uri);
        waitFor(() -> ViewTemplateActivity.CacheHolder.cache.getCacheSpace() > 0);
        assertTrue(new File(activity.getCacheDir(), "exoCache").isDirectory());

        // Nothing is expected to listen on port 1 of the loopback, so playback fails and the
        // try-again layout must appear.
        ViewTemplateActivity offline = preview("tears_v", "http://127.0.0.1:1/video/tears_v.mp4");
        View tryAgain = offline.findViewById(R.id.layout_try_again);
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        PlayerView playerView = offline.findViewById(R.id.exo_player_video_detail);
        Player failed = playerView.getPlayer();
        // Try again hides that layout, shows the progress bar and puts a different player in the
        // view rather than reusing the failed one.
        offline.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.progressBar_exoplayer).getVisibility());
        assertNotSame(failed, playerView.getPlayer());
    }

    /**
     * Templates are unzipped into a folder named after the item under the app's data dir.
     */
    private static File templateFolder(Activity activity, String name) {
        return new File(activity.getDataDir(), name);
    }

    @Test
    public void createVideoDownloadsUnzipsAndOpensTemplate() throws Exception {
        AdManager.interstitialAd = null;
        ViewTemplateActivity activity = preview("tears_v", "");
        AdManager.interstitialAd = null;
        // The dialog shows at once. When the download ends, the archive is unpacked into the
        // folder, which then holds 3 entries with the zip itself removed. The dialog closes and
        // CreateVideoActivity receives the folder's absolute path as filepath.
        activity.findViewById(R.id.create_video).performClick();
        assertTrue(activity.downloadDialog.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted(activity);
        assertEquals(CreateVideoActivity.class.getName(), intent.getComponent().getClassName());
        File folder = templateFolder(activity, "tears_v");
        assertEquals(folder.getAbsolutePath(), intent.getStringExtra("filepath"));
        assertEquals(3, folder.list().length);
        assertFalse(new File(folder, "tears_v.zip").exists());
        assertFalse(activity.downloadDialog.isShowing());

        AdManager.interstitialAd = null;
        // A second click, with the folder already filled, opens the same path again without a new
        // download. The zip URL has been requested only once.
        activity.findViewById(R.id.create_video).performClick();
        assertEquals(folder.getAbsolutePath(), nextStarted(activity).getStringExtra("filepath"));
        assertEquals(1, requests("zip/tears_v.zip", ""));

        // Offline, the click only shows the connection toast, even though the folder is already in
        // place.
        offline();
        activity.findViewById(R.id.create_video).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOrBackStopsDownload() throws Exception {
        ViewTemplateActivity activity = preview("cake_time", "");
        AdManager.interstitialAd = null;
        activity.findViewById(R.id.create_video).performClick();
        // Cancelling from the dialog closes it and leaves no template folder behind.
        activity.downloadDialog.findViewById(R.id.ll_cancel_download).performClick();
        assertFalse(activity.downloadDialog.isShowing());
        assertFalse(templateFolder(activity, "cake_time").exists());

        AdManager.interstitialAd = null;
        activity.findViewById(R.id.create_video).performClick();
        // Pressing back while the download runs also stops it. No activity is started and no
        // cake_time entry appears in the folder.
        activity.onBackPressed();
        settle();
        assertNull(nextStarted(activity));
        assertFalse(new File(templateFolder(activity, "cake_time"), "cake_time").exists());
    }

    @Test
    public void unzipRefusesEntriesOutsideFolderAndProgressSkipsHundred() throws Exception {
        ViewTemplateActivity activity = preview("heart_beat", "");
        File folder = templateFolder(activity, "heart_beat");
        assertTrue(folder.mkdirs());
        File zip = new File(folder, "heart_beat.zip");
        // The archive holds a single entry whose path climbs out of the folder with "../".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../evil.png"));
            out.write(1);
        }
        try {
            // unzipAndOpen must throw IOException for that entry instead of writing the file
            // outside the folder.
            activity.unzipAndOpen(zip, folder);
            throw new AssertionError("entry outside the folder was written");
        } catch (IOException expected) {
            assertFalse(new File(folder.getParentFile().getParentFile(), "evil.png").exists());
        }

        // Progress is downloaded bytes over total bytes as a percent, so 512 of 2048 gives 25. At
        // 2048 of 2048, which is 100 percent, the bar is left at 25.
        ViewTemplateActivity.DownloadListener listener = activity.new DownloadListener();
        listener.b(1, 512, 2048);
        assertEquals(25, activity.downloadProgress.getProgress());
        listener.b(1, 2048, 2048);
        assertEquals(25, activity.downloadProgress.getProgress());
    }

    @Test
    public void createVideoShowsSlotsAndFillsPickedOne() throws Exception {
        // Three one-byte files, image1.png to image3.png, give the template three slots, and the
        // list must show exactly 3 items.
        File folder = new File(context().getFilesDir(), "slots");
        assertTrue(folder.mkdirs());
        for (int i = 1; i <= 3; i++) {
            Files.write(new File(folder, "image" + i + ".png").toPath(), new byte[]{1});
        }
        CreateVideoActivity activity = Robolectric.buildActivity(CreateVideoActivity.class,
                new Intent().putExtra("filepath", folder.getAbsolutePath())).setup().get();
        RecyclerView slots = activity.findViewById(R.id.image_list);
        waitFor(() -> slots.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, slots.getAdapter().getItemCount());

        // Tapping slot 1 asks for an image with ACTION_GET_CONTENT. A file URI is then handed back
        // as the OK result of that request.
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(context().getFilesDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Only the slot that was filled hides its gallery view. Slot 0, still empty, keeps its
        // gallery view visible.
        waitFor(() -> slots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery).getVisibility());
    }
}
