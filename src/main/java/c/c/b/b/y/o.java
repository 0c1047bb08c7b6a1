package c.c.b.b.y;

import android.view.View;
import android.widget.AdapterView;

/** Handles a click in the dropdown field's own popup. */
public class o implements AdapterView.OnItemClickListener {

    public final p view;

    public o(p view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
        // The clicked item becomes the text, the field's own listener hears of it, and the popup closes.
        p.a(view, view.getAdapter().getItem(position));
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(parent, selectedView, position, id);
        }
        view.e.dismiss();
    }
}
