/*
 * Scans the external storage root into VideoLibrary; handleMenuAction runs it on its own thread.
 */
package app.player;

import android.os.Environment;

final class StorageScanTask
        implements Runnable {
    public final void run() {
        VideoLibrary.getInstance().scan(
                Environment.getExternalStorageDirectory().getPath());
    }
}
