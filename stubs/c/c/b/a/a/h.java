// Stand-in for the mobile ads SDK's banner view; the SDK is not served here and no ad network is
// reached: a load gives a blank banner of the set size and tells the listener that it loaded.
package c.c.b.a.a;

import android.content.Context;
import android.view.View;

public class h extends View {
    public f adSize;
    public String adUnitId;
    public c_2 listener;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(f size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads the request: the blank banner is ready at once. */
    public void a(e request) {
        // The listener hears f before a returns, whereas the SDK's banner calls back only after
        // its request completes.
        if (listener != null) {
            listener.f();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }
}
