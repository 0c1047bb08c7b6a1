// Stand-in for the chart library's bar data set; that library is not served here.
package c.b.a.a.e;

import java.util.List;

public class b_2 extends e<c_2> {
    public b_2(List<c_2> entries, String label) {
        super(entries, label);
    }
}
