/*
 * Takes clicks from the modal popup of MaterialAutoCompleteTextView and handles them like a
 * dropdown choice: first the text, then the field's own listener, then dismissal.
 */
package app.textfield;

import android.view.View;
import android.widget.AdapterView;

/** Handles a click in the dropdown field's own popup. */
public class PopupItemClickListener implements AdapterView.OnItemClickListener {

    public final MaterialAutoCompleteTextView view;

    public PopupItemClickListener(MaterialAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
        // The clicked item becomes the text, the field's own listener hears of it, and the popup closes.
        MaterialAutoCompleteTextView.updateText(view, view.getAdapter().getItem(position));
        // The field's own click listener may be unset, in which case only the text changes.
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(parent, selectedView, position, id);
        }
        // Dismissal comes last, so the listener runs while the popup is still showing.
        view.modalListPopup.dismiss();
    }
}
