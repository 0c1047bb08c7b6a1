// Stand-in for the chart library's bar chart view; that library is not served here.
package c.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import c.b.a.a.d.g;
import c.b.a.a.d.h;
import c.b.a.a.e.e;
import c.b.a.a.e.f;

/** Draws a bar per entry of the first data set, with value labels above and x labels below. */
public class d_2 extends b_2 {
    public final g axisLeft = new g();
    public final g axisRight = new g();
    public final h xAxis = new h();
    public boolean pinchZoom = true;

    public d_2(Context context) {
        super(context);
    }

    public g getAxisLeft() {
        return axisLeft;
    }

    public g getAxisRight() {
        return axisRight;
    }

    public h getXAxis() {
        return xAxis;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * Draws only the bars, their value labels and the x labels; the axis settings and the legend
     * are kept but never drawn, unlike the library's bar chart, which draws its axes and legend.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (data == null || data.i_2.isEmpty()) return;
        e<?> set = data.i_2.get(0);
        float max = 1;
        for (f entry : set.entries) max = Math.max(max, entry.y);
        float labels = set.n * 1.5f;
        float slot = getWidth() / (float) Math.max(1, set.entries.size());
        float base = getHeight() - labels;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.n);
        paint.setTypeface(set.g);
        for (int i = 0; i < set.entries.size(); i++) {
            f entry = set.entries.get(i);
            float top = base - (base - labels) * entry.y / max;
            float centre = slot * i + slot / 2;
            paint.setColor(set.color(i));
            canvas.drawRect(slot * i + slot / 8, top, slot * (i + 1) - slot / 8, base, paint);
            paint.setColor(set.valueColor);
            canvas.drawText(set.formatter.b(entry.y), centre, top - set.n / 3, paint);
            if (xAxis.a) {
                paint.setColor(xAxis.f);
                canvas.drawText(xAxis.g.b(entry.x), centre, getHeight() - set.n / 3, paint);
            }
        }
    }
}
