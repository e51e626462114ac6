/*
 * Robolectric tests of HomeActivity against the API server. They cover the category strip and
 * video grid, paging and refresh, a category tapped before the first page answers, malformed
 * replies, the navigation drawer and the back-press exit dialog. openHome builds the activity and
 * waits for the grid count; most tests then count sent requests by endpoint and by JSON text in
 * the body.
 */
package com.zalvalor.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.activity.HomeActivity;
import com.zalvalor.lyricalvideomaker.activity.MyCreationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;

import stubs.server.ApiServer;

public class HomeTest extends AppTestBase {
    private HomeActivity home;
    private RecyclerView strip;
    private RecyclerView grid;

    private void openHome(int gridItems) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        strip = home.findViewById(R.id.all_category);
        grid = home.findViewById(R.id.all_videos);
        // With gridItems 0 the wait ends at once, even with no adapter yet, and does not wait for
        // the strip.
        waitFor(() -> count(grid) == gridItems && (gridItems == 0 || strip.findViewHolderForAdapterPosition(0) != null));
    }

    static int count(RecyclerView list) {
        // A list without an adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private TextView stripTitle(int row) {
        return strip.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cat_title);
    }

    private void assertHighlighted(int row, int other) {
        // The selected title takes colorAccent and the others take grey_400.
        assertEquals(home.getColor(R.color.colorAccent), stripTitle(row).getCurrentTextColor());
        assertEquals(home.getColor(R.color.grey_400), stripTitle(other).getCurrentTextColor());
    }

    @Test
    public void homeShowsShownCategoriesAndFirstPageOfFirstCategory() throws Exception {
        openHome(6);
        // The server data has three shown categories, and Love's first page holds six videos.
        assertEquals(3, count(strip));
        assertEquals("Love", stripTitle(0).getText().toString());
        assertEquals("Sad", stripTitle(1).getText().toString());
        assertHighlighted(0, 1);
        // The body is matched as raw JSON text, so key order and spacing in the request have to
        // stay as they are.
        assertEquals(1, requests("getdatacategorywise1.php", "\"cat\":\"Love\",\"page\":1"));
        // Thumbnails come from the same server, so a request for the first one shows the grid
        // fetched its images.
        waitFor(() -> requests("thumb/love_song_1", "") == 1);
        assertEquals(View.GONE, home.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void offlineHomeRequestsNothing() throws Exception {
        offline();
        openHome(0);
        swipe(home.findViewById(R.id.refreshLayout));
        // settle is used instead of waitFor because the check is that nothing happens.
        settle();
        // Neither opening nor pulling sends any request, and the strip stays empty.
        assertEquals(0, requests.size());
        assertEquals(0, count(strip));
    }

    @Test
    public void tappingCategoryHighlightsItAndLoadsItsFirstPage() throws Exception {
        openHome(6);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Sad's first page holds three videos.
        waitFor(() -> count(grid) == 3 && requests("getdatacategorywise1.php", "\"cat\":\"Sad\",\"page\":1") == 1);
        assertHighlighted(1, 0);
    }

    @Test
    public void scrollingToEndAppendsNextPageOnce() throws Exception {
        openHome(6);
        // Reaching the last of six rows asks for page 2.
        grid.scrollToPosition(5);
        waitFor(() -> requests("getdatacategorywise1.php", "\"page\":2") == 1);
        // A further scroll before the page arrives must not ask again; page 2 adds four rows, so 6
        // + 4 = 10.
        grid.scrollBy(0, 10);
        waitFor(() -> count(grid) == 10);
        assertEquals(1, requests("getdatacategorywise1.php", "\"cat\":\"Love\",\"page\":2"));
    }

    @Test
    public void tappingCategoryBeforeFirstPageAnswersShowsOnlyThatCategory() throws Exception {
        ApiServer api = new ApiServer(Path.of("stubs/server/data.tsv"));
        CompletableFuture<Void> tapped = new CompletableFuture<>();
        // This context is more specific than "/", so it takes the category-page requests, and they
        // skip the request log.
        server.createContext("/getdatacategorywise1.php", exchange -> {
            // join blocks the server thread, holding every page reply until the tap has been made.
            tapped.join();
            api.handle(exchange);
        });
        try {
            openHome(0);
            waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
            strip.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The Love page requested at start is released only after Sad was chosen, so it
            // answers late.
            tapped.complete(null);
            waitFor(() -> count(grid) >= 3);
            settle();
            // After settling, the grid must hold only Sad's 3 rows, not Love's 6 and not both.
            assertEquals(3, count(grid));
        } finally {
            // Completing again releases a held reply if the test failed early; removing the
            // context restores the normal handler for later tests.
            tapped.complete(null);
            server.removeContext("/getdatacategorywise1.php");
        }
    }

    @Test
    public void videoListWithoutArrayShowsToast() throws Exception {
        openHome(6);
        server.createContext("/getdatacategorywise1.php", exchange -> {
            // The length 2 matches "{}", an object with no video array.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        try {
            // An empty answer while paging toasts "No video found", but for a tapped category's
            // first page it toasts "No Data found".
            grid.scrollToPosition(5);
            waitFor(() -> "No video found".equals(ShadowToast.getTextOfLatestToast()));
            strip.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> "No Data found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.removeContext("/getdatacategorywise1.php");
        }
    }

    @Test
    public void pullToRefreshReloadsFirstPageOfFirstServerCategory() throws Exception {
        openHome(6);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> count(grid) == 3);
        swipe(home.findViewById(R.id.refreshLayout));
        // Refresh goes back to the first server category, Love, even though Sad was tapped, making
        // a second Love page-1 request.
        waitFor(() -> count(grid) == 6 && requests("getdatacategorywise1.php", "\"cat\":\"Love\",\"page\":1") == 2);
    }

    @Test
    public void drawerIconAndRows() throws Exception {
        openHome(6);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        View icon = home.findViewById(R.id.ivNavDrawer);
        icon.performClick();
        // The drawer animates, so frames are drawn. isDrawerVisible false means fully closed, not
        // just closing.
        waitForFrames(home, () -> drawer.isDrawerOpen(GravityCompat.START));
        icon.performClick();
        waitForFrames(home, () -> !drawer.isDrawerVisible(GravityCompat.START));

        assertEquals(MyCreationActivity.class.getName(), clickRow(drawer, R.id.ll_my_video_nav).getComponent().getClassName());
        Intent share = clickRow(drawer, R.id.ll_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text is the share string followed by the package name.
        assertEquals(home.getString(R.string.share) + "com.zalvalor.lyricalvideomaker",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvalor.lyricalvideomaker",
                clickRow(drawer, R.id.ll_rate_app).getDataString());
        // The privacy row opens this fixed link.
        assertEquals("https://app-policy.example/privacypolicy.html", clickRow(drawer, R.id.ll_privacy_policy).getDataString());
    }

    /** Clicks a drawer row with the drawer open, checks the drawer closes, and returns what it started. */
    private Intent clickRow(DrawerLayout drawer, int row) throws Exception {
        drawer.openDrawer(GravityCompat.START);
        waitForFrames(home, () -> drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(row).performClick();
        // nextStarted consumes the intent, so each row's call reads only its own start.
        waitForFrames(home, () -> !drawer.isDrawerVisible(GravityCompat.START));
        return nextStarted(home);
    }

    @Test
    public void backClosesDrawerThenAsksBeforeExit() throws Exception {
        openHome(6);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START);
        waitForFrames(home, () -> drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes it instead of asking to exit.
        home.onBackPressed();
        waitForFrames(home, () -> !drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With the drawer closed, back shows the exit dialog; No dismisses it and the screen
        // stays.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        home.onBackPressed();
        // A security manager that allows everything except exit turns System.exit into a
        // SecurityException carrying the status. The test can then see that Yes calls exit(0)
        // without ending the JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            // Reached only if Yes returns without exiting.
            throw new AssertionError("Yes did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the previous manager keeps the exit block from reaching later tests.
            System.setSecurityManager(previous);
        }
    }
}
