/*
 * Keeps step collection going outside the app. On boot it schedules a unique periodic WorkManager
 * job for StepsUpdateWorker and registers a runtime receiver for screen-on, which starts
 * StepCollectionService as a foreground service on Android 8 and later. The receiver is kept in a
 * static field so that a later registration first unregisters the earlier one. updateWidgets
 * broadcasts an update to every placed WidgetBasicSteps instance. ActivityMain calls these same
 * static methods.
 */
package es.garlelor.stepper;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import app.steps.tracker.StepperHelper;
import ads.banner.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Our broadcast event listener making sure that step counting service
 * gets launched whenever device is turned on.
 *
 */
public class RebootReceiver extends BroadcastReceiver {

    /**
     * Lives for the whole process and is null until the first registration. It holds the receiver
     * so the next call can unregister it.
     */
    public static BroadcastReceiver screenOnReceiver;

    public static void registerScreenOnReceiver(Context ctx) {
        // One receiver for the process, so every call registers and unregisters it on the
        // application context: a manifest receiver's own context refuses to register one.
        ctx = ctx.getApplicationContext();
        final Logger logger = StepperHelper.createLogger(ctx);

        try {
            // A failed unregister is only logged, and a new receiver is registered anyway.
            if (screenOnReceiver != null) {
                ctx.unregisterReceiver(screenOnReceiver);
                logger.write("ScreeOnReceiver unregistered");
            }
        } catch (Exception ex) {
            logger.write("Failed to unregister ScreenOnReceiver: " + ex.toString());
        }

        screenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver uses the context it is handed for both logging and starting the
                // service.
                StepperHelper.createLogger(context).write("ScreenOnReceiver: intent came: " + intent.getAction());

                final Intent stepCollectionIntent = new Intent(context, StepCollectionService.class);
                // From Android 8 a background start must use startForegroundService. The service
                // then has to call startForeground, which StepCollectionService does in
                // onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(stepCollectionIntent);
                } else {
                    context.startService(stepCollectionIntent);
                }
            }
        };

        try {
            // Screen-on broadcasts only reach receivers registered at runtime like this one, which
            // is why boot and the main screen both call this method.
            ctx.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            logger.write("ScreenOnReceiver registered");
        } catch (Exception ex) {
            logger.write("Failed to register ScreenOnReceiver: " + ex.toString());
        }
    }

    public static void scheduleStepsUpdate(Context context, int intervalInMinutes) {
        // logger to write debug log
        Logger logger = StepperHelper.createLogger(context);

        boolean running = false;

        // check the status of the job
        WorkManager wm = WorkManager.getInstance();
        // The unique-work name must match the one used when enqueueing below, or the check would
        // never find the job.
        ListenableFuture<List<WorkInfo>> statuses = wm.getWorkInfosForUniqueWork("es.garlelor.stepper.StepsUpdateWorker");

        try {
            // get() blocks the calling thread until WorkManager answers. This method is called
            // from onCreate and from a boot receiver.
            List<WorkInfo> runningJobs = statuses.get();

            // the state of the last listed job decides
            for (WorkInfo status : runningJobs) {
                WorkInfo.State state = status.getState();
                // Only the last WorkInfo's state remains. For example, [SUCCEEDED, ENQUEUED] gives
                // true but [ENQUEUED, CANCELLED] gives false. An empty list leaves it false, so
                // the job is scheduled.
                running = (state == WorkInfo.State.RUNNING) | (state == WorkInfo.State.ENQUEUED);
            }
        } catch (ExecutionException e) {
            // If the query fails, running stays false and the job is enqueued again. The REPLACE
            // policy then swaps out any job already under that name.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!running) {
            logger.write("Scheduling work job: " + intervalInMinutes + " min");

            // create and start work request
            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(StepsUpdateWorker.class, intervalInMinutes, TimeUnit.MINUTES).addTag("es.garlelor.stepper.StepsUpdateWorker").build();

            wm.enqueueUniquePeriodicWork("es.garlelor.stepper.StepsUpdateWorker", ExistingPeriodicWorkPolicy.REPLACE, request);
        } else {
            logger.write("Work jobs appears to have been scheduled");
        }
    }

    public static void updateWidgets(Context context) {
        Intent updateIntent = new Intent(context, WidgetBasicSteps.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // The ids of every placed widget. With none placed the array is empty, but the broadcast
        // is still sent.
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WidgetBasicSteps.class));

        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // will be receiving BOOT COMPLETED here

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // schedule the periodic steps update work
            scheduleStepsUpdate(context, 10);

            registerScreenOnReceiver(context);
        }
    }
}
