package app.player;

import android.content.DialogInterface;
import android.widget.Button;

final class ButtonIdRestorer implements Runnable {
    public final void run() {
        // The pending id goes onto the confirm button.
        Button btn = DialogHelper.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setId(DialogHelper.pendingButtonId);
    }
}
