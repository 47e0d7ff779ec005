package app.player;

import android.content.Context;

/**
 * init must run before getStoredValue or setStoredValue, which both go through the static
 * instance. The value lives under "def_key" in the store named "Setting".
 */
public final class SettingsStore {
    private static SettingsStore instance;
    private PrefStore prefs;

    private SettingsStore(Context ctx, String name, int mode) {
        // Opens the store with mode 0 whatever mode is passed in.
        this.prefs = new PrefStore(ctx, name, 0);
    }

    public static String getStoredValue() {
        return instance.prefs.getString("def_key");
    }

    public static void init(Context ctx) {
        instance = new SettingsStore(ctx, "Setting", 0);
    }

    public static void setStoredValue(String value) {
        instance.prefs.putString("def_key", value);
    }
}
