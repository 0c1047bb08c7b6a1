// Stand-in for the mobile ads SDK's ad size; the SDK is not served here.
package c.c.b.a.a;

/** An ad's size in dp; l is the standard banner. */
public class f {
    public static final f l = new f(320, 50);

    public final int width;
    public final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
