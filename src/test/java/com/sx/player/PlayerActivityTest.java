package com.sx.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.player.PlayerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void viewIntentPlaysTheFile() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PlayerView view = PlayerView.getInstance();
        assertEquals("clip.mp4", ((TextView) view.getView(83)).getText().toString());
        assertEquals(2, view.getView(1).getId());
        for (int i = 0; i < 50 && ((TextView) view.getView(81)).getText().toString().equals("00:00:00"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01:02:05", ((TextView) view.getView(81)).getText().toString());
    }
}
