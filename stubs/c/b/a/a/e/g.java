// Stand-in for the chart library's chart data; that library is not served here.
package c.b.a.a.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of a chart (field i_2). */
public class g {
    public final List<e<?>> i_2;

    public g(e<?>... dataSets) {
        i_2 = new ArrayList<>(Arrays.asList(dataSets));
    }
}
