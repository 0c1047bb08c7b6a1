/*
 * Couples the main activity to step updates; the single final field fixes, at construction, which
 * ActivityMain gets refreshed.
 */
package es.garlelor.stepper;

import app.steps.tracker.StepsManager;

/**
 * Step update callback of the main screen: StepsManager.registerSteps refreshes its owner after
 * each reading.
 */
public class ActivityRefresher implements StepsManager.StepUpdateCallback {
    public final ActivityMain owner;

    public ActivityRefresher(ActivityMain owner) {
        this.owner = owner;
    }
}
