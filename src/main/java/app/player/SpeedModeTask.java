/*
 * Shows the current speed mode after command "A": key 5 is re-read from the activity and mapped
 * from -2..2 to a label, with "?" for any other value.
 */
package app.player;

final class SpeedModeTask implements Runnable {
    public final void run() {
        int speedMode = PlayerState.getInstance().getValue(5, true);
        String modeText = "?";
        if (speedMode == -2) {
            modeText = "\u6162\u901f\u6a21\u5f0fII"; // 慢速模式II
        } else if (speedMode == -1) {
            modeText = "\u6162\u901f\u6a21\u5f0f"; // 慢速模式
        } else if (speedMode == 0) {
            modeText = "\u6b63\u5e38\u901f\u5ea6"; // 正常速度
        } else if (speedMode == 1) {
            modeText = "\u52a0\u901f\u6a21\u5f0f"; // 加速模式
        } else if (speedMode == 2) {
            modeText = "\u52a0\u901f\u6a21\u5f0fII"; // 加速模式II
        }
        PlayerView.getInstance().setStatusText(modeText);
    }
}
