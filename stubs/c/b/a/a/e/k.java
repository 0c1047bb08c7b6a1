// Stand-in for the chart library's pie data set; that library is not served here.
package c.b.a.a.e;

import java.util.List;

public class k extends e<l> {
    public k(List<l> entries, String label) {
        super(entries, label);
    }
}
