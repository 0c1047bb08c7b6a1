// Stand-in for the chart library's chart component (the description among them); that library is
// not served here.
package c.b.a.a.d;

import android.graphics.Color;
import android.graphics.Typeface;

/** Shown when a, in colour f, typeface d and the text size that a(float) sets. */
public class b_2 {
    public boolean a = true;
    public int f = Color.BLACK;
    public Typeface d;
    public float textSize = 30f;

    public void a(float textSize) {
        this.textSize = textSize;
    }
}
