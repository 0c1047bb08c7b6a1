/*
 * Home screen that shows today's steps and distance and a ring chart of progress towards the daily
 * goal. It only does this when the activity-recognition permission is granted and a step counter
 * sensor exists. onCreate wires the buttons to the goals and graph screens, schedules the periodic
 * update work, registers the screen-on receiver, creates the StepsManager and loads a banner.
 * onResume picks which of three panels is visible, registers a step listener that reports back
 * through ActivityRefresher, and draws the chart. onPause removes that listener. updateProgress
 * rebuilds the chart from StepsManager and asks the widgets to refresh.
 */
package es.garlelor.stepper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import c.b.a.a.c.e;
import c.b.a.a.e.l;
import c.b.a.a.l.i;

import app.steps.tracker.StepCacheListener;
import app.steps.tracker.StepUpdateListener;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;
import ads.banner.AdController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Main entry point in our application.
 *
 */
public class ActivityMain extends AppCompatActivity {
    /**
     * The request code passed with the permission request. Whatever the user chooses is picked up
     * by the check in onResume, which runs again once the permission dialog closes.
     */
    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Created in onCreate. Its sensorManager and stepListener are shared by onResume, which
     * registers the listener, and onPause, which unregisters it.
     */
    public StepsManager stepCounter;

