/*
 * Shows the daily goal, weekly goal and stride width in three text fields whenever the screen
 * comes to the front, and writes whatever the user typed back to the same store when it leaves.
 * onCreate gets the store from StepperHelper.getCache and looks up the fields, and onResume and
 * onPause both depend on that. The values are saved under TARGET_DAY, TARGET_WEEK and STRIDE.
 */
package es.garlelor.stepper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.steps.tracker.StepperHelper;
import ads.banner.ConfigStore;

/**
 * Settings screen for the daily and weekly step goals and the stride width.
 */
public class ActivityGoal extends AppCompatActivity {
    // where settings are stored for this application
    public ConfigStore preferences;

    /**
     * All three fields are set once in onCreate, then read in onResume and onPause.
     */
    public EditText dailyGoalInput;
    public EditText weeklyGoalInput;
    public EditText strideWidthInput;

    @Override
    public void onResume() {
        super.onResume();

        // targets and stride width
        dailyGoalInput.setText(String.format("%s", StepperHelper.getTargetDay(this)));

        // The weekly goal comes from a fresh getCache call rather than the preferences field, but
        // it uses the same TARGET_WEEK key that onPause writes.
        weeklyGoalInput.setText(String.format("%s", StepperHelper.getCache(this).getLong("TARGET_WEEK")));

        // This relies on preferences having been set in onCreate, which always runs before the
        // first onResume.
        strideWidthInput.setText(String.format("%s", preferences.getInt("STRIDE")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);

        // initialize preferences storage
        preferences = StepperHelper.getCache(this);

        dailyGoalInput = findViewById(R.id.daily_goal);
        weeklyGoalInput = findViewById(R.id.weekly_goal);
        strideWidthInput = findViewById(R.id.stride_width);

        findViewById(R.id.btn_open_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityGoal.this, ActivityLogViewer.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // All three values are parsed before anything is stored. If any one field is empty or
            // not a number, for example "" or "12a", the parse throws and none of the three is
            // saved, so the next resume shows the old values again.
            long targetDay = Long.parseLong(dailyGoalInput.getText().toString());
            long targetWeek = Long.parseLong(weeklyGoalInput.getText().toString());
            int strideWidth = Integer.parseInt(strideWidthInput.getText().toString());

            // put targets to storage
            preferences.putLong("TARGET_DAY", targetDay);
            // These keys must match the ones read in onResume, or edits would not show up when the
            // screen is reopened.
            preferences.putLong("TARGET_WEEK", targetWeek);
            preferences.putInt("STRIDE", strideWidth);
        } catch (Exception ex) {
            // incorrect input is ignored
        }
    }
}
