/*
 * Turns a finished scan into UI work. notifyScanComplete ignores its id and sends message 1.
 * Handling that message re-runs searchLocalVideos, which now finds the library scanned and lists
 * it, then shows a completion toast.
 */
package app.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ScanHandler extends Handler {
    private static ScanHandler instance = null;

    public final void notifyScanComplete(int scanId) {
        sendEmptyMessage(1);
    }

    public static ScanHandler getInstance() {
        if (instance == null) {
            instance = new ScanHandler();
        }
        return instance;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            PlayerControls.searchLocalVideos();
            Toast.makeText(
                    PlayerView.getInstance().getContext(),
                    "\u641c\u7d22\u672c\u5730\u89c6\u9891\u5b8c\u6bd5",  // 搜索本地视频完毕
                    Toast.LENGTH_SHORT).show();
        }
    }
}
