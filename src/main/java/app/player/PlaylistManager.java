/*
 * Keeps the recent-playback list: index 0 holds a header entry and paths follow, newest at index
 * 1, capped at 20 items. load must run first to build the list from SettingsStore. Each change
 * then writes the paths back as one string joined by the ※ mark.
 */
package app.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlaylistManager {
    private static PlaylistManager instance;
    private List items = null;

    public static PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    // Persists all entries except the header item, joined by "※"
    private void save() {
        if (this.items.size() <= 1) {
            SettingsStore.setStoredValue("");
            return;
        }
        // The header is taken off while joining and put back afterwards, e.g. [header, a, b]
        // stores "a※b".
        String head = (String) this.items.remove(0);
        StringBuilder sb = null;
        for (Iterator iter = this.items.iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            if (sb == null) {
                sb = new StringBuilder(512);
            } else {
                sb.append("\u203b");
            }
            sb.append(item);
        }
        SettingsStore.setStoredValue(sb.toString());
        this.items.add(0, head);
    }

    public final String getItem(int index) {
        return index < this.items.size() ? (String) this.items.get(index) : null;
    }

    public final void load(Context context) {
        SettingsStore.init(context);
        if (this.items == null) {
            this.items = new ArrayList(10);
            this.items.add("\u6e05\u7a7a\u5217\u8868");
            String stored = SettingsStore.getStoredValue();
            // Stored strings of length 0 or 1 count as empty. A list that is already built is
            // kept, so repeat calls only reinitialise SettingsStore.
            if (stored != null && stored.length() > 1) {
                String[] paths = stored.split("\u203b");
                for (int i = 0; i < paths.length; i++) {
                    this.items.add(paths[i]);
                }
            }
        }
    }

    public final void add(String path) {
        if (path == null) {
            return;
        }
        int idx = indexOf(path);
        if (idx == -1) {
            // New paths go in at index 1. When that makes 21 items, index 20, the oldest path, is
            // dropped.
            this.items.add(1, path);
            if (this.items.size() > 20) {
                this.items.remove(20);
            }
            save();
            return;
        }
        if (idx < 0 || 1 == idx) {
            return;
        }
        // A path already listed swaps places with index 1 instead of shifting the others, e.g.
        // adding c to [header, a, b, c] gives [header, c, b, a]. A path already at index 1 changes
        // nothing and is not saved.
        String temp = (String) this.items.get(1);
        String target = (String) this.items.get(idx);
        this.items.set(1, target);
        this.items.set(idx, temp);
        save();
    }

    public final int indexOf(String path) {
        return this.items.indexOf(path);
    }

    public final List getPlaylist() {
        return this.items;
    }

    public final void clearPlaylist() {
        this.items.clear();
        this.items.add("\u6e05\u7a7a\u5217\u8868");
        save();
    }

    public final void removeItem(String path) {
        int idx = indexOf(path);
        // idx > 0 keeps the header from being removed; an unknown path gives -1 and does nothing.
        if (idx > 0 && idx < this.items.size()) {
            this.items.remove(idx);
            save();
        }
    }
}
