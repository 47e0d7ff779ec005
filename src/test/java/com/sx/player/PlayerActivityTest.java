/*
 * End-to-end Robolectric checks of the player. Each test launches PlayerActivity with a MAIN or
 * VIEW intent, then clicks overlay controls by id, sends ids to the shared PlayerControls listener
 * or answers dialogs. It then asserts on the texts, the surface layout, system settings and the
 * saved history. Videos are empty files on external storage that ShadowMediaPlayer is told to
 * treat as media of a given length. idle advances main-looper time, while await waits in real time
 * for work from PlayerView's timer or worker threads. freshApp runs before every test, and again
 * inside one, to drop the static singletons.
 */
package com.sx.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.PlayerControls;
import app.player.PlayerState;
import app.player.PlayerView;
import app.player.PlaylistManager;
import app.player.ScanHandler;
import app.player.VideoLibrary;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the player does, each driven from PlayerActivity the way a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private PlayerActivity activity;
    private PlayerView view;

    /**
     * The app keeps its singletons in static fields, and each PlayerView's timer runs until the
     * next view is made: each test starts a fresh app, with no earlier view's timer ticks.
     */
    @Before
    public void freshApp() throws Exception {
        // Reflection is used because the timer field is private. Cancelling it stops the previous
        // test's view from ticking into this one.
        if (PlayerView.getInstance() != null) {
            Field timer = PlayerView.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(PlayerView.getInstance())).cancel();
        }
        // Nulling each class's instance field makes the next use build a new object instead of
        // carrying state from the previous test.
        for (Class<?> type : new Class<?>[]{PlaylistManager.class, PlayerState.class, VideoLibrary.class, ScanHandler.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // This static counter is not part of any singleton, so it is reset by hand.
        PlayerState.fileLoaded = 0;
    }

    private static File video(String name, int durationMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Registers the path as media of durationMs milliseconds with no preparation delay, so
        // prepareAsync completes once the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    private static void saveHistory(String stored) {
        // Writes straight into the preferences file and key that the history is read from, before
        // launch, so the app starts with this history.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit().putString("def_key", stored).commit();
    }

    private static String savedHistory() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).getString("def_key", null);
    }

    private void launch(Intent intent) {
        // setup drives the activity through create, start and resume. idle(400) then runs UI work
        // posted with delays.
        this.activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        this.view = PlayerView.getInstance();
        idle(400);
    }

    private void play(File file) {
        // A VIEW intent with a file Uri hands a video to the player the way an outside app would.
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs whatever becomes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits in real time for the work of PlayerView's timer or a worker thread to reach the UI.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 20 ms, about 6 s. On timeout it returns silently, so the assertion
        // that follows is what fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) this.view.getView(id)).getText().toString();
    }

    private void click(int id) {
        this.view.getView(id).performClick();
        // idle(0) runs the work the click posted, without moving the clock.
        idle(0);
    }

    /**
     * A control id that no icon carries, sent to the shared listener.
     */
    private void send(int id) {
        // A bare View carries the id, so ids that no icon has can still reach the listener.
        View control = new View(this.activity);
        control.setId(id);
        PlayerControls.getInstance().onClick(control);
        idle(0);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The confirm button gets its id 200 ms after the dialog shows.
     */
    private static void confirm() {
        idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private View controls() {
        // Child 0 of PlayerView is the controls layer whose visibility the overlay toggles and
        // times out.
        return this.view.getChildAt(0);
    }

    /**
     * The seek bar sits between the position and duration texts.
     */
    private SeekBar seekBar() {
        return (SeekBar) ((ViewGroup) this.view.getView(80).getParent()).getChildAt(1);
    }

    private void awaitDuration() throws InterruptedException {
        // The duration text leaves zero only after the timer has read a prepared file's duration.
        await(() -> !text(81).equals("00:00:00"));
    }

    @Test
    public void launchShowsControlsAndWelcome() {
        launch(new Intent(Intent.ACTION_MAIN));
        // 30 is the id that the PlayerView carries inside the activity's layout.
        assertTrue(this.activity.findViewById(30) instanceof PlayerView);
        for (int id : new int[]{19, 20, 14, 11, 1, 10, 13, 7, 18}) {
            assertNotNull(this.view.getView(id));
        }
        assertEquals("00:00:00", text(80));
        assertEquals("00:00:00", text(81));
        // A fresh start shows the welcome dialog, and confirming it makes the playlist visible.
        assertTrue(dialogMessage().startsWith("\u6b22\u8fce"));
        confirm();
        assertEquals(View.VISIBLE, this.view.playlistView.getVisibility());
    }

    @Test
    public void viewIntentPlaysTheFile() throws Exception {
        File file = video("clip.mp4", 600000);
        play(file);
        // The played file goes to row 1, the top of the history, and it is the whole stored value
        // because the history was empty.
        assertEquals(file.getPath(), PlaylistManager.getInstance().getItem(1));
        assertEquals(file.getPath(), savedHistory());
        assertEquals("clip.mp4", text(83));
        // Icon 1's id switches to 2 while a file plays; the pause test uses this id as the sign of
        // playing.
        assertEquals(2, this.view.getView(1).getId());
        awaitDuration();
        // 600000 ms shows as 00:10:00.
        assertEquals("00:10:00", text(81));
        // A minute of looper time plays a minute of the shadow media. The seek bar then stands at
        // 60000 of 600000, a tenth of its max.
        idle(60000);
        await(() -> text(80).equals("00:01:00"));
        assertEquals("00:01:00", text(80));
        SeekBar bar = seekBar();
        assertEquals(bar.getMax() / 10, bar.getProgress());
    }

    @Test
    public void missingFileLeavesHistory() {
        // This file is never created or registered, so the history stays empty, an empty string is
        // saved and a dialog message is shown.
        File file = new File(Environment.getExternalStorageDirectory(), "gone.mp4");
        play(file);
        assertEquals(-1, PlaylistManager.getInstance().indexOf(file.getPath()));
        assertEquals("", savedHistory());
        assertEquals("\u89c6\u9891\u65e0\u6548\u6216\u4e0d\u5b58\u5728", dialogMessage());
    }

    @Test
    public void playAndPauseToggle() throws Exception {
        play(video("clip.mp4", 600000));
        awaitDuration();
        // Pausing sets icon 1 back to id 1 and shows a status text.
        click(1);
        assertEquals(1, this.view.getView(1).getId());
        assertEquals("\u6682\u505c", text(82));
        // The position stays frozen through 5 s of looper time while paused.
        int paused = this.activity.sendGetIntByKey(1);
        idle(5000);
        assertEquals(paused, this.activity.sendGetIntByKey(1));
        // Resuming adds exactly the 5000 ms played afterwards.
        click(1);
        assertEquals(2, this.view.getView(1).getId());
        idle(5000);
        assertEquals(paused + 5000, this.activity.sendGetIntByKey(1));
    }

    @Test
    public void playWithNoFileStartsFirstRowAndIdFourResetsIcon() throws Exception {
        File first = video("first.mp4", 1000);
        saveHistory(first.getPath() + "\u203b" + video("second.mp4", 1000).getPath());
        launch(new Intent(Intent.ACTION_MAIN));
        // Play with no current file starts row 1, the first saved path.
        click(1);
        assertEquals("first.mp4", text(83));
        assertEquals(2, this.view.getView(1).getId());
        // Id 4, which no icon has, puts icon 1 back to its paused id.
        send(4);
        assertEquals(1, this.view.getView(1).getId());
    }

    @Test
    public void nextAndPreviousWrapRound() throws Exception {
        saveHistory(video("a.mp4", 1000).getPath() + "\u203b" + video("b.mp4", 1000).getPath() + "\u203b" + video("c.mp4", 1000).getPath());
        launch(new Intent(Intent.ACTION_MAIN));
        // With no current file, next starts at the top and previous at the bottom.
        click(10);
        assertEquals("a.mp4", text(83));
        click(10);
        assertEquals("b.mp4", text(83));
        // From b, previous goes to a, then wraps round to c.
        click(11);
        click(11);
        assertEquals("c.mp4", text(83));
        // Next from the bottom row wraps round to the top.
        click(10);
        assertEquals("a.mp4", text(83));
        // With no current path, previous starts at the bottom row again.
        PlayerState.getInstance().setFilePath(null);
        click(11);
        assertEquals("c.mp4", text(83));
    }

    @Test
    public void volumeStepsTheMusicStream() {
        launch(new Intent(Intent.ACTION_MAIN));
        AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one step up gives 6 and two steps down give 4; the status text shows
        // the level each time.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(13);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("\u97f3\u91cf\uff1a6", text(82));
        click(14);
        click(14);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("\u97f3\u91cf\uff1a4", text(82));
    }

    @Test
    public void brightnessCyclesAndSteps() {
        launch(new Intent(Intent.ACTION_MAIN));
        // An unset brightness counts as full, so the cycle starts again at 0.
        click(7);
        assertEquals(0F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
        assertEquals("\u4eae\u5ea6\uff1a0", text(82));
        // Each click raises the brightness a step of 30/255. Eight more clicks reach 240/255, and
        // the next one reaches full 1.0, shown as step 9.
        for (int i = 0; i < 8; i++) {
            click(7);
        }
        assertEquals(240 / 255F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
        click(7);
        assertEquals(1F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
        assertEquals("\u4eae\u5ea6\uff1a9", text(82));
        // Id 9 steps down one and id 8 steps up. Two steps up from 240/255 stop at 1.0.
        send(9);
        assertEquals(240 / 255F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
        send(8);
        send(8);
        assertEquals(1F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
    }

    @Test
    public void windowModeCyclesTheVideoArea() {
        launch(new Intent(Intent.ACTION_MAIN));
        View surface = ((ViewGroup) this.view.getParent()).getChildAt(0);
        // The mode goes 0 to 1, then to 2. No video is prepared, so mode 2 scales the screen's own
        // size by 0.8.
        click(18);
        assertEquals("\u539f\u59cb\u6bd4\u4f8b", text(82));
        click(18);
        assertEquals("\u5c4f\u5e5580%", text(82));
        assertEquals((int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.8F), surface.getLayoutParams().width);
        // Modes 3 and then 0 both give the full screen width, because the video counts as
        // screen-sized.
        click(18);
        click(18);
        assertEquals("\u7b49\u6bd4\u5168\u5c4f", text(82));
        assertEquals(this.activity.getResources().getDisplayMetrics().widthPixels, surface.getLayoutParams().width);
    }

    @Test
    public void speedCyclesAndSteps() {
        launch(new Intent(Intent.ACTION_MAIN));
        // Each click of 20 moves the speed mode 0, 1, 2, -2, so three clicks end at -2. idle(150)
        // covers the delay before the status text appears.
        click(20);
        idle(150);
        assertEquals("\u52a0\u901f\u6a21\u5f0f", text(82));
        click(20);
        click(20);
        idle(150);
        assertEquals(-2, this.activity.sendGetIntByKey(5));
        assertEquals("\u6162\u901f\u6a21\u5f0fII", text(82));
        // Id 16 steps down, but the mode is already -2 and the clamp keeps it there; id 17 steps
        // up to -1.
        send(16);
        assertEquals("\u901f\u5ea6\u6a21\u5f0f\uff1a\u51cf\u5c11", text(82));
        assertEquals(-2, this.activity.sendGetIntByKey(5));
        send(17);
        assertEquals(-1, this.activity.sendGetIntByKey(5));
    }

    @Test
    public void seekBarJumpsToItsShare() throws Exception {
        play(video("clip.mp4", 600000));
        awaitDuration();
        SeekBar bar = seekBar();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Half the bar's max seeks to half of 600000 ms, which is 300000.
        bar.setProgress(bar.getMax() / 2);
        listener.onStopTrackingTouch(bar);
        idle(0);
        assertEquals(300000, this.activity.sendGetIntByKey(1));
    }

    @Test
    public void overlayTogglesAndTimesOut() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        // A click on the overlay itself toggles the controls layer between invisible and visible.
        this.view.performClick();
        assertEquals(View.INVISIBLE, controls().getVisibility());
        this.view.performClick();
        assertEquals(View.VISIBLE, controls().getVisibility());
        // After a control click, the status text clears after at least 3 s and the controls hide
        // after at least 5 s. This is measured in real time because the java.util.Timer runs on
        // its own thread.
        long start = System.currentTimeMillis();
        click(13);
        await(() -> text(82).isEmpty());
        assertEquals("", text(82));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        await(() -> controls().getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, controls().getVisibility());
        assertTrue(System.currentTimeMillis() - start >= 5000);
    }

    @Test
    public void historyListPlaysAndClears() throws Exception {
        File first = video("first.mp4", 1000);
        File second = video("second.mp4", 1000);
        saveHistory(first.getPath() + "\u203b" + second.getPath());
        play(second);
        // The menu key opens the playlist; idle(200) lets its container become visible.
        this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle(200);
        assertEquals(View.VISIBLE, ((View) this.view.playlistView.getParent()).getVisibility());
        // 31 marks the history list, and 32 marks the local video list in the scan test below.
        assertEquals(31, this.view.playlistView.getId());
        // There are three rows: the fixed first row and the two saved paths.
        assertEquals(3, this.view.playlistView.getAdapter().getCount());
        // Row 1 holds the playing file in green, and the other path is cyan.
        assertEquals(Color.GREEN, ((TextView) this.view.playlistView.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.CYAN, ((TextView) this.view.playlistView.getChildAt(2)).getCurrentTextColor());
        // Passing a null list and then the real list leaves the same three rows.
        this.view.setPlaylist(31, null);
        this.view.setPlaylist(31, PlaylistManager.getInstance().getPlaylist());
        assertEquals(3, this.view.playlistView.getAdapter().getCount());
        // Clicking row 2 plays the first file.
        this.view.playlistView.performItemClick(null, 2, 0);
        assertEquals("first.mp4", text(83));
        click(19);
        // Row 0 asks before clearing the list. After confirming, only the fixed row remains and an
        // empty string is saved.
        this.view.playlistView.performItemClick(null, 0, 0);
        assertEquals("\u60a8\u786e\u8ba4\u8981\u6e05\u7a7a\u5217\u8868\u5417\uff1f", dialogMessage());
        confirm();
        assertEquals(1, PlaylistManager.getInstance().getPlaylist().size());
        assertEquals("", savedHistory());
    }

    @Test
    public void localVideosScanAndPlay() throws Exception {
        // The files sit at two depths, next to a non-video. a.mp is taken and notes.txt is not.
        video("movies/b.mp4", 1000);
        File mp = video("a.mp", 1000);
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        launch(new Intent(Intent.ACTION_MAIN));
        confirm();
        // Id 51 asks before scanning local files. After confirming, the scan runs off the main
        // thread, so the test waits for the list to switch to id 32.
        click(51);
        assertEquals("\u60a8\u786e\u8ba4\u641c\u7d22\u672c\u5730\u89c6\u9891\u6587\u4ef6\u5417\uff1f", dialogMessage());
        confirm();
        await(() -> this.view.playlistView.getId() == 32);
        assertEquals(Arrays.asList(mp.getPath(), new File(Environment.getExternalStorageDirectory(), "movies/b.mp4").getPath()),
                VideoLibrary.getInstance().getVideoPaths());
        // Row 1 of the local list is movies/b.mp4. Playing it also puts it on top of the history.
        this.view.playlistView.performItemClick(null, 1, 0);
        assertEquals("b.mp4", text(83));
        assertEquals("b.mp4", new File(PlaylistManager.getInstance().getItem(1)).getName());
        // Id 50 switches the list back to the history.
        click(50);
        assertEquals(31, this.view.playlistView.getId());
    }

    @Test
    public void historyComesBackOnRestart() throws Exception {
        File file = video("clip.mp4", 1000);
        play(file);
        // freshApp drops the in-memory singletons, so the second launch can only get the path from
        // the saved preferences.
        freshApp();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Arrays.asList("\u6e05\u7a7a\u5217\u8868", file.getPath()), PlaylistManager.getInstance().getPlaylist());
    }

    @Test
    public void backAsksThenExits() {
        launch(new Intent(Intent.ACTION_MAIN));
        // The back key is consumed and only asks; confirming the dialog finishes the activity.
        this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(this.activity.isFinishing());
        assertEquals("\u60a8\u786e\u8ba4\u9000\u51fa\u5417\uff1f", dialogMessage());
        confirm();
        assertTrue(this.activity.isFinishing());
    }
}
