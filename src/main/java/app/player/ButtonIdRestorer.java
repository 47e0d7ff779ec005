package app.player;

import android.widget.Button;

final class ButtonIdRestorer implements Runnable {
    public final void run() {
        // -1 is DialogInterface.BUTTON_POSITIVE, so the pending id goes onto the confirm button.
        Button btn = DialogHelper.dialog.getButton(-1);
        btn.setId(DialogHelper.pendingButtonId);
    }
}
