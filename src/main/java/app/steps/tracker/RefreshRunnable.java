package app.steps.tracker;

import es.garlelor.stepper.ActivityRefresher;

/**
 * Runs the owner's updateProgress; StepsManager.registerSteps posts it through runOnUiThread.
 */
public class RefreshRunnable implements Runnable {
	public final ActivityRefresher activity;

	public RefreshRunnable(ActivityRefresher activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.owner.updateProgress();
	}
}
