/*
 * Shows the text log written through the app's Logger and lets the user empty it. reloadLog reads
 * the file named by logStore line by line, drops the first five characters of each line and shows
 * the rest in the text view. It runs on every resume and again after the clear button has
 * truncated the file. logStore is created in onCreate before either of these can run.
 */
package es.garlelor.stepper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.steps.tracker.StepperHelper;
import ads.banner.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Log viewer.
 *
 */
public class ActivityLogViewer extends AppCompatActivity {
    // view where log is displayed
    public TextView logContentView;
    // local reference to log storage
    public Logger logStore;

    /**
     * The view is cleared first so that repeated reloads replace the text rather than add to it.
     * If there is no log file name, the view stays empty.
     */
    public void reloadLog() {
        logContentView.setText("");

        ArrayList<String> entries = new ArrayList<>();
        if (logStore.getLogFileName() != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(logStore.getLogFileName())))) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // the first five characters of each line are skipped
                    entries.add(line.substring(5));
                }
            } catch (Exception ex) {
                // an unreadable log shows what was read so far
            }
        }

        // Lines are added to the view only after the file has been closed, each on its own line.
        for (String entry : entries) {
            logContentView.append(entry + "\n");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);

        logStore = StepperHelper.createLogger(this);
        logContentView = findViewById(R.id.log_content);

        findViewById(R.id.btn_clear_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logStore.getLogFileName() != null) {
                    try {
                        // truncate the log file
                        FileWriter writer = new FileWriter(logStore.getLogFileName(), false);
                        writer.write("");
                        writer.flush();
                        writer.close();
                    } catch (Exception ex) {
                        // the log stays as it is
                    }
                }
                // The reload runs even if truncating failed, so the view always shows what is
                // really in the file.
                reloadLog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in entries logged while this screen was in the
        // background.
        reloadLog();
    }
}
