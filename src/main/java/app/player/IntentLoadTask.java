/*
 * Delayed step of resumePlayback: sends a command with the screen width and height, then handles
 * the activity's current intent.
 */
package app.player;

final class IntentLoadTask implements Runnable {
    private PlayerView player;

    IntentLoadTask(PlayerView player) {
        this.player = player;
    }

    public final void run() {
        DialogHelper.sendCommand("1," + this.player.screenWidth + "," + this.player.screenHeight);
        this.player.handleIntent(this.player.activity.getIntent());
    }
}
