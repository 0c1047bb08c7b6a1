/*
 * Writes each line to logcat under tag and adds a timestamped copy to a static in-memory history
 * shared by every Logger. When logFilePath is set, it also appends the line to a file.
 * getLogFileName builds that file's path and adds a date suffix when dailyRotate is on.
 */
package ads.banner;

import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Logger {

    /**
     * Static and synchronized because every instance, on any thread, adds to this same list;
     * nothing here removes entries.
     */
    public static List<String> history = Collections.synchronizedList(new ArrayList<String>());

    public String logFilePath = null;
    public boolean dailyRotate = false;
    public String tag;


    public Logger(String tag, String logFilePath) {
        this.tag = tag;
        this.logFilePath = logFilePath;
        // Daily rotation starts off; callers set dailyRotate after construction to enable it.
        this.dailyRotate = false;
    }

    public void write(String line) {

        // write to Android logcat
        Log.d(tag, line);

        // write to memory array
        try {
            // SimpleDateFormat is not thread-safe, so a new one is made per call; the timestamp
            // carries no year.
            SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd HH:mm:ss");
            String date = simpleDate.format(new Date());
            history.add(date + " " + line);
        } catch(Exception e) {
            // empty
        }

        // write to file
        String file_name = getLogFileName();
        if (file_name != null) {
            try {
                // The file is opened in append mode and closed again for every line, and any
                // failure is ignored.
                FileWriter log_writer = new FileWriter(file_name, true);
                String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
                String logString = String.format("%s %s\n", date, line);
                log_writer.write(logString);
                log_writer.flush();
                log_writer.close();
            } catch (Exception e) {
                // empty
            }
        }
    }

    public final String getLogFileName()
    {
        String log_file_name = logFilePath;

        // check log file path
        if (log_file_name == null) {
            return null;
        }

        if (dailyRotate) {

            // compose log file with date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // A logFilePath of "app" becomes "app-" followed by the current yyyy-MM-dd date, and
            // ".log" is added below in both cases.
            log_file_name = logFilePath + "-" + sdf.format(new Date());
        }
        return log_file_name + ".log";
    }
}
