// Stand-in for the chart library's pie entry; that library is not served here.
package c.b.a.a.e;

public class l extends f {
    public final String label;

    public l(float value, String label) {
        super(0, value);
        this.label = label;
    }
}
