// Stand-in for the chart library's pie data; that library is not served here.
package c.b.a.a.e;

public class j extends g {
    public j(k dataSet) {
        super(dataSet);
    }
}
