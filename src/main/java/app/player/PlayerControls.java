/*
 * Routes user input for the player: clicks on control views are dispatched by view id, list item
 * clicks by the list's id (31 for the playlist, 32 for local videos), and confirmed dialog buttons
 * by the action code that DialogHelper placed on them. It acts through the shared singletons
 * PlayerView, PlayerState, PlaylistManager and VideoLibrary. Local search runs as a loop:
 * searchLocalVideos asks for confirmation with code 3, handleMenuAction starts StorageScanTask on
 * a new thread, and ScanHandler calls searchLocalVideos again once VideoLibrary reports the scan
 * done, which then shows the results.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.sx.player.R;

public final class PlayerControls implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static PlayerControls instance;

    public static PlayerControls getInstance() {
        if (instance == null) {
            instance = new PlayerControls();
        }
        return instance;
    }

    /**
     * Forces the ringer to normal mode, then moves the music stream one step with flags 0, so no
     * volume UI appears. The resulting level is stored under PlayerState key 8 and shown in the
     * status text.
     */
    private static void adjustVolume(boolean isUp) {
        Activity activity = PlayerView.getInstance().getActivity();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int direction = isUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        System.out.println("volume:" + currentVolume + "," + maxVolume);
        PlayerState.getInstance().setValue(8, currentVolume);
        PlayerView.getInstance().setStatusText("\u97f3\u91cf\uff1a" + currentVolume);  // 音量：
    }

    /**
     * Highlights tab 51 over tab 50. Before any scan has finished it asks to scan, using dialog
     * action code 3; once VideoLibrary is scanned, it shows the found paths in list 32.
     */
    public static void searchLocalVideos() {
        Button historyTab = (Button) PlayerView.getInstance().getView(50);
        historyTab.setTextColor(Color.DKGRAY);
        Button localTab = (Button) PlayerView.getInstance().getView(51);
        localTab.setTextColor(Color.CYAN);

        if (!VideoLibrary.getInstance().isScanned()) {
            DialogHelper.showDialog(
                    PlayerView.getInstance().getContext(),
                    "\u63d0\u793a",  // 提示
                    "\u60a8\u786e\u8ba4\u641c\u7d22\u672c\u5730\u89c6\u9891\u6587\u4ef6\u5417\uff1f",  // 您确认搜索本地视频文件吗？
                    1, 1, 3);
        } else {
            PlayerView.getInstance().setPlaylistVisible(true);
            PlayerView.getInstance().setPlaylist(32, VideoLibrary.getInstance().getVideoPaths());
        }
    }

    /**
     * Steps system brightness by 15 within 0..255 and applies the same level to this window as a
     * 0..1 fraction. An unreadable setting counts as 255, and a failed write is only logged, so
     * the window still changes. E.g. 250 + 15 = 265 clamps to 255 (1.0f), and 10 - 15 clamps to 0.
     */
    private static void adjustBrightness(boolean isUp) {
        Activity activity = PlayerView.getInstance().getActivity();
        int currentBrightness;
        try {
            currentBrightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            currentBrightness = 255;
        }

        int step = isUp ? 15 : -15;
        currentBrightness += step;
        if (currentBrightness > 255) {
            currentBrightness = 255;
        }
        if (currentBrightness < 0) {
            currentBrightness = 0;
        }

        try {
            Settings.System.putInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    currentBrightness);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = currentBrightness / 255.0f;
        window.setAttributes(lp);
        System.out.println("bright:" + currentBrightness);
    }

    /**
     * Action codes from confirmed dialogs: 1 shows the playlist, 3 scans storage on a new thread
     * and shows a wait message, 5 clears the playlist and hides the list and the controls, and 4
     * finishes the activity. Any other code does nothing.
     */
    public final void handleMenuAction(int code) {
        if (code == 1) {
            PlayerView.getInstance().setPlaylistVisible(true);
        } else if (code == 3) {
            new Thread(new StorageScanTask()).start();
            Toast.makeText(
                    PlayerView.getInstance().getContext(),
                    "\u8bf7\u8010\u5fc3\u7b49\u5f85\u641c\u7d22\u5b8c\u6210",  // 请耐心等待搜索完成
                    Toast.LENGTH_SHORT).show();
        } else if (code == 5) {
            PlaylistManager.getInstance().clearPlaylist();
            PlayerView.getInstance().setPlaylistVisible(false);
            PlayerView.getInstance().setControlsVisible(false);
        } else if (code == 4) {
            PlayerView.getInstance().getActivity().finish();
        }
    }

    @Override
    public final void onClick(View v) {
        // Every click, including ids with no branch below, first calls extendControlsTimeout.
        PlayerView.getInstance().extendControlsTimeout();

        if (v.getId() == 1) {
            // With no file loaded, playlist index 1 plays; that is the most recently added entry
            // after the header at index 0. An empty playlist gives null there, and nothing plays.
            // Otherwise command "8" is sent and the view switches to state 2 with the pause icon.
            if (PlayerState.getInstance().getFilePath() == null) {
                String firstItem = PlaylistManager.getInstance().getItem(1);
                if (firstItem != null) {
                    PlayerView.getInstance().playPath(firstItem);
                }
            } else {
                DialogHelper.sendCommand("8");
                PlayerView.setIconImage(v, 2, R.drawable.pause);
            }

        } else if (v.getId() == 2) {
            // Mirrors id 1: it sends the same command "8" and goes back to state 1 with the play
            // icon.
            DialogHelper.sendCommand("8");
            PlayerView.setIconImage(v, 1, R.drawable.play);
            PlayerView.getInstance().setStatusText("\u6682\u505c");  // 暂停

        } else if (v.getId() == 19) {
            PlayerView.getInstance().setPlaylistVisible(true);

        } else if (v.getId() == 20) {
            // SpeedModeTask runs 150 ms later and re-reads key 5 from the activity, so the label
            // reflects the value reported after "A" was sent.
            DialogHelper.sendCommand("A");
            new Handler().postDelayed(new SpeedModeTask(), 150);

        } else if (v.getId() == 16) {
            DialogHelper.sendCommand("6,0");
            PlayerView.getInstance().setStatusText("\u901f\u5ea6\u6a21\u5f0f\uff1a\u51cf\u5c11");  // 速度模式：减少

        } else if (v.getId() == 17) {
            DialogHelper.sendCommand("6,1");
            PlayerView.getInstance().setStatusText("\u901f\u5ea6\u6a21\u5f0f\uff1a\u589e\u52a0");  // 速度模式：增加

        } else if (v.getId() == 10) {
            // Next entry with wraparound; this needs the header plus at least one path. A current
            // file not in the list gives -1 + 1 = 0, which falls back to 1, as does stepping past
            // the end. E.g. with size 4 and the current file at index 3, the result is 4, so index
            // 1 plays.
            if (PlaylistManager.getInstance().getPlaylist().size() >= 2) {
                int idx = PlaylistManager.getInstance().indexOf(
                        PlayerState.getInstance().getFilePath()) + 1;
                if (idx == 0 || idx >= PlaylistManager.getInstance().getPlaylist().size()) {
                    idx = 1;
                }
                PlayerView.getInstance().playPath(PlaylistManager.getInstance().getItem(idx));
            }

        } else if (v.getId() == 11) {
            // Previous entry with wraparound: index 1 minus one is 0, and a missing file gives -2.
            // Both jump to the last entry, size - 1, so the header at index 0 is never played.
            if (PlaylistManager.getInstance().getPlaylist().size() >= 2) {
                int idx = PlaylistManager.getInstance().indexOf(
                        PlayerState.getInstance().getFilePath()) - 1;
                if (idx <= 0) {
                    idx = PlaylistManager.getInstance().getPlaylist().size() - 1;
                }
                PlayerView.getInstance().playPath(PlaylistManager.getInstance().getItem(idx));
            }

        } else if (v.getId() == 13) {
            adjustVolume(true);

        } else if (v.getId() == 14) {
            adjustVolume(false);

        } else if (v.getId() == 7) {
            // Cycles brightness through a fixed ladder instead of the ±15 step; an unreadable
            // setting counts as 255 and so wraps to 0.
            Activity activity = PlayerView.getInstance().getActivity();
            int brightness;
            try {
                brightness = Settings.System.getInt(
                        activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
                brightness = 255;
            }

            // Cycles upward in steps of 30 and wraps to 0 after full brightness
            brightness = (brightness == 255) ? 0 : brightness + 30;
            if (brightness > 255) {
                brightness = 255;
            }

            try {
                Settings.System.putInt(
                        activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        brightness);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness / 255.0f;
            window.setAttributes(lp);
            System.out.println("bright:" + brightness);

            PlayerState.getInstance().setValue(7, brightness);
            // The shown level is brightness / 30, with full brightness shown as 9: 240 shows 8 and
            // 255 shows 9. A read value such as 100 steps to 130 and shows 4.
            int displayBrightness = (brightness == 255) ? 9 : brightness / 30;
            PlayerView.getInstance().setStatusText("\u4eae\u5ea6\uff1a" + displayBrightness);  // 亮度：

        } else if (v.getId() == 18) {
            DialogHelper.sendCommand("7");
            PlayerView.getInstance().setStatusText("\u7a97\u53e3\u6a21\u5f0f");  // 窗口模式
            // Key 6 is seeded with 0 in PlayerState, so this cached read finds a value. The mode
            // cycles 0..3: e.g. 3 becomes 4 and wraps to 0.
            int mode = PlayerState.getInstance().getValue(6, false);
            mode++;
            if (mode > 3) {
                mode = 0;
            }
            PlayerState.getInstance().setValue(6, mode);

            String modeText = "?";
            if (mode == 0) {
                modeText = "\u7b49\u6bd4\u5168\u5c4f";  // 等比全屏
            } else if (mode == 1) {
                modeText = "\u539f\u59cb\u6bd4\u4f8b";  // 原始比例
            } else if (mode == 2) {
                modeText = "\u5c4f\u5e5580%";  // 屏幕80%
            } else if (mode == 3) {
                modeText = "\u5168\u5c4f";  // 全屏
            }
            // This label replaces the status text set right after the command.
            PlayerView.getInstance().setStatusText(modeText);

        } else if (v.getId() == 30) {
            PlayerView.getInstance().toggleControls();

        } else if (v.getId() != 6 && v.getId() != 5) {
            if (v.getId() == 8) {
                adjustBrightness(true);
            } else if (v.getId() == 9) {
                adjustBrightness(false);
            } else if (v.getId() == 4) {
                // Resets the view looked up by id 1 to state 1 with the play icon, only when that
                // view's id is no longer 1.
                View playBtn = PlayerView.getInstance().getView(1);
                if (playBtn != null && playBtn.getId() != 1) {
                    PlayerView.setIconImage(playBtn, 1, R.drawable.play);
                }
            } else if (v.getId() == 50) {
                Button historyTab = (Button) PlayerView.getInstance().getView(50);
                historyTab.setTextColor(Color.CYAN);
                Button localTab = (Button) PlayerView.getInstance().getView(51);
                localTab.setTextColor(Color.DKGRAY);
                // List 31 shows the playlist itself, header row included, so a clicked row index
                // equals the PlaylistManager index.
                PlayerView.getInstance().setPlaylist(31, PlaylistManager.getInstance().getPlaylist());
            } else if (v.getId() == 51) {
                searchLocalVideos();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int itemIndex, long id) {
        // Row 0 is the header entry, so tapping it asks to clear the list with action code 5
        // instead of playing.
        if (parent.getId() == 31) {
            if (itemIndex == 0) {
                DialogHelper.showDialog(
                        PlayerView.getInstance().getContext(),
                        "\u63d0\u793a",  // 提示
                        "\u60a8\u786e\u8ba4\u8981\u6e05\u7a7a\u5217\u8868\u5417\uff1f",  // 您确认要清空列表吗？
                        1, 1, 5);
            } else {
                String path = PlaylistManager.getInstance().getItem(itemIndex);
                PlayerView.getInstance().playPath(path);
                PlayerView.getInstance().setPlaylistVisible(false);
            }
        } else if (parent.getId() == 32) {
            // The row index reads straight from VideoLibrary's list. add moves the path to
            // playlist index 1 before playback starts.
            String path = (String) VideoLibrary.getInstance().getVideoPaths().get(itemIndex);
            PlayerView.getInstance().setPlaylistVisible(false);
            PlaylistManager.getInstance().add(path);
            PlayerView.getInstance().playPath(path);
        }
    }
}
