/*
 * Loads the bundled fira font through ResourcesCompat for the context given at construction; the
 * constructor also stores that context's Resources, which getFont does not read.
 */
package app.steps.tracker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import es.garlelor.stepper.R;

public class FontProvider {

	public Context context;
	public Resources resources;

	public FontProvider(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	public Typeface getFont() {
		return ResourcesCompat.getFont(this.context, R.font.fira);
	}
}
