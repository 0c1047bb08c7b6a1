// Stand-in for the mobile ads SDK's ad listener; the SDK is not served here and no ad network is
// reached.
package c.c.b.a.a;

/** Hears of an ad's load (f), a failed load (c) and other events (b). */
public abstract class c_2 {
    public void f() {
    }

    public void c(m error) {
    }

    public void b(int what) {
    }
}
