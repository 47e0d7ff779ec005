/*
 * Negative-button handler for DialogHelper dialogs: it only dismisses.
 */
package app.player;

import android.content.DialogInterface;

final class DismissClickListener
        implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
