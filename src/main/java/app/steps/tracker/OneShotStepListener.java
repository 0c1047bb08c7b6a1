/*
 * Handles a step-sensor reading inside a background service: the first sensor value goes to
 * StepsManager.registerSteps with no UI callback, the result is logged, and widgets refresh only
 * when steps were added. Whatever the result, the owning service then stops itself.
 */
package app.steps.tracker;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import es.garlelor.stepper.RebootReceiver;
import es.garlelor.stepper.ServiceStepCallback;

import java.util.Arrays;

public class OneShotStepListener implements SensorEventListener {

	public final StepsManager tracker;
	public final StepsManager.OneShotCallback callback;

	public OneShotStepListener(StepsManager tracker, StepsManager.OneShotCallback cb) {
		this.tracker = tracker;
		this.callback = cb;
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		tracker.log("ListenOnce:onSensorChanged: sensor: " + sensorEvent.sensor.getName() + " vals: " + Arrays.toString(sensorEvent.values));
		long registeredSteps = tracker.registerSteps((long) sensorEvent.values[0], null, null);
		// The cast requires the callback to be a ServiceStepCallback; any other OneShotCallback
		// throws ClassCastException here.
		ServiceStepCallback cb = (ServiceStepCallback)this.callback;
		cb.logger.write("Steps acquired from background update: " + registeredSteps);
		// registerSteps returns 0 for zero input and -1 when the lock is held elsewhere, so only a
		// positive count updates widgets.
		if (registeredSteps > 0) {
			cb.logger.write("Updating widgets");
			RebootReceiver.updateWidgets(cb.service.getApplicationContext());
		}
		cb.logger.write("=== StepCollectionService selfstopping ===");
		cb.service.stopSelf();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
