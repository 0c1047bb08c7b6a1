/*
 * Runs the app under Robolectric as a console demo rather than a check: nothing is asserted, and
 * each stage is reported through show. The steps come in a fixed order: Host.addStepCounter runs
 * before the activity is built, the permission screen is answered before any reading is fed, and
 * teardown comes last. show reads the live views after every step, so its line reflects whatever
 * the layout holds at that moment.
 */
package es.garlelor.stepper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start (kept out of the test run; see README): Robolectric is the host. It opens
 * ActivityMain as the launcher does, grants the permission that the app asks for, feeds the step
 * counter the readings of -Dreadings and prints what the main screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Host.start();
        Sensor counter = Host.addStepCounter();

        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views read by show are attached before the first snapshot.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        show("started", activity);

        // This branch runs only when the no-permission panel is up; if the permission is already
        // held, the run goes straight to the readings.
        if (activity.noPermissionView.getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.btn_request_permission).performClick();
            // Grants exactly what the click asked for, taken from the shadow's last request, so it
            // follows whichever permission the app requests.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // the permission dialog closes and the activity resumes
            controller.pause().resume();
            show("permission granted", activity);
        }

        // Items are trimmed and blank ones skipped, so "10, 12,,15" feeds 10, 12 and 15; an item
        // that is not a number makes parseFloat throw and ends the run.
        for (String reading : System.getProperty("readings", "").split(",")) {
            if (reading.trim().isEmpty()) continue;
            Host.feed(counter, Float.parseFloat(reading.trim()));
            show("reading " + reading.trim(), activity);
        }
        controller.pause().stop().destroy();
    }

    static void show(String when, ActivityMain activity) {
        // Main content is checked first, then the no-permission panel; any other state, including
        // no panel visible, is printed as unsupported device.
        String visible = activity.mainContentView.getVisibility() == View.VISIBLE ? "main content"
                : activity.noPermissionView.getVisibility() == View.VISIBLE ? "no permission" : "unsupported device";
        RelativeLayout charts = activity.findViewById(R.id.chart_container);
        // The first child of chart_container is cast to the pie view e; an empty container prints
        // "-", and any other type of first child would throw ClassCastException.
        String centre = charts.getChildCount() == 0 ? "-" : ((c.b.a.a.c.e) charts.getChildAt(0)).centerText.toString();
        // Line breaks in the steps text become " / " so each snapshot stays on one printed line.
        String steps = ((TextView) activity.findViewById(R.id.steps_distance)).getText().toString().replace("\n", " / ");
        System.out.println("[" + when + "] view: " + visible + " | steps: " + steps + " | chart centre: " + centre);
    }
}
