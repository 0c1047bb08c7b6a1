/*
 * Robolectric tests that build the app's activities and inspect their views: the main screen's
 * readings and its permission and no-sensor states, saving goals on pause, the hourly bar data,
 * the log viewer opened from the goals screen, the banner slot and the dropdown field. Each test
 * starts from Host.start. Step data arrives either through Host.feed or as rows inserted straight
 * into the Steps table.
 */
package es.garlelor.stepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ads.banner.AdController;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;
import app.textfield.MaterialAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void mainScreenShowsStepsDistanceAndPercentage() {
        Sensor counter = Host.addStepCounter();
        // The permission is granted before setup, so the activity starts with the main content
        // rather than the permission view.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The first reading of 1000 only sets the baseline, so the second counts 3000 steps. That
        // is half the default goal of 6000, and 3000 × 61 = 183000 at the default stride, shown as
        // 1.830 km.
        Host.feed(counter, 1000);
        Host.feed(counter, 4000);

        assertEquals(View.VISIBLE, main.mainContentView.getVisibility());
        assertEquals("3000 steps\n1.830 km", ((TextView) main.findViewById(R.id.steps_distance)).getText().toString());
        ViewGroup charts = main.findViewById(R.id.chart_container);
        assertEquals(1, charts.getChildCount());
        c.b.a.a.c.e chart = (c.b.a.a.c.e) charts.getChildAt(0);
        assertEquals("50%", chart.centerText);
        // steps done, then steps left
        assertEquals(3000f, chart.data.i_2.get(0).entries.get(0).y, 0);
        assertEquals(3000f, chart.data.i_2.get(0).entries.get(1).y, 0);
    }

    @Test
    public void mainScreenWithoutPermissionOrStepCounter() {
        // Set up with neither the permission nor a step counter sensor.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals(View.VISIBLE, controller.get().noPermissionView.getVisibility());
        assertEquals(View.GONE, controller.get().mainContentView.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Pausing and resuming runs the checks again: the permission is now granted but there is
        // still no step counter, so the unsupported-device view shows instead.
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().noPermissionView.getVisibility());
        assertEquals(View.VISIBLE, controller.get().unsupportedDeviceView.getVisibility());
        assertEquals(View.GONE, controller.get().mainContentView.getVisibility());
    }

    @Test
    public void goalsAreKeptOnPauseAndAnEmptyFieldKeepsAllThree() {
        // The daily field starts at the default goal of 6000.
        ActivityController<ActivityGoal> controller = Robolectric.buildActivity(ActivityGoal.class).setup();
        ActivityGoal goals = controller.get();
        assertEquals("6000", goals.dailyGoalInput.getText().toString());
        goals.dailyGoalInput.setText("8000");
        goals.weeklyGoalInput.setText("50000");
        goals.strideWidthInput.setText("70");
        // Values are saved on pause; the daily goal is read back through StepperHelper, and the
        // other two fields keep their text after resume.
        controller.pause().resume();
        assertEquals(8000, StepperHelper.getTargetDay(app));
        assertEquals("50000", goals.weeklyGoalInput.getText().toString());
        assertEquals("70", goals.strideWidthInput.getText().toString());

        goals.dailyGoalInput.setText("9000");
        goals.weeklyGoalInput.setText("");
        // With the weekly field empty, none of the three is saved: the daily field returns to the
        // saved 8000 and the weekly field refills with 50000.
        controller.pause().resume();
        assertEquals("8000", goals.dailyGoalInput.getText().toString());
        assertEquals("50000", goals.weeklyGoalInput.getText().toString());
    }

    @Test
    public void graphHoldsEachHoursStepsAndTheDate() {
        SQLiteDatabase db = new StepsManager(app).database.database;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The stamps use the date plus the two-digit hour, the same form StepsManager writes.
        db.execSQL("INSERT INTO Steps (Stamp, Steps) VALUES (?, ?)", new Object[] {today + ":07", 120});
        db.execSQL("INSERT INTO Steps (Stamp, Steps) VALUES (?, ?)", new Object[] {today + ":13", 45});

        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class).setup().get();
        ViewGroup container = graph.findViewById(R.id.barchart_container);
        c.b.a.a.c.d_2 chart = (c.b.a.a.c.d_2) container.getChildAt(0);
        // Expected values: 24 hourly slots, all zero except hours 7 and 13.
        float[] hours = new float[24];
        hours[7] = 120;
        hours[13] = 45;
        float[] shown = new float[24];
        for (c.b.a.a.e.f entry : chart.data.i_2.get(0).entries) shown[(int) entry.x] = entry.y;
        assertTrue(Arrays.equals(hours, shown));
        // The date line uses the default locale's FULL date format for today.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), graph.dateText.getText().toString());
    }

    @Test
    public void logViewerFromTheGoalsScreenShowsAndClearsTheLog() {
        // Both lines are written through loggers from StepperHelper, and the viewer must show them
        // in order.
        StepperHelper.createLogger(app).write("first line");
        StepperHelper.createLogger(app).write("second line");
        ActivityGoal goals = Robolectric.buildActivity(ActivityGoal.class).setup().get();
        View open = goals.findViewById(R.id.btn_open_log);
        assertTrue(open.isShown());
        open.performClick();
        Intent opened = shadowOf(goals).getNextStartedActivity();
        assertEquals(ActivityLogViewer.class.getName(), opened.getComponent().getClassName());

        ActivityLogViewer viewer = Robolectric.buildActivity(ActivityLogViewer.class, opened).setup().get();
        String shown = viewer.logContentView.getText().toString();
        // Each line is expected as a space, an HH:mm:ss time, a space and the message.
        assertTrue(shown, shown.matches(" \\d\\d:\\d\\d:\\d\\d first line\n \\d\\d:\\d\\d:\\d\\d second line\n"));
        viewer.findViewById(R.id.btn_clear_log).performClick();
        assertEquals("", viewer.logContentView.getText().toString());
    }

    @Test
    public void bannerShowsOnlyWithoutAListener() {
        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class).setup().get();
        ViewGroup banner = graph.findViewById(R.id.graph_banner);
        // The banner slot starts empty after setup.
        assertEquals(0, banner.getChildCount());

        // Loads a banner with an AdConfig whose first two arguments are null and whose unit is
        // "unit"; exactly one child must then appear in the slot.
        new AdController.BannerAdController(graph, new AdController.AdConfig(null, null, "unit")).loadBanner(R.id.graph_banner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof c.c.b.a.a.h);
    }

    @Test
    public void dropdownFieldTakesTheHintAndItsOwnPopupSetsTheText() {
        ActivityGoal activity = Robolectric.buildActivity(ActivityGoal.class).setup().get();
        // The field is built from the layout's context and added to it, so
        // findTextInputLayoutAncestor finds the layout and getHint returns its hint.
        TextInputLayout layout = new TextInputLayout(activity);
        layout.setHint("Goal");
        MaterialAutoCompleteTextView field = new MaterialAutoCompleteTextView(layout.getContext(), null);
        layout.addView(field);
        activity.setContentView(layout);
        assertEquals("Goal", field.getHint().toString());

        // Touch exploration on together with input type 0 (TYPE_NULL) is the only case in which
        // showDropDown uses modalListPopup.
        shadowOf(activity.getSystemService(AccessibilityManager.class)).setTouchExplorationEnabled(true);
        field.setInputType(0);
        // setAdapter passes the adapter on to modalListPopup, so the popup holds the same two
        // items.
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"6000", "8000"}));
        field.showDropDown();
        assertTrue(field.modalListPopup.isShowing());
        // Clicking position 1 goes through PopupItemClickListener: the text becomes "8000" and the
        // popup closes.
        field.modalListPopup.performItemClick(1);
        assertEquals("8000", field.getText().toString());
        assertFalse(field.modalListPopup.isShowing());
    }
}
