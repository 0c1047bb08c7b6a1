/*
 * Formats values rounded to no decimals, e.g. 2.6 as "3"; exactly zero becomes empty.
 */
package app.steps.tracker;

import java.util.Locale;

public class ZeroBlankAxisFormatter extends c.b.a.a.f.c_2 {

	public ZeroBlankAxisFormatter(FontProvider fp) {
	}

	public String b(float value) {
		if (value == 0) return "";
		return String.format(Locale.getDefault(), "%1.0f", value);
	}
}
