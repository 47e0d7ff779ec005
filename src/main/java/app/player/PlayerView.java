/*
 * Singleton full-screen overlay that builds the player's controls in code and keeps the views it
 * updates in a map keyed by integer ids. create replaces any earlier instance, stopping its timer,
 * then builds a bottom strip of times, seek bar and icons under a top area for title and status. A
 * timer task and uiHandler share the time fields to clear the status, hide the controls and
 * refresh the times. The playlist panel is built on first use; playback starts by setting
 * PlayerState's file path and sending a command.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sx.player.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerView extends FrameLayout {
    private static PlayerView instance;
    /**
     * One buffer, emptied at the start of each setTimeText call, serves every time update instead
     * of a new builder per tick.
     */
    private static StringBuilder timeBuffer = new StringBuilder(10);
    int screenWidth;
    int screenHeight;
    private View controlsLayout;
    /**
     * Views by id: 80 and 81 hold the elapsed and total times, 82 the status, 83 the title, and
     * each icon or tab button sits under the id it was created with.
     */
    private Map views;
    SeekBar progressBar;
    /**
     * Horizontal padding on each side of a 48-pixel icon, so every icon cell is 48 + 2 ×
     * iconPadding wide.
     */
    private int iconPadding;
    private LinearLayout playlistPanel = null;
    public ListPanel playlistView = null;
    /**
     * When the status text was last set; the timer task clears the text hideDelay ms later and
     * puts this back to 0, meaning nothing is pending.
     */
    long lastTextUpdateTime = 0L;
    public long controlsHideTime = 0L;
    long hideDelay = 3000L;
    private Timer timer = null;
    private TimerTask progressTask = new ProgressTimerTask(this);
    /**
     * Bound to the looper of the thread that constructs the view, so messages the timer thread
     * sends are handled there and may touch views.
     */
    Handler uiHandler = new PlayerHandler(this);
    Activity activity;

    private PlayerView(Context context) {
        super(context);
        this.activity = (Activity)context;
        this.timer = new Timer();
        // The progress task runs every 380 ms on the timer's thread from the start; create cancels
        // this timer when it builds a replacement instance.
        this.timer.schedule(this.progressTask, 0L, 380L);
    }

    public static PlayerView getInstance() {
        return instance;
    }

    /**
     * Stops the replaced view's timer, then sets the singleton, because every step below works
     * through instance.
     */
    public static PlayerView create(Context context, int width, int height) {
        if (instance != null) {
            instance.timer.cancel();
        }
        instance = new PlayerView(context);
        instance.screenWidth = width;
        instance.screenHeight = height;
        PlaylistManager.getInstance().load(instance.getContext());
        ScanHandler.getInstance();
        Context ctx = instance.getContext();
        instance.views = new HashMap(32);
        // Full-size vertical stack with bottom gravity holding every control; setControlsVisible
        // shows and hides this one layout.
        LinearLayout controlStack = new LinearLayout(ctx);
        controlStack.setOrientation(LinearLayout.VERTICAL);
        controlStack.setGravity(Gravity.BOTTOM);
        controlStack.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        instance.addView(controlStack);
        instance.controlsLayout = controlStack;
        LinearLayout bottomArea = new LinearLayout(ctx);
        bottomArea.setOrientation(LinearLayout.VERTICAL);
        bottomArea.setGravity(Gravity.BOTTOM);
        bottomArea.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controlStack.addView(bottomArea);
        LinearLayout timeRow = new LinearLayout(ctx);
        timeRow.setOrientation(LinearLayout.HORIZONTAL);
        timeRow.setGravity(Gravity.CENTER);
        timeRow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomArea.addView(timeRow);
        LinearLayout controlButtons = new LinearLayout(ctx);
        controlButtons.setOrientation(LinearLayout.HORIZONTAL);
        controlButtons.setGravity(Gravity.CENTER);
        controlButtons.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomArea.addView(controlButtons);
        // Centres a 48-pixel icon in a ninth of the screen width; the shift binds after the
        // subtraction, so a 720-pixel screen gives (80 − 48) / 2 = 16 on each side.
        instance.iconPadding = (instance.screenWidth / 9 - 48 >> 1);
        // Screens narrower than 432 pixels make the value negative; it falls back to 10 and the
        // scaling below shrinks the row instead.
        if (instance.iconPadding < 0) {
            instance.iconPadding = 10;
        }

        // With id 30 and PlayerControls as listener, taps on the overlay itself reach the same
        // handler as the icons.
        instance.setId(30);
        instance.setClickable(true);
        instance.setOnClickListener(PlayerControls.getInstance());
        // Nine icons, left to right; each id is its key in views and the id PlayerControls
        // receives. Id 1 is play, which playCurrent turns into id 2 while its map key stays 1.
        controlButtons.addView(instance.createIcon(ctx, 19, R.drawable.menu));
        controlButtons.addView(instance.createIcon(ctx, 20, R.drawable.speed));
        controlButtons.addView(instance.createIcon(ctx, 14, R.drawable.sound_del));
        controlButtons.addView(instance.createIcon(ctx, 11, R.drawable.play_prev));
        controlButtons.addView(instance.createIcon(ctx, 1, R.drawable.play));
        controlButtons.addView(instance.createIcon(ctx, 10, R.drawable.play_next));
        controlButtons.addView(instance.createIcon(ctx, 13, R.drawable.sound_add));
        controlButtons.addView(instance.createIcon(ctx, 7, R.drawable.bright));
        controlButtons.addView(instance.createIcon(ctx, 18, R.drawable.wnd_mode));

        TextView timeText = new TextView(ctx);
        timeText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeText.setPadding(10, 0, 10, 0);
        timeText.setText("00:00:00");
        timeText.setTextColor(Color.rgb(0, 255, 255));
        timeRow.addView(timeText);
        instance.views.put(80, timeText);

        SeekBar progress = new SeekBar(ctx);
        instance.progressBar = progress;
        // id 0 means the bar follows playback, id 1 means the user is dragging it
        progress.setId(0);
        progress.setOnSeekBarChangeListener(new SeekListener(instance));
        progress.setPadding(30, 0, 30, 0);
        progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
        timeRow.addView(progress);

        TextView durationText = new TextView(ctx);
        durationText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        durationText.setPadding(10, 0, 10, 0);
        durationText.setText("00:00:00");
        durationText.setTextColor(Color.rgb(0, 255, 255));
        timeRow.addView(durationText);
        instance.views.put(81, durationText);
        LinearLayout topArea = new LinearLayout(ctx);
        topArea.setOrientation(LinearLayout.VERTICAL);
        topArea.setGravity(Gravity.CENTER);
        topArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
        // Added at index 0 so it sits above the bottom area; its weight of 1 takes the spare
        // height and keeps the controls at the bottom.
        controlStack.addView(topArea, 0);

        TextView spacer = new TextView(ctx);
        spacer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spacer.setPadding(0, 0, 0, 0);
        spacer.setText("\n");
        spacer.setTextColor(Color.rgb(255, 255, 255));
        topArea.addView(spacer);

        TextView titleText = new TextView(ctx);
        titleText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setPadding(20, 0, 20, 0);
        titleText.setText("");
        titleText.setTextColor(Color.rgb(0, 255, 255));
        topArea.addView(titleText);
        instance.views.put(83, titleText);

        TextView statusText = new TextView(ctx);
        statusText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
        statusText.setGravity(Gravity.CENTER);
        statusText.setPadding(20, 0, 20, 0);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0F);
        statusText.setTextColor(Color.rgb(0, 255, 255));
        topArea.addView(statusText);
        // Large status text; message 1 from the timer clears it.
        instance.views.put(82, statusText);
        // A screen narrower than the row's nine icons shrinks the row to fit.
        int rowWidth = (instance.iconPadding + 48 + instance.iconPadding) * controlButtons.getChildCount();
        if (instance.screenWidth < rowWidth) {
            // For example, a 400-pixel screen gets iconPadding 10, cells 68 wide and a row of 9 ×
            // 68 = 612, so it scales by 400 / 612 ≈ 0.65.
            controlButtons.setScaleX((float) instance.screenWidth / rowWidth);
        }

        timeRow.setBackgroundColor(Color.parseColor("#88202020"));
        instance.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return instance;
    }

    private Button createButton(int id, String text, int width) {
        Button controlButton = new Button(this.getContext());
        controlButton.setId(id);
        controlButton.setText(text);
        controlButton.setBackgroundColor(0xAA808080);
        controlButton.setPadding(0, 0, 0, 0);
        controlButton.setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        controlButton.setOnClickListener(PlayerControls.getInstance());
        this.views.put(id, controlButton);
        return controlButton;
    }

    /**
     * Sets both the id and the image of a ToggleImageView, so later reads of getId see the new
     * role; views keeps it under the key it was created with.
     */
    public static void setIconImage(View icon, int id, int resId) {
        icon.setId(id);
        ((ToggleImageView)icon).setImageResource(resId);
    }

    /**
     * Each icon cell is 48 + 2 × iconPadding wide and 83 tall; 18 pixels of top and bottom padding
     * leave 47 for the image, which CENTER_INSIDE fits without cropping.
     */
    private View createIcon(Context ctx, int id, int imageResId) {
        ToggleImageView imageView = new ToggleImageView(ctx);
        imageView.setId(id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(this.iconPadding + 48 + this.iconPadding, 83));
        imageView.setPadding(this.iconPadding, 18, this.iconPadding, 18);
        imageView.setImageResource(imageResId);
        imageView.setOnClickListener(PlayerControls.getInstance());
        this.views.put(id, imageView);
        return imageView;
    }

    /**
     * Builds the panel once: two tab buttons, ids 50 and 51, each a fifth of the screen wide,
     * above a list two fifths wide filled from PlaylistManager.
     */
    private void ensurePlaylistPanel() {
        if (this.playlistPanel == null) {
            LinearLayout playlistContainer = new LinearLayout(this.getContext());
            this.playlistPanel = playlistContainer;
            playlistContainer.setOrientation(LinearLayout.VERTICAL);
            playlistContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // The panel starts hidden like the list inside it, so togglePlaylist's first call
            // shows it.
            playlistContainer.setVisibility(View.INVISIBLE);
            this.addView(playlistContainer);
            LinearLayout categoryBar = new LinearLayout(this.getContext());
            categoryBar.setOrientation(LinearLayout.HORIZONTAL);
            categoryBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            categoryBar.setGravity(Gravity.CENTER_HORIZONTAL);
            playlistContainer.addView(categoryBar);
            categoryBar.setBackgroundColor(0x88808080);
            Button tabHistory = this.createButton(50, "\u64ad\u653e\u5386\u53f2", this.screenWidth / 5);
            tabHistory.setTextColor(Color.CYAN);
            categoryBar.addView(tabHistory);
            Button tabLocal = this.createButton(51, "\u672c\u5730\u89c6\u9891", this.screenWidth / 5);
            tabLocal.setTextColor(Color.DKGRAY);
            categoryBar.addView(tabLocal);
            if (this.playlistView == null) {
                ListPanel listPanel = new ListPanel(this.getContext());
                this.playlistView = listPanel;
                // Id 31 marks the list as holding PlaylistManager's items; setPlaylist can change
                // it, and HighlightCurrentTask reads it to choose the list to search, 32 meaning
                // the video library.
                listPanel.setId(31);
                listPanel.setItemWidth(this.screenWidth * 2 / 5, LayoutParams.MATCH_PARENT, 0x88808080);
                playlistContainer.addView(listPanel);
                listPanel.setItems(PlaylistManager.getInstance().getPlaylist());
                listPanel.setOnItemClickListener(PlayerControls.getInstance());
                listPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final View getView(int id) {
        return (View)this.views.get(id);
    }

    // Shows a millisecond value as HH:MM:SS in the view with the given id
    public final void setTimeText(int id, int milliseconds) {
        // For example 3725000 ms gives 3725 s, 1 hour, 62 − 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05; hours above 99 print all their digits.
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 - hours * 60;
        int seconds = totalSeconds % 60;
        timeBuffer.delete(0, 10);
        if (hours < 10) {
            timeBuffer.append('0');
        }

        timeBuffer.append(hours);
        timeBuffer.append(':');
        if (minutes < 10) {
            timeBuffer.append('0');
        }

        timeBuffer.append(minutes);
        timeBuffer.append(':');
        if (seconds < 10) {
            timeBuffer.append('0');
        }

        timeBuffer.append(seconds);
        this.setViewText(id, timeBuffer.toString());
    }

    public final void setViewText(int id, String text) {
        TextView textView = (TextView)this.views.get(id);
        if (textView != null) {
            // Keeps only the text after the last '/', so a path shows as its file name; text
            // without '/' stays whole since lastIndexOf gives −1.
            textView.setText(text.substring(text.lastIndexOf('/') + 1));
        }
    }

    /**
     * Points the list at another source: the id tells HighlightCurrentTask which list to search
     * (31 or 32), the items replace the rows, then the list redraws.
     */
    public final void setPlaylist(int id, List items) {
        this.playlistView.setId(id);
        this.playlistView.setItems(items);
        this.playlistView.refresh();
    }

    /**
     * For a VIEW intent, adds the URI's path to the playlist, makes it current and starts it 250
     * ms later; a URI without a path returns at once and skips the welcome check.
     */
    protected final void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String path = data.getPath();
                if (path == null) {
                    return;
                }
                Log.e("info", path);
                PlaylistManager.getInstance().add(path);
                PlayerState.getInstance().setFilePath(path);

                (new Handler()).postDelayed(new PlaybackStarter(this), 250L);
            }
        }

        if (PlayerState.getInstance().getFilePath() == null && PlaylistManager.getInstance().getPlaylist().size() < 2) {
            DialogHelper.showDialog(this.getContext(), "\u6b22\u8fce", "\u6b22\u8fce\u4f7f\u7528\u201c\u6c34\u6728\u64ad\u653e\u5668\u201d\n\u6309\u201c\u83dc\u5355\u201d\u56fe\u6807\u53ef\u663e\u793a\u64ad\u653e\u5217\u8868\n\u6309\u201cSP\u201d\u56fe\u6807\u53ef\u5207\u6362\u64ad\u653e\u901f\u5ea6", 1, 0, 1);
        }
    }

    public final void playPath(String path) {
        PlayerState.getInstance().setFilePath(path);
        this.playCurrent();
    }

    public final void setControlsVisible(boolean visible) {
        // Showing also leaves fullscreen and restarts the 5 s hide countdown; hiding sets
        // fullscreen and leaves controlsHideTime as it is.
        if (visible) {
            this.controlsLayout.setVisibility(View.VISIBLE);
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.extendControlsTimeout();
        } else {
            this.controlsLayout.setVisibility(View.INVISIBLE);
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final void setStatusText(String text) {
        if (text != "") {
            // Stamping the time starts the timer's countdown to clear this text after hideDelay
            // ms.
            this.lastTextUpdateTime = System.currentTimeMillis();
        }
        this.setViewText(82, text);
    }

    /**
     * Builds the panel if needed. Showing hides the controls and colours the current row 120 ms
     * later, after the list has had a chance to lay out its rows; hiding brings the controls back.
     */
    public final void setPlaylistVisible(boolean visible) {
        this.ensurePlaylistPanel();
        if (visible) {
            this.playlistPanel.setVisibility(View.VISIBLE);
            this.playlistView.setVisibility(View.VISIBLE);
            this.playlistView.refresh();
            this.setControlsVisible(false);
            (new Handler()).postDelayed(new HighlightCurrentTask(this), 120L);
        } else {
            this.playlistPanel.setVisibility(View.INVISIBLE);
            this.playlistView.setVisibility(View.INVISIBLE);
            this.setControlsVisible(true);
        }
    }

    public final void toggleControls() {
        // Closing an open playlist shows the controls, so the toggle below then hides them: a tap
        // while the playlist is open leaves both hidden.
        if (this.playlistView != null && this.playlistPanel.getVisibility() == View.VISIBLE) {
            this.setPlaylistVisible(false);
        }

        if (this.controlsLayout.getVisibility() != View.VISIBLE) {
            this.setControlsVisible(true);
        } else {
            this.setControlsVisible(false);
        }
    }

    public final void togglePlaylist() {
        this.ensurePlaylistPanel();
        if (this.playlistPanel.getVisibility() != View.VISIBLE) {
            this.setPlaylistVisible(true);
        } else {
            this.playlistPanel.setVisibility(View.INVISIBLE);
        }
    }

    public final void playCurrent() {
        String filePath = PlayerState.getInstance().getFilePath();
        // A missing file is dropped from the playlist and reported in a dialog; a null path does
        // nothing.
        if (filePath != null) {
            File videoFile = new File(filePath);
            if (!videoFile.exists()) {
                PlaylistManager.getInstance().removeItem(filePath);
                DialogHelper.showDialog(this.getContext(), "\u63d0\u793a", "\u89c6\u9891\u65e0\u6548\u6216\u4e0d\u5b58\u5728", 0, 1, 0);
            } else {
                // Zeroing value 2, the total time the timer reads, makes its next tick send
                // message 2 so the new total is fetched and shown.
                PlayerState.getInstance().setValue(2, 0);
                instance.setViewText(83, filePath);
                DialogHelper.sendCommand("2," + filePath);
                setIconImage(instance.getView(1), 2, R.drawable.pause);
            }
        }
    }

    /**
     * Restarts the hide countdown, then 150 ms later sends the screen size and handles the
     * activity's intent through IntentLoadTask.
     */
    public final void resumePlayback() {
        this.extendControlsTimeout();
        (new Handler()).postDelayed(new IntentLoadTask(this), 150L);
    }

    public final void showExitDialog() {
        DialogHelper.showDialog(this.getContext(), "\u63d0\u793a", "\u60a8\u786e\u8ba4\u9000\u51fa\u5417\uff1f", 1, 1, 4);
    }

    public final void extendControlsTimeout() {
        // The 380 ms timer task checks this deadline, so the controls hide about 5.0 to 5.4 s
        // after the last call, unless a status text is still pending.
        this.controlsHideTime = System.currentTimeMillis() + 5000L;
    }
}
