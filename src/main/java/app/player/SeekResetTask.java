package app.player;

final class SeekResetTask implements Runnable {
    SeekResetTask(SeekListener listener) {
    }

    /**
     * Puts the bar back under playback control. It reads the static instance, not the listener
     * passed in.
     */
    public final void run() {
        PlayerView.getInstance().progressBar.setId(0);
    }
}
