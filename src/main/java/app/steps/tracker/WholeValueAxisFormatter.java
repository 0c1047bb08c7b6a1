/*
 * Formats whole values without decimals, e.g. 12.0 as "12", and fractional values as empty.
 */
package app.steps.tracker;

import java.util.Locale;

public class WholeValueAxisFormatter extends c.b.a.a.f.c_2 {

	public WholeValueAxisFormatter(FontProvider fp) {
	}

	@Override
	public String b(float value) {
		if (value % 1 == 0) return String.format(Locale.getDefault(), "%1.0f", value);
		return "";
	}

}
