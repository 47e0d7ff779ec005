/*
 * An image view that highlights while pressed or focused. It listens to itself: it tints its
 * drawable with FocusFilter and turns the background grey, then restores the translucent dark
 * background on release or focus loss. onTouch returns false, so the view's normal touch handling,
 * clicks included, still runs.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class ToggleImageView extends ImageView
        implements View.OnFocusChangeListener, View.OnTouchListener {
    private int normalColor;

    public ToggleImageView(Context context) {
        super(context);
        setOnTouchListener(this);
        setOnFocusChangeListener(this);
        this.normalColor = Color.parseColor("#88202020");
        setBackgroundColor(this.normalColor);
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((ToggleImageView) v).getDrawable().setColorFilter(FocusFilter.get());
            v.setBackgroundColor(0xFF808080);
        } else {
            ((ToggleImageView) v).getDrawable().clearColorFilter();
            v.setBackgroundColor(this.normalColor);
        }
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onFocusChange(v, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            onFocusChange(v, false);
        }
        return false;
    }

}
