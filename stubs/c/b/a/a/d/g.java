// Stand-in for the chart library's axis; that library is not served here.
package c.b.a.a.d;

import c.b.a.a.f.c_2;

/** An axis: its labels come from formatter g, and f(float) sets its minimum. */
public class g extends b_2 {
    public c_2 g = new c_2();
    public float minimum;

    public void f(float minimum) {
        this.minimum = minimum;
    }
}
