/*
 * Records the seek bar's position; a drag start frees the bar from playback updates, and a drag
 * end sends a seek command and returns the bar to playback control a second later.
 */
package app.player;

import android.os.Handler;
import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    private int progress;
    private PlayerView player;

    SeekListener(PlayerView player) {
        this.player = player;
    }

    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        this.progress = progress;
    }

    public final void onStartTrackingTouch(SeekBar bar) {
        bar.setId(1);
    }

    public final void onStopTrackingTouch(SeekBar bar) {
        (new Handler()).postDelayed(new SeekResetTask(), 1000L);
        // Seconds = total ms × progress / max / 1000; e.g. a 600000 ms total at 500 of 1000 gives
        // 300.
        DialogHelper.sendCommand("3," + PlayerState.getInstance().getValue(2, false) * this.progress / this.player.progressBar.getMax() / 1000);
    }
}
