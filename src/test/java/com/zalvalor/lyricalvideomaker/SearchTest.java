/*
 * Drives the tag search screen opened from an intent carrying tag "Love " and the notify flag. The
 * tests cover the first page, loading page 2 on scroll, pull-to-refresh, going back to home, a
 * failed first load and the offline case. open() builds a fresh activity from that same intent
 * each time. The request checks show that the term goes to the server trimmed, while the screen's
 * header shows it as given.
 */
package com.zalvalor.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.activity.HomeActivity;
import com.zalvalor.lyricalvideomaker.activity.VideoSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestBase {

    private static VideoSearchActivity open() {
        return Robolectric.buildActivity(VideoSearchActivity.class,
                new Intent().putExtra("tag_search", "Love ").putExtra("notify", true)).setup().get();
    }

    @Test
    public void tagVideosPageRefreshAndBackToHome() throws Exception {
        VideoSearchActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.all_videos);
        // The first page fills the grid with 6 items.
        waitFor(() -> HomeTest.count(grid) == 6);
        // The header keeps the trailing space, while the request below carries "Love" with the
        // space removed.
        assertEquals("Love ", ((TextView) activity.findViewById(R.id.searched_term)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(1, requests("getdatacategorywise1.php", "\"search\":\"Love\",\"page\":1"));

        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The server is down while the grid scrolls to its last item, so that page-2 load fails
        // without reaching the server.
        stopServer();
        grid.scrollToPosition(5);
        settle();
        startServer();
        // After the restart, a small scroll back must ask for page 2 again. Because the failed try
        // never reached the server, exactly one page-2 request is counted, and the grid grows from
        // 6 to 10.
        grid.scrollBy(0, -10);
        waitFor(() -> HomeTest.count(grid) == 10);
        assertEquals(1, requests("getdatacategorywise1.php", "\"search\":\"Love\",\"page\":2"));

        swipe(activity.findViewById(R.id.refreshLayout));
        // A refresh starts over at page 1. That makes a second page-1 request, and the grid drops
        // back to the first 6 items.
        waitFor(() -> requests("getdatacategorywise1.php", "\"search\":\"Love\",\"page\":1") == 2 && HomeTest.count(grid) == 6);

        // Back starts HomeActivity and also finishes the search screen.
        activity.findViewById(R.id.search_ivback).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFirstLoadHidesProgress() throws Exception {
        // With the server down before the screen opens, the first load fails. The progress view
        // must then be hidden and the empty view shown.
        stopServer();
        VideoSearchActivity activity = open();
        settle();
        startServer();
        assertEquals(View.GONE, activity.findViewById(R.id.progreee).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void offlineShowsAnimationAndRequestsNothing() throws Exception {
        // Offline before opening, the screen shows its animation and sends no request at all, so
        // the request list stays empty.
        offline();
        VideoSearchActivity activity = open();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationView).getVisibility());
        assertEquals(0, requests.size());
    }
}
