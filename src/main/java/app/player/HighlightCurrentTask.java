package app.player;

import android.widget.TextView;

/**
 * Colours the current file's row in the playlist. It assumes the row index in playlistView equals
 * the index in the source list.
 */
final class HighlightCurrentTask implements Runnable {
    private PlayerView player;

    HighlightCurrentTask(PlayerView player) {
        this.player = player;
    }

    public final void run() {
        TextView highlighted = null;
        int index;
        // Id 31 looks the file up in PlaylistManager, 32 in VideoLibrary. Other ids highlight
        // nothing.
        if (this.player.playlistView.getId() == 31) {
            index = PlaylistManager.getInstance().indexOf(PlayerState.getInstance().getFilePath());
            if (index > 0) {
                highlighted = (TextView) this.player.playlistView.getChildAt(index);
            }
        } else if (this.player.playlistView.getId() == 32) {
            index = VideoLibrary.getInstance().getVideoPaths().indexOf(PlayerState.getInstance().getFilePath());
            if (index >= 0) {
                highlighted = (TextView) this.player.playlistView.getChildAt(index);
            }
        }

        if (highlighted != null) {
            highlighted.setTextColor(-16711936);
        }

    }
}
