/*
 * Timer task, run every 380 ms off the main thread, that decides when to clear the status text,
 * hide the controls or refresh the times, and posts each as a message to the view's handler.
 */
package app.player;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    private PlayerView player;

    ProgressTimerTask(PlayerView player) {
        this.player = player;
    }

    public final void run() {
        // message 1 clears the status text, 5 hides the controls, 2 and 3 refresh the times
        if (this.player.lastTextUpdateTime > 0L) {
            // Status text clears once shown for hideDelay (3000 ms); while it is pending, the
            // controls-hide check waits.
            if (this.player.lastTextUpdateTime + this.player.hideDelay < System.currentTimeMillis()) {
                this.player.uiHandler.sendEmptyMessage(1);
                this.player.lastTextUpdateTime = 0L;
            }
        } else if (this.player.controlsHideTime > 0L && this.player.controlsHideTime < System.currentTimeMillis()) {
            this.player.controlsHideTime = 0L;
            this.player.uiHandler.sendEmptyMessage(5);
        }

        if (PlayerState.fileLoaded == 1) {
            if (PlayerState.getInstance().getValue(2, false) == 0) {
                this.player.uiHandler.sendEmptyMessage(2);
            } else {
                this.player.uiHandler.sendEmptyMessage(3);
            }
        }
    }
}
