package es.garlelor.stepper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start (kept out of the test run; see README): Robolectric is the host. It opens
 * ActivityMain as the launcher does, grants the permission that the app asks for, feeds the step
 * counter the readings of -Dreadings and prints what the main screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app runs
        Robolectric.setupContentProvider(InitializationProvider.class, "es.garlelor.stepper.androidx-startup");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);

        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        show("started", activity);

        if (activity.noPermissionView.getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.btn_request_permission).performClick();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // the permission dialog closes and the activity resumes
            controller.pause().resume();
            show("permission granted", activity);
        }

        for (String reading : System.getProperty("readings", "").split(",")) {
            if (reading.trim().isEmpty()) continue;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[] {Float.parseFloat(reading.trim())}).build());
            shadowOf(Looper.getMainLooper()).idle();
            show("reading " + reading.trim(), activity);
        }
        controller.pause().stop().destroy();
    }

    static void show(String when, ActivityMain activity) {
        String visible = activity.mainContentView.getVisibility() == View.VISIBLE ? "main content"
                : activity.noPermissionView.getVisibility() == View.VISIBLE ? "no permission" : "unsupported device";
        RelativeLayout charts = activity.findViewById(R.id.chart_container);
        String centre = charts.getChildCount() == 0 ? "-" : ((c.b.a.a.c.e) charts.getChildAt(0)).centerText.toString();
        String steps = ((TextView) activity.findViewById(R.id.steps_distance)).getText().toString().replace("\n", " / ");
        System.out.println("[" + when + "] view: " + visible + " | steps: " + steps + " | chart centre: " + centre);
    }
}
