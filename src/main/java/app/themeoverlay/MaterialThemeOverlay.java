/*
 * Builds the context a view is inflated with when its style names a theme overlay. The overlay id
 * is read from the attributes and applied by a ContextThemeWrapper, and any android:theme or app
 * theme set on the view is layered on top. MaterialAutoCompleteTextView calls wrap before its
 * superclass constructor, so every later attribute read sees the result.
 */
package app.themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import es.garlelor.stepper.R;

public class MaterialThemeOverlay
{
    /**
     * Looked up with the caller's default style attribute and style resource, so the overlay can
     * come from a style as well as from the layout.
     */
    public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};
    /**
     * Index 0 is android:theme and index 1 is the app theme; wrap reads them in that order.
     */
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};

    /**
     * Wraps a {@link Context} in a theme wrapper that applies the style referenced by the
     * "materialThemeOverlay" attribute, unless the context is already wrapped with that style.
     */
    public static Context wrap(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes)
    {
        // A missing overlay attribute gives 0, which means no wrapping.
        TypedArray array = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int themeOverlayResourceId = array.getResourceId(0, 0);
        array.recycle();
        // Prevents stacking a second wrapper with the same overlay id.
        boolean isAlreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;
        // Both checks must pass: an id of 0 has nothing to apply, and a matching wrapper already
        // applies it.
        if (themeOverlayResourceId != 0 && !isAlreadyWrapped) {
            Context wrapped = new ContextThemeWrapper(context, themeOverlayResourceId);
            // Reads only the explicit attributes. android:theme wins, and the app theme attribute
            // is the fallback.
            array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int theme = array.getResourceId(0, 0);
            int fallbackTheme = array.getResourceId(1, 0);
            array.recycle();
            if (theme == 0) {
                theme = fallbackTheme;
            }
            // If neither attribute is set, theme stays 0 and only the overlay is applied.
            if (theme != 0) {
                // Forces the view theme on top of the overlay so its values override it.
                wrapped.getTheme().applyStyle(theme, true);
            }
            return wrapped;
        }
        // Returned unchanged when there is no overlay or it is already applied.
        return context;
    }
}
