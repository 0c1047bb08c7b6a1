// Stand-in for the chart library's x axis; that library is not served here.
package c.b.a.a.d;

/** The x axis, with p labels at position E. */
public class h extends g {
    public enum a_2 { BOTH_SIDED }

    public int p = 6;
    public a_2 E = a_2.BOTH_SIDED;
}
