// Stand-in for the chart library's entry; that library is not served here.
package c.b.a.a.e;

/** One value of a chart, at position x. */
public class f {
    public final float x;
    public final float y;

    public f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
