/*
 * Robolectric tests for work done without the main screen: the collection service, the periodic
 * worker, the boot and screen-on receivers and the home screen widget. Each test starts from a
 * fresh process through Host.start and seeds values through the shared ConfigStore. Components are
 * driven directly, and runWorker calls the worker's doWork synchronously. Results are read through
 * Robolectric shadows for started services, notifications and widgets.
 */
package es.garlelor.stepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import ads.banner.ConfigStore;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    Application app;
    ConfigStore settings;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        settings = StepperHelper.getCache(app);
    }

    @Test
    public void serviceTakesOneReadingRecordsItAndStops() {
        Sensor counter = Host.addStepCounter();
        // Baseline of 1000, so the later reading of 1300 must count as 300 steps for today.
        settings.putLong("LASTSTEPS", 1000);
        ServiceController<StepCollectionService> controller =
                Robolectric.buildService(StepCollectionService.class).create().startCommand(0, 1);
        // Starting a command is expected to write a positive stamp; after destroy the test expects
        // it back at 0.
        assertTrue(settings.getLong("SERVICE_STARTED_STAMP") > 0);

        // The reading is delivered and the main looper idled; the service is expected to stop
        // itself after this single event.
        Host.feed(counter, 1300);
        assertEquals(300, new StepsManager(app).getTodaySteps());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertEquals(0, settings.getLong("SERVICE_STARTED_STAMP"));
    }

    @Test
    public void workerStartsTheServiceOnlyForAMissingOrStaleStamp() {
        long now = new Date().getTime();
        // The stamps are none, one hour old and one minute old; the started array says only the
        // first two cause a service start.
        long[] stamps = {0, now - 3600000L, now - 60000L};
        boolean[] started = {true, true, false};
        for (int i = 0; i < stamps.length; i++) {
            settings.putLong("SERVICE_STARTED_STAMP", stamps[i]);
            // Cleared each round, so getNextStartedService sees only what this worker run started.
            shadowOf(app).clearStartedServices();
            runWorker();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals("stamp " + i, started[i], service != null
                    && service.getComponent().getClassName().equals(StepCollectionService.class.getName()));
        }
    }

    @Test
    public void workerNotifiesHalfWayAndGoalOnceADay() {
        // Baseline 1 and then a reading of 3002 give 3001 steps, just over half the default goal
        // of 6000.
        settings.putLong("LASTSTEPS", 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        new StepsManager(app).registerSteps(3002, null, null);
        runWorker();
        assertEquals("Half way there!", title(notifications));

        // A second run with the same total must post nothing, so the worker has to remember that
        // it already notified today.
        notifications.cancelAll();
        runWorker();
        assertEquals(0, shadowOf(notifications).size());

        // Adds 3002 to 6001, that is 2999 more, which brings the day to 6000, exactly the default
        // goal.
        new StepsManager(app).registerSteps(6001, null, null);
        runWorker();
        assertEquals("Goal completed!", title(notifications));
        notifications.cancelAll();
        runWorker();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void bootSchedulesTheWorkAndScreenOnStartsTheService() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(RebootReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        // Android hands a manifest receiver a context that refuses to register receivers.
        Constructor<?> restricted = Class.forName("android.app.ReceiverRestrictedContext").getDeclaredConstructor(Context.class);
        restricted.setAccessible(true);
        // onReceive is called directly with the restricted context, as the system would call a
        // manifest receiver.
        new RebootReceiver().onReceive((Context) restricted.newInstance(app), boot);
        // Looked up by its unique work name; exactly one enqueued entry must exist.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("es.garlelor.stepper.StepsUpdateWorker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the broadcast before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StepCollectionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void widgetShowsTheDayAndOpensTheMainScreen() {
        settings.putLong("LASTSTEPS", 1000);
        // Baseline 1000 and then 2000 give 1000 steps; at the default stride of 61 that is 61000,
        // shown as 0.610 km.
        new StepsManager(app).registerSteps(2000, null, null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetBasicSteps.class, R.layout.widget_basic_steps);
        View widget = widgets.getViewFor(id);

        assertEquals("1000", text(widget, R.id.widget_steps));
        assertEquals("/ 6000 steps", text(widget, R.id.widget_goal));
        assertEquals("0.610 km", text(widget, R.id.widget_distance));
        // Nothing may be started before the click, so the next assertion sees only the activity
        // the click started.
        assertNull(shadowOf(app).getNextStartedActivity());
        widget.findViewById(R.id.widget_content).performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the worker parameters by hand with an inline executor and calls doWork on this
     * thread, so its effects are visible as soon as it returns.
     */
    void runWorker() {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), null, 0, Runnable::run, null, null, null, null);
        new StepsUpdateWorker(app, params).doWork();
    }

    static String title(NotificationManager notifications) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Fails unless exactly one notification is posted, then returns that notification's title.
        assertEquals(1, all.size());
        return all.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
