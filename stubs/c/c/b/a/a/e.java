// Stand-in for the mobile ads SDK's ad request; the SDK is not served here.
package c.c.b.a.a;

public class e {
    /** Builds a request; this stand-in sets nothing on it. */
    public static class a_2 {
    }

    public final a_2 builder;

    public e(a_2 builder, Object extras) {
        this.builder = builder;
    }
}
