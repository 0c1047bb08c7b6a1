// Stand-in for the chart library's utilities; that library is not served here.
package c.b.a.a.l;

import android.content.res.Resources;

public class i {
    /** Density-independent pixels to pixels. */
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
