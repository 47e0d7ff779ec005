package app.player;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Colours the current file's row in the playlist. It assumes the row position in playlistView
 * equals the index in the source list; only visible rows are children, counted from the first.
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
                highlighted = (TextView) this.player.playlistView.getChildAt(index - this.player.playlistView.getFirstVisiblePosition());
            }
        } else if (this.player.playlistView.getId() == 32) {
            index = VideoLibrary.getInstance().getVideoPaths().indexOf(PlayerState.getInstance().getFilePath());
            if (index >= 0) {
                highlighted = (TextView) this.player.playlistView.getChildAt(index - this.player.playlistView.getFirstVisiblePosition());
            }
        }

        if (highlighted != null) {
            highlighted.setTextColor(Color.GREEN);
        }

    }
}
