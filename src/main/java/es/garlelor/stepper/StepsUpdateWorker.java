package es.garlelor.stepper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ads.banner.ConfigStore;
import ads.banner.Logger;
import app.steps.tracker.StepNotifier;
import app.steps.tracker.StepsManager;
import app.steps.tracker.StepperHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Periodic WorkManager job: restarts the step collection service when its start stamp is missing
 * or stale, then posts at most one half-way and one goal notification per calendar day.
 */
public class StepsUpdateWorker extends Worker {

    public ConfigStore preferences;
    public Logger logger;
    public Context context;

    public StepsUpdateWorker(Context context, WorkerParameters params) {
        super(context, params);

        this.context = context;
        this.logger = StepperHelper.createLogger(this.context);
        this.preferences = StepperHelper.getCache(this.context);
    }

    public void logWorker(String info) {

        logger.write("UpdateWorker: " + info);

    }

    @Override
    public Result doWork() {

        logWorker("*** Worker starting ***");

        StepsManager manager = new StepsManager(this.context);

        //Check if service is running - if not - start it again!
        long lastServiceUpdate = preferences.getLong("SERVICE_STARTED_STAMP");

        // The restart branch runs when no stamp is stored (0) or the stamp is more than 300000
        // ms (five minutes) old.
        if (lastServiceUpdate > 0 && lastServiceUpdate > (new Date().getTime() - 300000L)) {

            logWorker("Collection service is still running");

        } else {

            logWorker((lastServiceUpdate > 0 ? "!!! Collection service was stalled" : "Collection service started"));
            Intent intent = new Intent(context, StepCollectionService.class);

            // From Android 8.0 (O) a background app must use startForegroundService, and the
            // started service has to call startForeground soon after or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(intent);

            } else {

                context.startService(intent);

            }

        }

        StepNotifier notifier = new StepNotifier(this.context);

        StepsManager.StepStats stats = manager.getStats();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String todayStr = format.format(now);

        logger.write(String.format("ProgressChecks: goal %s, steps: %s",
                stats.targetDay,
                stats.steps));

        // Notify if 50% steps completed
        String halfWayKey = "DAILY_HALF_NOTIFY-" + todayStr;

        // Strictly more than half: with a goal of 10000 this first fires at 5001 steps.
        if (notifier.cache.getInt(halfWayKey) != 1 && stats.steps > stats.targetDay / 2) {

            // notify user once more than half of the daily steps are done
            notifier.showNotification(
                    notifier.channels.get("PROGRESS_UPDATES"),
                    "Half way there!",
                    "Good progress, half of the steps for the day are done!",
                    new Intent(notifier.context, ActivityMain.class),
                    0);

            // set flag so we don't notify the user again about completing 50% of their daily goal today
            notifier.cache.putInt(halfWayKey, 1);

            logger.write("Half way progress notified");

        }

        // Notify if 100% steps completed
        String dailyGoalKey = "DAILY_GOAL_NOTIFY-" + todayStr;

        // Reaching the goal exactly counts, so 10000 of 10000 fires. Both checks run in the same
        // pass, so one run can post both notifications.
        if (notifier.cache.getInt(dailyGoalKey) != 1 && stats.steps >= stats.targetDay) {

            // notify user if they've met their daily goal
            notifier.showNotification(
                    notifier.channels.get("PROGRESS_UPDATES"),
                    "Goal completed!",
                    String.format("You've made %s steps today so far and completed your daily goal!", stats.steps),
                    new Intent(notifier.context, ActivityMain.class),
                    0);

            // set flag so we don't notify the user again about completing their daily goal today
            notifier.cache.putInt(dailyGoalKey, 1);

            logger.write("Goal reached notified");

        }

        logWorker("*** Worker done ***");

        // Always success, so WorkManager never retries a run of this worker.
        return Result.success();

    }

}
