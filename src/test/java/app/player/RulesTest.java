/*
 * Robolectric unit checks on three things: the history list that PlaylistManager keeps and saves
 * through SettingsStore, the time text PlayerView writes, and VideoFileFilter's extension rule.
 * Each history test loads its manager from the test application's preferences, so a second loaded
 * manager shows what a restart would see.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sx.player.PlayerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the player rests on: the history's order, limit and saved form, the time text and the
 * video extension filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a new manager filled by load from the test application. It is also used to read back
     * what an earlier manager saved.
     */
    private static PlaylistManager loadedHistory() {
        PlaylistManager history = new PlaylistManager();
        history.load(RuntimeEnvironment.getApplication());
        return history;
    }

    @Test
    public void historyAddsOnTopAndSwapsKnownPathWithTop() {
        PlaylistManager history = loadedHistory();
        history.add("a");
        history.add("b");
        history.add("c");
        // After a, b, c the list is c, b, a under the fixed first row. Re-adding a, which is last,
        // swaps it with the top row c, so the order becomes a, b, c and not a, c, b.
        history.add("a");
        assertEquals(Arrays.asList("\u6e05\u7a7a\u5217\u8868", "a", "b", "c"), history.getPlaylist());
        // Adding a again changes nothing because it is already on top. The stored value is then
        // checked as the paths in display order, joined by the separator character.
        history.add("a");
        history.removeItem("\u6e05\u7a7a\u5217\u8868");
        assertEquals("a\u203bb\u203bc", SettingsStore.getStoredValue());
        assertEquals(Arrays.asList("\u6e05\u7a7a\u5217\u8868", "a", "b", "c"), loadedHistory().getPlaylist());
    }

    @Test
    public void historyKeepsNineteenNewestPaths() {
        PlaylistManager history = loadedHistory();
        // Twenty adds leave the fixed row plus 19 paths. p0, the oldest, is dropped, and p19 is on
        // top in row 1.
        for (int i = 0; i < 20; i++) {
            history.add("p" + i);
        }
        assertEquals(20, history.getPlaylist().size());
        assertEquals("p19", history.getItem(1));
        assertEquals(-1, history.indexOf("p0"));
        // The stored value splits into 19 paths, so the fixed first row is never saved.
        assertEquals(19, SettingsStore.getStoredValue().split("\u203b").length);
    }

    @Test
    public void timeTextPadsOnlyShortFields() {
        Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerView view = PlayerView.getInstance();
        // 36669000 ms is 36669 s, which is 10 h, 11 min and 9 s. Every field already has two
        // digits, so none is padded.
        view.setTimeText(80, 36669000);
        assertEquals("10:11:09", ((TextView) view.getView(80)).getText().toString());
    }

    @Test
    public void filterTakesVideoExtensionsInAnyCase() {
        VideoFileFilter filter = new VideoFileFilter();
        assertTrue(filter.accept(new File("/m/A.MP4")));
        assertTrue(filter.accept(new File("/m/b.rmvb")));
        // Only the last extension counts, and a bare name without a dot is not taken even when it
        // spells an extension.
        assertFalse(filter.accept(new File("/m/c.mp4.txt")));
        assertFalse(filter.accept(new File("/m/mp4")));
    }
}