    /**
     * Only one of these three panels is visible at a time: no permission, main content, or
     * unsupported device.
     */
    public View noPermissionView;
    public View mainContentView;
    public View unsupportedDeviceView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_set_goals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityMain.this, ActivityGoal.class);
                startActivity(i);
            }
        });

        findViewById(R.id.tap_for_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityMain.this, ActivityGraph.class);
                startActivity(i);
            }
        });

        // Asks for an update job every 10 minutes. scheduleStepsUpdate leaves things alone if such
        // a job is already enqueued or running.
        RebootReceiver.scheduleStepsUpdate(this, 10);

        noPermissionView = findViewById(R.id.no_permission_given);
        mainContentView = findViewById(R.id.main_content);
        unsupportedDeviceView = findViewById(R.id.not_supported_device);

        findViewById(R.id.btn_request_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(ActivityMain.this,
                        new String[] {android.Manifest.permission.ACTIVITY_RECOGNITION}, PERMISSION_REQUEST_CODE);
            }
        });

        stepCounter = new StepsManager(this);

        // Each call replaces any screen-on receiver registered earlier, so a repeated onCreate
        // still leaves exactly one registered.
        RebootReceiver.registerScreenOnReceiver(this);

        StepCacheListener configListener = new StepCacheListener();

        AdController.AdConfig adConfig = new AdController.AdConfig(null, configListener, "ca-app-pub-0000000000000000/0000000000");

        AdController.BannerAdController adController = new AdController.BannerAdController(this, adConfig);

        adController.loadBanner(R.id.main_banner);
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop listening to the step sensor while in the background
        try {
            // stepListener is set only when onResume found a sensor, so this call can fail, and
            // that failure is caught.
            stepCounter.sensorManager.unregisterListener(stepCounter.stepListener);
        } catch (Exception ex) {
            // nothing was registered
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activity recognition is a runtime permission only from Android 10. On older versions
        // this check is skipped and the sensor path runs.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (checkPermission(android.Manifest.permission.ACTIVITY_RECOGNITION,
                android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            noPermissionView.setVisibility(View.VISIBLE);
            mainContentView.setVisibility(View.GONE);
            unsupportedDeviceView.setVisibility(View.GONE);
        } else {
            noPermissionView.setVisibility(View.GONE);

            // the step sensor listener is registered again on every resume
            StepsManager.StepUpdateCallback stepUpdateCallback = new ActivityRefresher(this);

            // getDefaultSensor returns null on devices without a step counter. isSensorAvailable
            // makes the decision either way.
            Sensor stepSensor = stepCounter.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            boolean initDone = false;
            if (stepCounter.isSensorAvailable(stepSensor)) {
                StepUpdateListener listener = new StepUpdateListener(stepCounter, stepUpdateCallback);
                // The new listener is stored on stepCounter so that onPause unregisters this exact
                // instance. Each resume creates a fresh one after the previous pause removed the
                // old one.
                stepCounter.stepListener = listener;
                stepCounter.sensorManager.registerListener(listener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
                initDone = true;
            }

            // With no sensor the main content is hidden and the unsupported-device panel is shown
            // instead.
            if (!initDone) {
                mainContentView.setVisibility(View.GONE);
                unsupportedDeviceView.setVisibility(View.VISIBLE);
            } else {
                mainContentView.setVisibility(View.VISIBLE);
                unsupportedDeviceView.setVisibility(View.GONE);

                // and we need to update the chart to draw current progress right away
                updateProgress();
            }
        }

        // Widgets are refreshed on every resume, including when permission is missing.
        RebootReceiver.updateWidgets(this);
    }

    /**
     * Redraws the step and distance text and the progress ring from StepsManager's current totals,
     * then replaces the previous chart in the container.
     */
    public void updateProgress() {
        StepsManager.StepStats totalSteps = stepCounter.getStats();
        TextView textSteps = findViewById(R.id.steps_distance);
        // Distance in metres is divided by 1000 and shown with three decimals, for example 1234 m
        // becomes "1.234 km".
        textSteps.setText(String.format(Locale.getDefault(), "%d steps\n%1.3f km", totalSteps.steps, totalSteps.distanceInMeters / 1000f));

        Resources resources = getResources();

        e progressChart = new e(this);

        float totalTarget = StepperHelper.getTargetDay(this);
        float doneSoFar = stepCounter.getTodaySteps();
        // The percentage is today's steps divided by the daily target times 100, for example 4000
        // of 10000 gives 40.
        float percents = (doneSoFar / StepperHelper.getTargetDay(this)) * 100;

        float done = stepCounter.getTodaySteps();
        // The second slice is the steps still left. For 12000 done against 10000 it would be
        // −2000, so it is clamped to 0, while the centre text shows 120%.
        float goal = totalTarget - done;
        if (goal < 0) goal = 0; // goal already exceeded

        ArrayList<Integer> colors = new ArrayList<>();
        // The two colours are listed in the same order as the two entries below: steps taken
        // first, steps left second.
        colors.add(resources.getColor(R.color.progress_steps));
        colors.add(resources.getColor(R.color.goal_steps));

        ArrayList<l> entries = new ArrayList<>();
        entries.add(new l(done, "Steps"));
        entries.add(new l(goal, "Left"));

        // data set with an empty label
        c.b.a.a.e.k dataSet = new c.b.a.a.e.k(entries, "");
        // colors for steps taken and steps remaining
        dataSet.a = colors;

        dataSet.n = i.d(resources.getDimension(R.dimen.texts_in_charts));
        Typeface font = ResourcesCompat.getFont(this, R.font.fira);
        dataSet.g = font;

        c.b.a.a.e.j data = new c.b.a.a.e.j(dataSet);

        progressChart.setRotationAngle(90);
        progressChart.setData(data);

        progressChart.setCenterTextTypeface(ResourcesCompat.getFont(this, R.font.fira));
        progressChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.progress_percent));
        // "%1.0f%%" rounds to a whole number and adds a percent sign, for example 40.0 becomes
        // "40%".
        progressChart.setCenterText(String.format(Locale.getDefault(), "%1.0f%%", percents));
        progressChart.setHoleColor(resources.getColor(R.color.background));
        progressChart.setCenterTextColor(resources.getColor(R.color.text));

        progressChart.setContentDescription("");

        progressChart.setDrawEntryLabels(true);
        progressChart.setEntryLabelColor(resources.getColor(R.color.text));

        progressChart.setEntryLabelTypeface(ResourcesCompat.getFont(this, R.font.fira));

        progressChart.getLegend().k = true;
        progressChart.getLegend().h = c.b.a.a.d.e.c_2.CENTER;
        progressChart.getLegend().i_2 = c.b.a.a.d.e.e_2.BOTTOM;
        progressChart.getLegend().a(resources.getDimension(R.dimen.texts_in_charts));
        progressChart.getLegend().d = ResourcesCompat.getFont(this, R.font.fira);
        progressChart.getLegend().f = resources.getColor(R.color.text);
        progressChart.getLegend().a = false;

        progressChart.getDescription().a = false;

        // re-draw

        progressChart.invalidate();

        // and added to UI
        progressChart.setLayoutParams(new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.chart_height)));
        // Emptying the container first drops the chart from the previous call, so only one ring is
        // ever shown.
        RelativeLayout chartContainer = findViewById(R.id.chart_container);
        chartContainer.removeAllViewsInLayout();
        chartContainer.addView(progressChart);

        // update widgets as well
        RebootReceiver.updateWidgets(this);
    }
}
