/*
 * Holds the video paths found by the last storage scan. scan moves state from 0 (never scanned) to
 * 1 (running) to 2 (done) and skips calls while it is 1. It runs VideoFileFilter over the
 * directory, reorders the results into videoPaths, then signals ScanHandler, which updates the UI.
 */
package app.player;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoLibrary {
    private static VideoLibrary instance;
    private int state = 0;
    private List videoPaths = new ArrayList(128);
    private VideoFileFilter filter;

    public static VideoLibrary getInstance() {
        if (instance == null) {
            instance = new VideoLibrary();
        }
        return instance;
    }

    // Moves files ending in "mp" to the front, then appends the rest
    private void collectScanResults() {
        List files = this.filter.getResults();
        // E.g. [a.mkv, b.mp, c.avi] becomes [b.mp, a.mkv, c.avi]. Nulling entries instead of
        // removing them keeps the indexes steady during the first pass.
        int i = 0;
        while (i < files.size()) {
            String fileName = (String) files.get(i);
            char last = fileName.charAt(fileName.length() - 1);
            if ((last == 'p') && (fileName.charAt(fileName.length() - 2) == 'm')) {
                files.set(i, null);
                this.videoPaths.add(fileName);
            }
            i++;
        }
        for (Iterator iter = files.iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            if (name != null) {
                this.videoPaths.add(name);
            }
        }
        files.clear();
    }

    public final void scan(String dirPath) {
        if (this.state == 1) {
            return;
        }
        this.state = 1;
        if (this.filter == null) {
            this.filter = new VideoFileFilter();
        }
        // videoPaths is emptied before the walk. State stays 1 until the end, so isScanned is
        // false throughout the scan.
        this.videoPaths.clear();
        this.filter.scan(new File(dirPath));
        collectScanResults();
        this.state = 2;
        ScanHandler.getInstance().notifyScanComplete(1);
    }

    public final List getVideoPaths() {
        return this.videoPaths;
    }

    public final boolean isScanned() {
        return 2 == this.state;
    }
}
