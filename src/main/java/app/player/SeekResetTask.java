package app.player;

final class SeekResetTask implements Runnable {
    /**
     * Puts the bar back under playback control. It reads the static instance.
     */
    public final void run() {
        PlayerView.getInstance().progressBar.setId(0);
    }
}
