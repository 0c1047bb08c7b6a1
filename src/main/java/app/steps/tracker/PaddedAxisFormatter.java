/*
 * Formats whole values zero-padded to two digits (5.0 gives "05") and fractional values as empty.
 */
package app.steps.tracker;

import java.util.Locale;

public class PaddedAxisFormatter extends c.b.a.a.f.c_2 {
	public PaddedAxisFormatter(FontProvider fp) {
	}

	public String b(float value) {
		if (value % 1 == 0) return String.format(Locale.getDefault(), "%02.0f", value);
		return "";
	}
}
