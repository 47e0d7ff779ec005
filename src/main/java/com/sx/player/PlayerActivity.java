/*
 * Hosts playback: onCreate stacks a full-screen SurfaceView under the PlayerView overlay, and the
 * overlay drives a single MediaPlayer. It does this by handing comma-separated command strings to
 * runCommand through the static sendPlayerCommand, and it reads position, duration and speed mode
 * through sendGetIntByKey. play resets the player and prepares it asynchronously; onPrepared marks
 * the file prepared, starts it, then applies the speed and the layout, since both depend on a
 * prepared, playing player. onCreate must set the static activity field before any command
 * arrives. The back and menu keys are routed to the overlay's exit dialog and playlist.
 */
package com.sx.player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.player.PlayerView;

/**
 * The app's start. The video plays on a SurfaceView under the full-screen PlayerView, whose
 * controls send their command strings here.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnPreparedListener {
    /**
     * Assigned only in onCreate and never cleared, so it refers to the most recently created
     * activity; sendPlayerCommand depends on it.
     */
    private static PlayerActivity activity;
    /**
     * Playback rates of speed modes -2..2.
     */
    private static final float[] SPEEDS = new float[]{0.5F, 0.75F, 1.0F, 1.5F, 2.0F};
    private MediaPlayer player = null;
    /**
     * False until the current file is prepared, and again once the player is released.
     */
    private boolean prepared = false;
    private SurfaceView surface;
    /**
     * Both stay 0 until command 1 supplies the screen size, so layoutVideo sizes the surface to 0
     * by 0 before that.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 0 fit the screen keeping the aspect, 1 the video's own size, 2 fit 80 % of the screen
     * keeping the aspect, 3 stretch to the screen.
     */
    private int windowMode = 0;
    /**
     * Kept within -2..2 by runCommand; 0 is normal speed, SPEEDS[2], and SPEEDS is indexed by
     * speedMode + 2.
     */
    private int speedMode = 0;

    public static PlayerActivity getActivity() {
        return activity;
    }

    public static void sendPlayerCommand(String command) {
        // Throws NullPointerException if no activity has been created yet, since activity is still
        // null.
        activity.runCommand(command);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The local scan reads external storage.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        FrameLayout root = new FrameLayout(this);
        this.surface = new SurfaceView(this);
        // Added first so that the PlayerView, added next, draws above it. The centred gravity is
        // kept again by layoutVideo each time it resizes the surface.
        root.addView(this.surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.addView(PlayerView.create(this, metrics.widthPixels, metrics.heightPixels));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerView.getInstance().resumePlayback();
    }

    @Override
    protected void onDestroy() {
        // PlayerView's timer outlives the activity; its ticks get 0 from here on.
        this.prepared = false;
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so back never finishes the activity directly; only
            // the overlay's dialog acts on it.
            PlayerView.getInstance().showExitDialog();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            PlayerView.getInstance().togglePlaylist();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 1 is the position and 2 the duration in ms, both 0 until a file is prepared; 5 is the speed
     * mode.
     */
    public int sendGetIntByKey(int key) {
        if (key == 5) {
            return this.speedMode;
        }
        // Position and duration read 0 before preparation, and keys other than 1, 2 and 5 always
        // return 0.
        if (!this.prepared) {
            return 0;
        }
        if (key == 1) {
            return this.player.getCurrentPosition();
        }
        return key == 2 ? this.player.getDuration() : 0;
    }

    private void runCommand(String command) {
        // Only the first comma splits, since a path may hold commas.
        String[] parts = command.split(",", 2);
        // Unknown command codes match no branch and are ignored.
        if (parts[0].equals("1")) {
            // Command 1 carries the width and the height, e.g. "1,1920,1080" gives 1920 by 1080. A
            // missing or non-numeric part throws.
            String[] size = parts[1].split(",");
            this.screenWidth = Integer.parseInt(size[0]);
            this.screenHeight = Integer.parseInt(size[1]);
            layoutVideo();
        } else if (parts[0].equals("2")) {
            play(parts[1]);
        } else if (parts[0].equals("3")) {
            if (this.prepared) {
                // The argument is in seconds: "3,90" seeks to 90000 ms. The command is ignored
                // before preparation.
                this.player.seekTo(Integer.parseInt(parts[1]) * 1000);
            }
        } else if (parts[0].equals("6")) {
            // Any argument other than "1" steps down. The clamp keeps mode 2 plus one at 2 and -2
            // minus one at -2, so SPEEDS is never indexed out of range.
            this.speedMode += parts[1].equals("1") ? 1 : -1;
            this.speedMode = Math.max(-2, Math.min(2, this.speedMode));
            applySpeed();
        } else if (parts[0].equals("7")) {
            // Cycles 0, 1, 2, 3, then back to 0.
            this.windowMode = (this.windowMode + 1) % 4;
            layoutVideo();
        } else if (parts[0].equals("8")) {
            if (this.prepared) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                } else {
                    this.player.start();
                }
            }
        } else if (parts[0].equals("A")) {
            // 0, 1, 2, -2, -1, then 0 again
            this.speedMode = this.speedMode == 2 ? -2 : this.speedMode + 1;
            applySpeed();
        }
    }

    private void play(String path) {
        // Cleared first so that polls and commands treat the player as unprepared until onPrepared
        // runs for the new file.
        this.prepared = false;
        if (this.player == null) {
            this.player = new MediaPlayer();
            this.player.setOnPreparedListener(this);
        }
        try {
            // Returns a reused player to its idle state, which setDataSource requires; a new
            // player also passes through it.
            this.player.reset();
            this.player.setDataSource(path);
            this.player.setDisplay(this.surface.getHolder());
            // Preparation completes later, and onPrepared, set as the listener above, then starts
            // playback.
            this.player.prepareAsync();
        } catch (Exception e) {
            // A bad path or source is only logged. prepared stays false, so position and duration
            // read 0 and seek and pause commands are ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.prepared = true;
        mp.start();
        // Speed comes after start because applySpeed skips a player that is not playing.
        applySpeed();
        // Lays the surface out again now that the video's own size is known.
        layoutVideo();
    }

    /**
     * A paused player is left alone, since a new rate would start it.
     */
    private void applySpeed() {
        if (this.prepared && this.player.isPlaying()) {
            // Mode -2 maps to index 0, which is 0.5x; mode 2 maps to index 4, which is 2.0x.
            this.player.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[this.speedMode + 2]));
        }
    }

    /**
     * Sizes the video area within the screen by the window mode. A video whose size is not known
     * yet counts as the screen's size.
     */
    private void layoutVideo() {
        int videoWidth = this.prepared ? this.player.getVideoWidth() : 0;
        int videoHeight = this.prepared ? this.player.getVideoHeight() : 0;
        // Before preparation, or for audio-only media with no video size, the video counts as
        // screen-sized, so modes 0 and 3 fill the screen and mode 2 takes 80 % of it.
        if (videoWidth <= 0 || videoHeight <= 0) {
            videoWidth = this.screenWidth;
            videoHeight = this.screenHeight;
        }
        int width = this.screenWidth;
        int height = this.screenHeight;
        // Mode 1 uses the video's pixels as they are, which can exceed the screen for a large
        // video.
        if (this.windowMode == 1) {
            width = videoWidth;
            height = videoHeight;
        } else if (this.windowMode != 3) {
            // Example: a 1920x1080 screen and a 640x480 video give scale min(3.0, 2.25) = 2.25, so
            // 1440x1080. Mode 2 scales that by 0.8 to 1152x864.
            float scale = Math.min((float) this.screenWidth / videoWidth, (float) this.screenHeight / videoHeight);
            if (this.windowMode == 2) {
                scale *= 0.8F;
            }
            width = (int) (videoWidth * scale);
            height = (int) (videoHeight * scale);
        }
        // New LayoutParams are made every time. CENTER keeps a smaller area in the middle of the
        // root FrameLayout.
        this.surface.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }
}
