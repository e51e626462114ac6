/*
 * Robolectric tests of the saved-creations screens. The creation helper writes zero-filled files
 * into the "Lyrical Video Maker" folder on external storage. The tests check which files
 * MyCreationActivity lists, its empty toast, opening and deleting rows with the shared
 * interstitial in between, and SavedActivity's playback toggle and share buttons.
 */
package com.zalvalor.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.l;
import com.zalvalor.lyricalvideomaker.activity.MyCreationActivity;
import com.zalvalor.lyricalvideomaker.activity.SavedActivity;
import com.zalvalor.lyricalvideomaker.utils.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CreationsTest extends AppTestBase {

    private static File creation(String name, int bytes) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Lyrical Video Maker");
        // mkdirs returns false when the folder already exists, so its result is ignored.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void loadCreationsKeepsMp4FilesOverOneKilobyte() throws Exception {
        // Taken together, these cases show the listing rule: a file must be over 1024 bytes, and
        // its name only has to contain .mp4, since song.mp4.part is kept. A 1024-byte file, a .txt
        // file and a directory named like a video are all dropped.
        File kept = creation("song.mp4", 1025);
        File alsoKept = creation("song.mp4.part", 2000);
        creation("small.mp4", 1024);
        creation("note.txt", 2000);
        new File(kept.getParentFile(), "folder.mp4").mkdirs();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        List<String> paths = new ArrayList<>(activity.loadCreations());
        // Listing order is not fixed, so both sides are compared sorted; song.mp4 sorts before
        // song.mp4.part.
        paths.sort(null);
        assertEquals(List.of(kept.getPath(), alsoKept.getPath()), paths);
    }

    @Test
    public void noCreationsShowsToast() {
        // With the folder empty, the screen only toasts.
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        assertEquals("No Any Creation Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creationsGridDeletesRowsAndOpensSavedScreenAfterInterstitial() throws Exception {
        creation("a.mp4", 2000);
        creation("b.mp4", 2000);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.video_list);
        // The grid is filled after setup, so the test waits until the second row is bound.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        List<String> listed = new ArrayList<>(activity.loadCreations());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Puts a loaded interstitial in the shared field, so the tap goes through the ad before
        // the saved screen opens.
        InterstitialAd.load(activity, ad -> AdManager.interstitialAd = ad);
        waitFor(() -> AdManager.interstitialAd != null);
        InterstitialAd shown = AdManager.interstitialAd;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The start arrives through the looper after the ad path runs, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        // Row 0 of the grid opens the last entry of loadCreations.
        assertEquals(listed.get(1), saved.getStringExtra("videourl"));
        // Once the ad has been used, a fresh one replaces it in the shared field.
        waitFor(() -> AdManager.interstitialAd != null && AdManager.interstitialAd != shown);

        // Delete on a row asks "Sure to Delete?", and the positive button removes that row,
        // leaving one.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sure to Delete?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The screen's banner container ends up with exactly one child.
        assertTrue(((LinearLayout) activity.findViewById(R.id.adView)).getChildCount() == 1);

        // In this ad, b keeps the callback it is given and d calls that callback's b with null at
        // once. The screen's follow-up therefore runs inside the click, and the start is checked
        // without waiting.
        AdManager.interstitialAd = new InterstitialAd() {
            private l callback;

            @Override
            public void b(l callback) {
                this.callback = callback;
            }

            @Override
            public void d(Activity shownOn) {
                callback.b(null);
            }
        };
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SavedActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void savedScreenPlaysPausesAndShares() throws Exception {
        File video = creation("mine.mp4", 2000);
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class,
                new Intent().putExtra("videourl", video.getPath())).setup().get();
        VideoView player = activity.findViewById(R.id.vv);
        View overlay = activity.findViewById(R.id.playing_status);
        assertTrue(player.isPlaying());
        // Completion restarts playback, so the video loops.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isPlaying());
        // A touch while playing pauses and shows the playing_status overlay; a second touch
        // resumes.
        player.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(!player.isPlaying());
        player.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(player.isPlaying());

        // Every share button has to carry this content URI for the shown file.
        String uri = "content://com.zalvalor.lyricalvideomaker.provider/creations/mine.mp4";
        activity.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(uri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Each row pairs a view id name with the expected target package. Null means a chooser, so
        // the wrapped EXTRA_INTENT is checked and must have no package.
        String[][] apps = {{"facebook", "com.facebook.katana"}, {"insta", "com.instagram.android"}, {"more", null}};
        for (String[] app : apps) {
            // Views are found by id name, because the ids are listed as strings.
            activity.findViewById(activity.getResources().getIdentifier(app[0], "id", activity.getPackageName())).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            Intent target = app[1] == null ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            assertEquals(app[1], target.getPackage());
            assertEquals(uri, target.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, so the buttons take their not-installed paths.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.whatsapp).performClick();
        assertEquals("Please Install WhatsApp", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.facebook).performClick();
        assertEquals(activity.getString(R.string.install_fb), ShadowToast.getTextOfLatestToast());
        // Neither failed share leaves a started intent behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
