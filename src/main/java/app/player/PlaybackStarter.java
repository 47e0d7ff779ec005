/*
 * Runnable posted with a delay to start playback of the current file.
 */
package app.player;

final class PlaybackStarter implements Runnable {
    private PlayerView player;

    PlaybackStarter(PlayerView player) {
        this.player = player;
    }

    public final void run() {
        this.player.playCurrent();
    }
}
