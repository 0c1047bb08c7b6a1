/*
 * Implements AdController.AdEventListener and adds no fields or methods of its own.
 */
package app.steps.tracker;

import ads.banner.AdController;

public final class StepCacheListener implements AdController.AdEventListener {
}
