// Stand-in for the chart library's chart view; that library is not served here. It keeps what it
// is given and draws it plainly; no renderer of the library is rebuilt.
package c.b.a.a.c;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import c.b.a.a.d.e;
import c.b.a.a.e.g;

public class b_2 extends View {
    public g data;
    public final e legend = new e();
    public final c.b.a.a.d.b_2 description = new c.b.a.a.d.b_2();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b_2(Context context) {
        super(context);
    }

    public void setData(g data) {
        this.data = data;
        invalidate();
    }

    public e getLegend() {
        return legend;
    }

    public c.b.a.a.d.b_2 getDescription() {
        return description;
    }
}
