// Stand-in for the chart library's data-set interface; that library is not served here.
package c.b.a.a.h.b;

import android.graphics.Typeface;

import c.b.a.a.f.c_2;

/** Styling of a data set's value labels. */
public interface d_2 {
    void e(Typeface typeface);

    void b0(float textSize);

    void F(int color);

    void Q(c_2 formatter);
}
