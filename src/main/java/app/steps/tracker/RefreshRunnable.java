package app.steps.tracker;

import es.garlelor.stepper.ActivityRefresher;

/**
 * Runs the owner's updateProgress; StepsManager.registerSteps posts it through runOnUiThread.
 */
public class RefreshRunnable implements Runnable {
	public final ActivityRefresher refresher;

	public RefreshRunnable(ActivityRefresher refresher) {
		this.refresher = refresher;
	}

	public void run() {
		this.refresher.owner.updateProgress();
	}
}
