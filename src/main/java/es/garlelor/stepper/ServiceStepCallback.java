/*
 * Carries the service and logger that a one-shot step reading needs; both are set once at
 * construction and kept as final fields.
 */
package es.garlelor.stepper;

import android.app.Service;

import app.steps.tracker.StepsManager;
import ads.banner.Logger;

/**
 * One-shot callback of the background service: OneShotStepListener logs through it and stops its
 * service after the reading.
 */
public class ServiceStepCallback implements StepsManager.OneShotCallback {
    public final Service service;
    public final Logger logger;

    public ServiceStepCallback(Service service, Logger logger) {
        this.service = service;
        this.logger = logger;
    }
}
