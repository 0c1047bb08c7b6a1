/*
 * Fills a home-screen widget with today's step count, daily goal, distance and the time of
 * refresh, and opens the main activity when tapped. On each update broadcast, onReceive hands off
 * to the base provider, which calls onUpdate; onUpdate then reads fresh stats from StepsManager
 * for every widget id, builds RemoteViews and pushes them through AppWidgetManager.
 */
package es.garlelor.stepper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ads.banner.Logger;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetBasicSteps extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        StepperHelper.createLogger(context);

        // Each widget id gets its own stats read and RemoteViews; an empty id array updates
        // nothing.
        for (int appWidgetId : appWidgetIds) {

            Logger currentLogger = StepperHelper.createLogger(context);
            StepsManager manager = new StepsManager(context);

            StepsManager.StepStats stats = manager.getStats();

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_basic_steps);

            views.setTextViewText(R.id.widget_steps,
                    String.format("%s", stats.steps));
            views.setTextViewText(R.id.widget_goal,
                    String.format("/ %s steps", stats.targetDay));
            // Meters become kilometers with three decimals in the default locale, so 1234 meters
            // shows as 1.234 km (or 1,234 km where comma is the decimal mark).
            views.setTextViewText(R.id.widget_distance,
                    String.format(Locale.getDefault(), "%1.3f km", stats.distanceInMeters / 1000f));
            // This is when the widget was redrawn, in the locale's short time format, not when the
            // steps were counted.
            views.setTextViewText(R.id.widget_updated_on,
                    String.format("Updated: %s", SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(new Date())));
            views.setImageViewResource(R.id.widget_image, R.drawable.steps_icon);

            Intent mainIntent = new Intent(context, ActivityMain.class);
            // With request code 0 and the same intent, all widget instances share one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_content, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);

            currentLogger.write("WidgetBasicSteps was updated");

        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The base class dispatches widget broadcasts such as updates to onUpdate, so this call
        // must stay.
        super.onReceive(context, intent);

        StepperHelper.createLogger(context);

    }

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onDisabled(Context context) {}

}
