// Stand-in for the chart library's legend; that library is not served here.
package c.b.a.a.d;

/** The legend, aligned by h and i_2, drawn inside the chart when k. */
public class e extends b_2 {
    public enum c_2 { CENTER }

    public enum e_2 { BOTTOM }

    public boolean k;
    public c_2 h = c_2.CENTER;
    public e_2 i_2 = e_2.BOTTOM;
}
