/*
 * Holds one LightingColorFilter, made on the first get and reused after. It keeps each colour
 * channel and adds the second argument's channel to it.
 */
package app.player;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

/**
 * The tint of a focused icon: it lightens the drawable's colours. Made once and shared.
 */
public final class FocusFilter {
    private static ColorFilter instance;

    public static ColorFilter get() {
        if (instance == null) {
            instance = new LightingColorFilter(0xFFFFFFFF, 0x00505050);
        }
        return instance;
    }
}
