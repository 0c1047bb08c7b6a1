// Stand-in for the chart library's value formatter; that library is not served here.
package c.b.a.a.f;

import java.util.Locale;

/** Turns a chart value into its label. */
public class c_2 {
    public String b(float value) {
        return String.format(Locale.getDefault(), "%1.0f", value);
    }
}
