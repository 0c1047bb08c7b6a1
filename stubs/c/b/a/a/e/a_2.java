// Stand-in for the chart library's bar data; that library is not served here.
package c.b.a.a.e;

public class a_2 extends g {
    public a_2(b_2 dataSet) {
        super(dataSet);
    }
}
