/*
 * A transparent list view bound to its own ListAdapter. setItems swaps in the data, a null list
 * detaches the adapter so nothing shows, and refresh redraws after the held list was changed in
 * place.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public final class ListPanel extends ListView {
    private ListAdapter adapter = new ListAdapter();

    public ListPanel(Context context) {
        super(context);
        setAdapter(this.adapter);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public final void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public final void setItemWidth(int width, int height, int color) {
        // The list fills the parent's height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // The 0x88 alpha makes this grey background about half opaque.
        setBackgroundColor(0x88808080);
    }

    public final void setItems(List items) {
        if (items == null) {
            setAdapter(null);
            return;
        }
        // A list set after a null one puts the adapter back on the view.
        if (getAdapter() == null) {
            setAdapter(this.adapter);
        }
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }
}
