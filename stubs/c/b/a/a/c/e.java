// Stand-in for the chart library's pie chart view; that library is not served here.
package c.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import c.b.a.a.e.f;

/** Draws the first data set's slices in its colours around a hole that holds the centre text. */
public class e extends b_2 {
    public float rotationAngle;
    public CharSequence centerText = "";
    public Typeface centerTextTypeface;
    public float centerTextSize = 40f;
    public int centerTextColor = Color.BLACK;
    public int holeColor = Color.WHITE;
    public boolean drawEntryLabels = true;
    public int entryLabelColor = Color.BLACK;
    public Typeface entryLabelTypeface;

    public e(Context context) {
        super(context);
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterTextSizePixels(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    /**
     * Draws only the slices, the hole and the centre text; the entry-label settings are stored but
     * never used, whereas the library's pie chart draws entry labels while they are enabled.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (data != null && !data.i_2.isEmpty()) {
            c.b.a.a.e.e<?> set = data.i_2.get(0);
            float total = 0;
            for (f entry : set.entries) total += entry.y;
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = rotationAngle;
            for (int i = 0; i < set.entries.size() && total > 0; i++) {
                float sweep = 360f * set.entries.get(i).y / total;
                paint.setColor(set.color(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius / 2, paint);
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize);
        paint.setTypeface(centerTextTypeface);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText.toString(), cx, cy + centerTextSize / 3, paint);
    }
}
