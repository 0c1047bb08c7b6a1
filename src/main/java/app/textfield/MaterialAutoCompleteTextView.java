/*
 * Extends the AppCompat autocomplete field so it works inside an enclosing TextInputLayout. The
 * constructor wraps the context in the theme overlay before the superclass reads any attribute,
 * applies inputType, and builds a second, modal popup list anchored to the view. getHint and
 * onAttachedToWindow defer the hint to that layout, and onMeasure widens an AT_MOST width to the
 * widest of up to fifteen adapter items plus popup padding and the layout's end icon. showDropDown
 * picks between the superclass dropdown and the modal popup. setAdapter keeps both lists on one
 * adapter, and PopupItemClickListener routes clicks from the modal popup back through updateText.
 */
package app.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import app.themeoverlay.MaterialThemeOverlay;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;

import es.garlelor.stepper.R;

import java.util.Locale;

/** Displays a dropdown popup window for completing a user's input. */
public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Scratch rectangle reused by onMeasure to receive the popup background padding, so no Rect is
     * allocated on each measure pass.
     */
    public final Rect tempRect;
    /**
     * Shown only when showDropDown routes around the superclass dropdown; it shares the view's
     * adapter, and its clicks go through PopupItemClickListener.
     */
    public final ListPopupWindow modalListPopup;
    /**
     * getSystemService may return null, so showDropDown checks for null before asking about touch
     * exploration.
     */
    public final AccessibilityManager accessibilityManager;

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Wraps the context before super() so every attribute the superclass reads resolves
        // against the theme overlay.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.autoCompleteTextViewStyle, 0), attrs, R.attr.autoCompleteTextViewStyle);
        this.tempRect = new Rect();
        // Uses the possibly wrapped context from here on, not the constructor argument.
        context = getContext();
        // Attributes the layout does not set fall back to autoCompleteTextViewStyle, then to the
        // AppCompat widget style.
        TypedArray array =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialAutoCompleteTextView,
                        R.attr.autoCompleteTextViewStyle,
                        R.style.Widget_AppCompat_AutoCompleteTextView);
        // When android:inputType is present and none, the key listener is removed so typing cannot
        // change the text.
        if (array.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType)
                && array.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL)
                == InputType.TYPE_NULL) {
            setKeyListener(null);
        }
        this.accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Built with the wrapped context, so the popup's styling follows the theme overlay as
        // well.
        this.modalListPopup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        // Modal makes the popup take focus while it is showing.
        this.modalListPopup.setModal(true);
        // The anchor is this view, so show() positions the list against the field.
        this.modalListPopup.setAnchorView(this);
        // The popup does not interact with the input method, so it may cover the keyboard.
        this.modalListPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Starts modalListPopup with the view's current adapter; setAdapter keeps the two in step
        // later.
        this.modalListPopup.setAdapter(getAdapter());
        // The listener keeps a reference to this view so a click can set its text and dismiss
        // modalListPopup.
        modalListPopup.setOnItemClickListener(new PopupItemClickListener(this));
        // Recycled only after the last read from the array; the popup setup in between does not
        // use it.
        array.recycle();
    }

    @Override
    public CharSequence getHint() {
        // Searched on every call, so the result follows the view's current place in the hierarchy.
        TextInputLayout textInputLayout = findTextInputLayoutAncestor();
        // When the enclosing layout provides the hint, its hint wins over the view's own hint.
        if (textInputLayout != null && textInputLayout.isProvidingHint()) {
            return textInputLayout.getHint();
        }
        return super.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On Meizu devices, set an empty hint when the enclosing TextInputLayout shows the hint
        TextInputLayout textInputLayout = findTextInputLayoutAncestor();
        // super.getHint() is used because the overridden getHint would return the layout's hint
        // here and never be null. The manufacturer string is lowercased with a fixed locale, so
        // the comparison does not change with the device language.
        if (textInputLayout != null
                && textInputLayout.isProvidingHint()
                && super.getHint() == null
                && "meizu".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The superclass pass runs first; the code below only adjusts its measured width and keeps
        // its height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an AT_MOST width is widened to fit the items; EXACTLY and UNSPECIFIED keep the
        // superclass result.
        if (widthMode == MeasureSpec.AT_MOST) {
            // Example: original width 200, content width 320 and an AT_MOST limit of 300 give
            // min(max(200, 320), 300) = 300.
            final int originalWidth = getMeasuredWidth();

            final int contentWidth;
            final ListAdapter adapter = getAdapter();
            final TextInputLayout textInputLayout = findTextInputLayoutAncestor();

            // Without an adapter or an enclosing layout, the content width is 0 and the result
            // falls back to the superclass width, capped by the spec.
            if (adapter == null || textInputLayout == null) {
                contentWidth = 0;
            } else {
                int width = 0;
                View itemView = null;
                int itemType = 0;
                // UNSPECIFIED specs let each item report its natural width; the size parts are
                // only carried along.
                final int widthMeasureSpec2 =
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
                final int heightMeasureSpec2 =
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
                // Measure at most 15 items around the current selection
                final int start = Math.max(0, modalListPopup.getSelectedItemPosition());
                final int end = Math.min(adapter.getCount(), start + 15);
                // Example: with 40 items and selection 30, start is 30, end is min(40, 45) = 40
                // and startRect is max(0, 25) = 25, so items 25 to 39 are measured. With no
                // selection the position is negative, so start becomes 0 and items 0 to 14 are
                // measured.
                final int startRect = Math.max(0, end - 15);
                for (int i = startRect; i < end; i++) {
                    final int positionType = adapter.getItemViewType(i);
                    // A recycled view is only reused for the same view type, so it is dropped when
                    // the type changes.
                    if (positionType != itemType) {
                        itemType = positionType;
                        itemView = null;
                    }

                    itemView = adapter.getView(i, itemView, textInputLayout);
                    // measure() needs layout params, so items without them get WRAP_CONTENT in
                    // both directions.
                    if (itemView.getLayoutParams() == null) {
                        itemView.setLayoutParams(
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    itemView.measure(widthMeasureSpec2, heightMeasureSpec2);
                    // Keeps the widest item seen so far.
                    width = Math.max(width, itemView.getMeasuredWidth());
                }

                // Add background padding to measured width
                final Drawable popupBackground = modalListPopup.getBackground();
                if (popupBackground != null) {
                    popupBackground.getPadding(tempRect);
                    width += tempRect.left + tempRect.right;
                }

                // Also leaves room for the layout's end icon.
                contentWidth = width + textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
            }

            // Never narrower than the superclass measured, and never wider than the AT_MOST limit.
            setMeasuredDimension(
                    Math.min(Math.max(originalWidth, contentWidth), MeasureSpec.getSize(widthMeasureSpec)),
                    getMeasuredHeight());
        }
    }

    @Override
    public void showDropDown() {
        // The superclass dropdown is used unless the input type is none and touch exploration is on;
        // only then does the call go to modalListPopup.show().
        if (getInputType() != InputType.TYPE_NULL || accessibilityManager == null || !accessibilityManager.isTouchExplorationEnabled()) {
            super.showDropDown();
        } else {
            modalListPopup.show();
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        // Passes the adapter view's adapter to modalListPopup so both show the same items.
        super.setAdapter(adapter);
        // Must run after super.setAdapter; run earlier, it would hand the previous adapter to
        // modalListPopup.
        modalListPopup.setAdapter(getAdapter());
    }

    /**
     * Walks up all ancestors and returns the nearest TextInputLayout, or null when there is none.
     */
    public final TextInputLayout findTextInputLayoutAncestor() {
        // The walk starts at the direct parent and continues past other containers, so a
        // TextInputLayout several levels up still counts.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    // Sets the view's text to the string form of the selected item, without filtering.
    public static void updateText(MaterialAutoCompleteTextView view, Object selectedItem) {
        view.setText(view.convertSelectionToString(selectedItem), false);
    }
}
