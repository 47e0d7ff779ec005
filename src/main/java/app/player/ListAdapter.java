/*
 * Supplies a list view with one cyan text row per path string, showing only the file-name part.
 * The list reference is held as given, so later in-place changes show up after a notify.
 */
package app.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class ListAdapter extends BaseAdapter {
    private List items;

    public final void setItems(List items) {
        this.items = items;
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        if (this.items != null) {
            Activity activity = PlayerView.getInstance().getActivity();
            tv = new TextView(activity);
            String item = (String) this.items.get(position);
            // Keeps the text after the last '/', e.g. "/sdcard/v/a.mp4" gives "a.mp4". With no
            // '/', lastIndexOf is -1 and the whole string stays.
            item = item.substring(item.lastIndexOf('/') + 1);
            tv.setText(item);
            tv.setTextColor(Color.CYAN);
            tv.setPadding(10, 20, 0, 20);
        }
        return tv;
    }
}
