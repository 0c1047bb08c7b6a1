/*
 * Forwards every step-sensor reading to StepsManager.registerSteps together with the stored
 * callback, which registerSteps uses to refresh the activity after updating the database.
 */
package app.steps.tracker;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class StepUpdateListener implements SensorEventListener {

	public final StepsManager tracker;
	public final StepsManager.StepUpdateCallback callback;

	public StepUpdateListener(StepsManager tracker, StepsManager.StepUpdateCallback callback) {
		this.tracker = tracker;
		this.callback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// The return value is discarded, including -1 when the lock could not be obtained.
		tracker.registerSteps((long) sensorEvent.values[0], null, callback);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
