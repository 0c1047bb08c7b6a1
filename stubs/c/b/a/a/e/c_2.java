// Stand-in for the chart library's bar entry; that library is not served here.
package c.b.a.a.e;

public class c_2 extends f {
    public c_2(float x, float y) {
        super(x, y);
    }
}
