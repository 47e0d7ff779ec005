/*
 * Gathers, depth first, the paths of files under a folder that the subclass's accept approves, in
 * the order listFiles returns them. Every scan call on one instance appends to the same list, so
 * results build up until a caller clears the list.
 */
package app.player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder tree and keeps the path of every file that accept takes.
 */
public abstract class FileScanner {
    private List results = new ArrayList(128);

    public abstract boolean accept(File file);

    /**
     * An unreadable folder is skipped.
     */
    public final void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Folders are never passed to accept; every folder is always descended into, so a folder
        // can never be kept as a result.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                scan(files[i]);
            } else if (accept(files[i])) {
                this.results.add(files[i].getPath());
            }
        }
    }

    /**
     * The live list; callers may change and clear it.
     */
    public final List getResults() {
        return this.results;
    }
}
