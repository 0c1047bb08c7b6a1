/*
 * Foreground service that the screen-on receiver starts to take one reading from the step counter.
 * Each start creates the two notification channels on Android 8 and later, then moves itself to
 * the foreground with an "Updating steps" notification. It then records the start time under
 * SERVICE_STARTED_STAMP and registers a OneShotStepListener that hands the reading to
 * ServiceStepCallback. onDestroy sets the stamp back to 0, so it is nonzero only between a start
 * and the service's destruction.
 */
package es.garlelor.stepper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.steps.tracker.OneShotStepListener;
import app.steps.tracker.StepNotifier;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;
import ads.banner.ConfigStore;
import ads.banner.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service that reads the step counter once each time it is started.
 *
 */
public class StepCollectionService extends Service {
    /**
     * Used both as the PendingIntent request code and as its flags value, where 0 means no flags.
     */
    public static final int DEFAULT_FLAG = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConfigStore preferences = StepperHelper.getCache(getApplicationContext());

        Logger logger = StepperHelper.createLogger(getApplicationContext());

        // The channels are kept in a map so one loop can create them all. Their order does not
        // matter.
        Map<String, StepNotifier.ChannelInfo> channels = new HashMap<>();

        StepNotifier.ChannelInfo progressChannel = new StepNotifier.ChannelInfo("PROGRESS_UPDATES", "Progress updates",
                "Updates regarding your daily and weekly progress");

        channels.put("PROGRESS_UPDATES", progressChannel);

        StepNotifier.ChannelInfo stepListenerInfo = new StepNotifier.ChannelInfo("STEPS_UPDATER", "Update of steps",
                "Update of your current steps");

        channels.put("STEPS_UPDATER", stepListenerInfo);

        // Notification channels exist only from Android 8. On older versions the channel id given
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            for (String channelId : channels.keySet()) {
                StepNotifier.ChannelInfo ci = channels.get(channelId);

                NotificationChannel channel =
                        new NotificationChannel(ci.id, ci.name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(ci.description);

                // Creating a channel whose id already exists does not make a duplicate, so running
                // this on every start is fine.
                notificationManager.createNotificationChannel(channel);
            }
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                DEFAULT_FLAG, new Intent(getApplicationContext(), ActivityMain.class), DEFAULT_FLAG);

        // "STEPS_UPDATER" must match one of the channel ids created above, or the notification has
        // no channel on Android 8 and later.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "STEPS_UPDATER");
        nb.setSmallIcon(R.drawable.steps_icon);
        nb.setContentTitle("Updating steps");
        nb.setContentText("Updating steps");
        nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        nb.setContentIntent(pendingIntent);
        nb.setStyle(new NotificationCompat.BigTextStyle());
        nb.setAutoCancel(true);

        Notification notification = nb.build();

        // This has to happen soon after startForegroundService. The notification id must be
        // nonzero.
        startForeground(9999, notification);

        // Stores the start time in milliseconds since the epoch. onDestroy resets it to 0.
        preferences.putLong("SERVICE_STARTED_STAMP", new Date().getTime());
        logger.write("=== StepCollectionService start ===");

        StepsManager stepCounter = new StepsManager(getApplicationContext());

        StepsManager.OneShotCallback stepCallbackHandler = new ServiceStepCallback(this, logger);

        // register a listener for a single step counter reading
        Sensor stepSensor = stepCounter.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        String message;
        if (!stepCounter.isSensorAvailable(stepSensor)) {
            message = "ListenOnce: sensor is null";
        } else {
            OneShotStepListener listener = new OneShotStepListener(stepCounter, stepCallbackHandler);
            stepCounter.sensorListener = listener;
            try {
                stepCounter.sensorManager.registerListener(listener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
                stepCounter.log("ListenOnce: listener registered");
                // Returns as soon as the listener is registered. The reading arrives later through
                // the sensor callback. START_STICKY asks the system to recreate the service if it
                // is killed.
                return START_STICKY;
            } catch (Exception e) {
                message = "ListenOnce: register/unregister exception: " + e.toString();
            }
        }
        // Both failure paths, a missing sensor and a registration exception, end up here and log
        // their message.
        stepCounter.log(message);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // clear the service start stamp
        ConfigStore preferences = StepperHelper.getCache(getApplicationContext());
        // Zero marks that no service start is currently recorded.
        preferences.putLong("SERVICE_STARTED_STAMP", 0);

        super.onDestroy();
    }
}
