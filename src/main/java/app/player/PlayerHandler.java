/*
 * Main-thread handler that applies the timer's messages to the views: 1 clears the status text, 2
 * shows the total time, 3 shows the elapsed time and moves the progress bar, 5 hides the controls.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {
    private int time;
    private PlayerView player;

    PlayerHandler(PlayerView player) {
        this.player = player;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.player.setViewText(82, "");
        } else if (msg.what == 2) {
            this.time = PlayerState.getInstance().getValue(2, true);
            System.out.println("INFO_TOTAL_TIME:" + this.time);
            this.player.setTimeText(81, this.time);
        } else if (msg.what == 3) {
            this.time = PlayerState.getInstance().getValue(1, true);
            this.player.setTimeText(80, this.time);
            // Skipped while the user drags the bar (id 1) and when the total is zero, which would
            // otherwise be a divisor.
            if (this.player.progressBar.getId() == 0 && PlayerState.getInstance().getValue(2, false) > 0) {
                long progress = this.player.progressBar.getMax() * this.time / PlayerState.getInstance().getValue(2, false);
                this.player.progressBar.setProgress((int) progress);
            }
        } else if (msg.what == 5) {
            this.player.setControlsVisible(false);
        }

    }
}
