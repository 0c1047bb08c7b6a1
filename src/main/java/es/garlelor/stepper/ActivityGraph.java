/*
 * Builds a bar chart of today's steps for each hour, rebuilding it on every resume so that it
 * follows the current day. The Steps table is queried once for each hour from 0 to 23, using a
 * Stamp made of the date and a two-digit hour. An hour with no row counts as zero. The 24 counts
 * become chart entries and are styled with FontProvider's font, colour and text size. The finished
 * chart replaces whatever chart the container held before. onCreate only sets up the date view and
 * the banner.
 */
package es.garlelor.stepper;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.a.h.b.d_2;

import app.steps.tracker.FontProvider;
import app.steps.tracker.PaddedAxisFormatter;
import app.steps.tracker.StepCacheListener;
import app.steps.tracker.StepsManager;
import app.steps.tracker.WholeValueAxisFormatter;
import app.steps.tracker.ZeroBlankAxisFormatter;
import ads.banner.AdController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity where we show graph with steps taken per hour.
 *
 */
public class ActivityGraph extends AppCompatActivity {
    /**
     * Set in onCreate and given the full-style date for today on each resume.
     */
    public TextView dateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        dateText = findViewById(R.id.stats_date);

        StepCacheListener configListener = new StepCacheListener();

        AdController.AdConfig adConfig = new AdController.AdConfig(null, configListener, "ca-app-pub-0000000000000000/0000000000");

        AdController.BannerAdController adController = new AdController.BannerAdController(this, adConfig);

        adController.loadBanner(R.id.graph_banner);
    }

    @Override
    public void onResume() {
        super.onResume();

        dateText.setText(SimpleDateFormat.getDateInstance(DateFormat.FULL).format(new Date()));

        // FontProvider is what we need to get access to the font being used
        FontProvider fontProvider = new FontProvider(this);

        // calculate chart size as percentage of screen height
        int displaySize = Resources.getSystem().getDisplayMetrics().heightPixels;
        // The minimum chart height is 65% of the physical screen height, for example 0.65 × 2000
        // px = 1300 px.
        int height = (int) Math.round(0.65 * displaySize);

        Map<Integer, Long> stepsPerHour;

        StepsManager sm = new StepsManager(this);
        Date now = new Date();
        stepsPerHour = new HashMap<>();

        // For hour 7 the stamp is today's yyyy-MM-dd string followed by ":07". This must match
        // exactly how rows are stored, or every hour reads as zero.
        final String HOUR_QUERY = "SELECT Steps FROM Steps WHERE Stamp='%s:%02d'";
        final String DATE = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE);
        String stringDate = sdf.format(now);

        for (int i = 0; i < 24; i++) {
            // Locale.US keeps the %02d hour in ASCII digits, so the stamp matches the stored text
            // whatever the device locale is.
            Cursor cursor = sm.database.query(String.format(Locale.US, HOUR_QUERY, stringDate, i));

            long steps = 0;

            // An empty cursor leaves the hour at 0. If there are several rows, only the first one
            // is used.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                steps = cursor.getLong(cursor.getColumnIndex("Steps"));
            }
            // Each cursor is closed inside the loop, so the 24 queries do not leave 24 cursors
            // open.
            cursor.close();

            stepsPerHour.put(i, steps);
        }

        // data entries in the graph
        ArrayList<c.b.a.a.e.c_2> entries = new ArrayList<>();
        // The map keys are exactly 0 to 23 from the loop above, so get(i) never returns null and
        // entries come out in hour order.
        for (int i = 0; i < stepsPerHour.size(); i++) {
            entries.add(new c.b.a.a.e.c_2(i, stepsPerHour.get(i)));
        }

        // The text colour and the chart text size both come from FontProvider's resources, so the
        // chart matches the app's theme.
        int colorOnBackground = fontProvider
                .resources.getColor(R.color.text);

        float textSizeInChart = fontProvider
                .resources.getDimension(R.dimen.texts_in_charts);

        // data set with an empty label
        c.b.a.a.e.b_2 dataSet = new c.b.a.a.e.b_2(entries, "");

        // a single color for all bars
        if (dataSet.a == null) {
            dataSet.a = new ArrayList<>();
        }
        dataSet.a.clear();
        dataSet.a.add(Color.GREEN);

        c.b.a.a.e.g barData = new c.b.a.a.e.a_2(dataSet);

        // apply the value text styling to every data set
        Typeface font = fontProvider.getFont();
        for (d_2 set : barData.i_2) {
            set.e(font);
        }

        for (d_2 set : barData.i_2) {
            set.b0(textSizeInChart);
        }

        for (d_2 set : barData.i_2) {
            set.F(colorOnBackground);
        }

        ZeroBlankAxisFormatter valueFormatter = new ZeroBlankAxisFormatter(fontProvider);

        for (d_2 set : barData.i_2) {
            set.Q(valueFormatter);
        }

        // and now our chart
        c.b.a.a.c.d_2 barChart = new c.b.a.a.c.d_2(fontProvider.context);
        barChart.setData(barData);
        // Uses the 65%-of-screen height computed above.
        barChart.setMinimumHeight(height);

        barChart.getAxisLeft().a = false;
        barChart.getAxisLeft().f = colorOnBackground;
        barChart.getAxisLeft().f(0);

        barChart.getAxisRight().a = true;
        barChart.getAxisRight().f = colorOnBackground;
        barChart.getAxisRight().f(0);
        barChart.getAxisRight().g = new WholeValueAxisFormatter(fontProvider);

        barChart.getXAxis().f = colorOnBackground;
        barChart.getXAxis().f(0);
        barChart.getXAxis().p = 24;
        barChart.getXAxis().E = c.b.a.a.d.h.a_2.BOTH_SIDED;
        barChart.getXAxis().g = new PaddedAxisFormatter(fontProvider);

        barChart.setPinchZoom(false);

        barChart.getDescription().a = false;
        barChart.getDescription().f = colorOnBackground;
        barChart.getDescription().d = fontProvider.getFont();
        barChart.getDescription().a(textSizeInChart);

        barChart.getLegend().a = false;

        barChart.invalidate();

        barChart.setLayoutParams(new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout chartContainer = findViewById(R.id.barchart_container);
        // Removing the chart added by the previous resume keeps only one chart in the container.
        chartContainer.removeAllViewsInLayout();
        chartContainer.addView(barChart);
    }
}
