/*
 * Checks three home-screen rules against a server fed from a tab-separated file. The category
 * strip leaves out a category whose third column is 0, yet the video grid still loads the first
 * category the data lists. A missing category list or an unreachable server shows the empty view.
 * The adapter's version-suffix trim is checked on its own. homeWithData writes the rows to a temp
 * file and restarts the server on it before building the activity, so the activity's requests meet
 * that data.
 */
package com.zalvalor.lyricalvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.activity.HomeActivity;
import com.zalvalor.lyricalvideomaker.adapter.TemplateAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class RulesTest extends AppTestBase {

    private static HomeActivity homeWithData(String data) throws Exception {
        File file = File.createTempFile("data", ".tsv");
        Files.writeString(file.toPath(), data);
        // The server is restarted on the new file before the activity is built, because setup()
        // runs the activity's start-up, which makes its first requests.
        stopServer();
        startServer(file.getPath());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void stripFiltersStatusButGridTakesFirstServerCategory() throws Exception {
        HomeActivity home = homeWithData("category\tHidden\t0\ncategory\tLove\t1\n"
                + "video\told_secret\tHidden\t1\nvideo\tlove_song_1\tLove\t3\n");
        RecyclerView strip = home.findViewById(R.id.all_category);
        // The grid's single item is old_secret, the only video of Hidden. Hidden is the first
        // category row, so the grid loads it even though its 0 keeps it out of the strip.
        waitFor(() -> HomeTest.count(home.findViewById(R.id.all_videos)) == 1);
        assertEquals(1, HomeTest.count(strip));
        assertEquals(1, requests("getdatacategorywise1.php", "\"cat\":\"Hidden\""));
    }

    @Test
    public void noCategoriesOrFailedCallShowEmptyView() throws Exception {
        // The data has no category rows at all, only one video row.
        HomeActivity home = homeWithData("video\tlove_song_1\tLove\t3\n");
        waitFor(() -> requests("getallcategory.php", "") == 1);
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data).getVisibility());

        // With the server down the category call fails, and the empty view must show just the
        // same. The server is started again afterwards so later tests find it up.
        stopServer();
        HomeActivity failed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.no_data).getVisibility());
        startServer();
    }

    @Test
    public void trimVersionSuffix() {
        // With a cut of 1, "Song V" loses its last character and keeps the space, while "Song v2"
        // and "Song" come back unchanged. Null and the empty string are returned as given.
        assertEquals("Song ", TemplateAdapter.trimVersionSuffix("Song V", 1));
        assertEquals("Song v2", TemplateAdapter.trimVersionSuffix("Song v2", 1));
        assertEquals("Song", TemplateAdapter.trimVersionSuffix("Song", 1));
        assertNull(TemplateAdapter.trimVersionSuffix(null, 1));
        assertEquals("", TemplateAdapter.trimVersionSuffix("", 1));
        // A cut longer than the string, 3 on "ab", must throw StringIndexOutOfBoundsException
        // rather than return.
        try {
            TemplateAdapter.trimVersionSuffix("ab", 3);
            throw new AssertionError("no exception");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
