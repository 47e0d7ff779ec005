/*
 * Builds and shows an alert dialog with an optional confirm button and an optional dismiss-only
 * button. A nonzero buttonId is parked in static fields with the dialog so that ButtonIdRestorer
 * can put it on the positive button, where PositiveClickListener reads it back as a
 * PlayerControls.handleMenuAction code.
 */
package app.player;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.sx.player.PlayerActivity;

public class DialogHelper {
    public static int pendingButtonId = 0;
    public static AlertDialog dialog = null;

    public static void showDialog(Context context, String title, String message, int showPositive, int showNegative, int buttonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);

        if (showPositive > 0) {
            builder.setPositiveButton("\u786e\u8ba4", new PositiveClickListener());  // 确认
        }
        if (showNegative > 0) {
            // With no positive button, the negative one carries the confirm label but still only
            // dismisses.
            String negativeText = (showPositive == 0) ? "\u786e\u8ba4" : "\u53d6\u6d88";  // 确认 / 取消
            builder.setNegativeButton(negativeText, new DismissClickListener());
        }

        if (buttonId > 0) {
            dialog = builder.create();
            pendingButtonId = buttonId;
            // Posted before show(), so it runs only after this call returns and the shown dialog
            // has its buttons.
            new Handler().postDelayed(new ButtonIdRestorer(), 200);
            dialog.show();
        } else {
            builder.create().show();
        }
    }

    public static void sendCommand(String command) {
        PlayerActivity.sendPlayerCommand(command);
    }
}
