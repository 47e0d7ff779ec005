/*
 * Thin wrapper over one SharedPreferences file: string reads default to null, and each write
 * commits synchronously before returning.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore {
    private SharedPreferences prefs;

    public PrefStore(Context context, String prefsName, int mode) {
        prefs = context.getSharedPreferences(prefsName, mode);
    }

    public final String getString(String key) {
        return this.prefs.getString(key, null);
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
