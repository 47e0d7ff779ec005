/*
 * Accepts files by the text after the last '.', lowercased and looked up in a fixed extension
 * list.
 */
package app.player;

import java.io.File;
import java.util.Arrays;
import java.util.List;

final class VideoFileFilter extends FileScanner {
    private List extensions = Arrays.asList((new String[]{"avi", "rm", "rmvb",
            "wmv", "flv", "mp4", "3gp", "webm", "ts", "f4v",
            "mkv", "mts", "mpg", "mpeg", "mp"}));

    @Override
    public final boolean accept(File file) {
        boolean accepted = false;
        String filePath = file.getPath();
        int pos = filePath.lastIndexOf('.');
        // E.g. "/v/Clip.MKV" gives "mkv" and passes; a path with no dot gives -1 and is rejected.
        if (pos >= 0 && this.extensions.indexOf(filePath.substring(pos + 1).toLowerCase()) >= 0) {
            accepted = true;
        }
        return accepted;
    }
}
