/*
 * Test support that makes each Robolectric test behave like a fresh app process. start resets
 * static caches and WorkManager singletons before running the startup provider, and the sensor
 * helpers add a step counter and push readings into it.
 */
package es.garlelor.stepper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import app.steps.tracker.StepperHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/** Does Android's part for the tests: a fresh process for each, and the step counter. */
final class Host {

    /** Clears the process-wide singletons that a new process would not have, and starts WorkManager. */
    static Application start() throws Exception {
        // These statics would otherwise carry the cache, database and screen-on receiver from the
        // previous test into this one.
        StepperHelper.cache = null;
        StepperHelper.database = null;
        RebootReceiver.screenOnReceiver = null;
        // Cleared by reflection; without this, WorkManager would keep the previous test's instance
        // and the next initialisation would not run.
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
        WorkManagerImpl.setDelegate(null);
        // Running the startup provider initialises WorkManager again, as app start would.
        Robolectric.setupContentProvider(InitializationProvider.class, "es.garlelor.stepper.androidx-startup");
        return RuntimeEnvironment.getApplication();
    }

    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the fields are static.
        field.set(null, null);
    }

    static Sensor addStepCounter() {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors()).addSensor(counter);
        return counter;
    }

    static void feed(Sensor counter, float reading) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {reading}).build());
        // Idles the main looper so that work posted by the listeners finishes before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SensorManager sensors() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }
}
