// Stand-in for the chart library's data set; that library is not served here.
package c.b.a.a.e;

import android.graphics.Color;
import android.graphics.Typeface;

import c.b.a.a.f.c_2;
import c.b.a.a.h.b.d_2;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label, their colours (field a) and the style of their value labels. */
public class e<T extends f> implements d_2 {
    public final List<T> entries;
    public final String label;
    public List<Integer> a = new ArrayList<>();
    public Typeface g;
    public float n = 30f;
    public int valueColor = Color.BLACK;
    public c_2 formatter = new c_2();

    public e(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** The colour of the entry at index, the colours taken in turn. */
    public int color(int index) {
        return a == null || a.isEmpty() ? Color.GRAY : a.get(index % a.size());
    }

    public void e(Typeface typeface) {
        g = typeface;
    }

    public void b0(float textSize) {
        n = textSize;
    }

    public void F(int color) {
        valueColor = color;
    }

    public void Q(c_2 formatter) {
        this.formatter = formatter;
    }
}
