/*
 * Holds integer player settings in a map keyed by small numbers, plus the current file path. Keys
 * 1, 2 and 5 can be refreshed from the activity on read. Other keys hold only what setValue last
 * stored, and reading a key that was never put unboxes null and throws.
 */
package app.player;

import com.sx.player.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

public final class PlayerState {
    private static PlayerState instance = null;
    public static int fileLoaded = 0;
    private Map values = new HashMap(12);
    private String filePath;

    public PlayerState() {
        this.values.put(1, 0);
        this.values.put(2, 0);
        this.values.put(3, 0);
        this.values.put(5, 0);
        this.values.put(6, 0);
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    public final int getValue(int key, boolean refresh) {
        if (refresh) {
            if (key == 1 || key == 2 || key == 5) {
                this.values.put(key, PlayerActivity.getActivity().sendGetIntByKey(key));
            }
        }
        return (Integer) this.values.get(key);
    }

    public final void setValue(int key, int value) {
        this.values.put(key, value);
    }

    /**
     * Setting a path also sets the static fileLoaded flag (1 for a path, 0 for null) and resets
     * key 2 to 0.
     */
    public final void setFilePath(String path) {
        this.filePath = path;
        fileLoaded = (path != null) ? 1 : 0;
        this.values.put(2, 0);
    }

    public final String getFilePath() {
        return this.filePath;
    }
}
