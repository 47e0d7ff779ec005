/*
 * Reads the id that ButtonIdRestorer put on the clicked confirm button and passes it to
 * handleMenuAction as the action code.
 */
package app.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PositiveClickListener
        implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        int id = ((AlertDialog) dialog).getButton(which).getId();
        PlayerControls.getInstance().handleMenuAction(id);
    }
}
