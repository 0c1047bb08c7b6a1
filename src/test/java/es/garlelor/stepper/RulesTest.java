/*
 * Robolectric tests for the rules beneath the screens: how StepsManager turns raw counter readings
 * into stored steps and honours the lock, how AssetDatabase chooses between the work and master
 * databases, the ConfigStore defaults and the logger's file names. Each test starts from a fresh
 * process through Host.start.
 */
package es.garlelor.stepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ads.banner.AssetDatabase;
import ads.banner.ConfigStore;
import ads.banner.Logger;
import app.steps.tracker.PaddedAxisFormatter;
import app.steps.tracker.StepperHelper;
import app.steps.tracker.StepsManager;
import app.steps.tracker.WholeValueAxisFormatter;
import app.steps.tracker.ZeroBlankAxisFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Application app;
    ConfigStore settings;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        settings = StepperHelper.getCache(app);
    }

    @Test
    public void registerStepsCountsDeltasFromTheBaseline() {
        StepsManager steps = new StepsManager(app);
        // The first reading only sets the baseline and counts 0; 1350 after 1200 then counts 150.
        assertEquals(0, steps.registerSteps(1200, null, null));
        assertEquals(1200, settings.getLong("LASTSTEPS"));
        assertEquals(150, steps.registerSteps(1350, null, null));
        // after a reboot the counter starts again below the last reading
        assertEquals(40, steps.registerSteps(40, null, null));
        // A zero reading counts 0 and leaves the baseline at 40 instead of resetting it to 0.
        assertEquals(0, steps.registerSteps(0, null, null));
        assertEquals(40, settings.getLong("LASTSTEPS"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Hourly rows are keyed by date, a colon and the two-digit hour.
        String hour = today + ":" + new SimpleDateFormat("HH").format(new Date());
        // Today's total is 0 + 150 + 40 = 190, and all of it sits in the single row for the
        // current hour.
        assertEquals(190, steps.getTodaySteps());
        Cursor rows = steps.database.database.rawQuery("SELECT Steps FROM Steps WHERE Stamp = ?", new String[] {hour});
        rows.moveToFirst();
        assertEquals(190, rows.getLong(0));
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void registerStepsGivesWayToAHeldLockAndTakesAnExpiredOne() {
        StepsManager steps = new StepsManager(app);
        steps.registerSteps(100, null, null);
        // A lock held by another id that expires a minute from now makes registerSteps return -1
        // and leaves the baseline alone.
        settings.putInt("CURRENT_LOCK_ID", 7);
        settings.putLong("CURRENT_LOCK_EXPIRE", new Date().getTime() + 60000);
        assertEquals(-1, steps.registerSteps(200, null, null));
        assertEquals(100, settings.getLong("LASTSTEPS"));

        // Once the expiry is in the past, the reading goes through and counts 200 - 100 = 100, and
        // the lock id is cleared to 0.
        settings.putLong("CURRENT_LOCK_EXPIRE", new Date().getTime() - 1);
        assertEquals(100, steps.registerSteps(200, null, null));
        assertEquals(0, settings.getInt("CURRENT_LOCK_ID"));
    }

    @Test
    public void assetDatabaseSeedsANewInstallAndTakesOnlyANewerMaster() {
        String dir = app.getFilesDir().getPath() + "/db/";
        // Opening StepsManager creates the work database at version 1 without leaving the master
        // copy on disk.
        assertEquals(1, new StepsManager(app).database.database.getVersion());
        assertFalse(new File(dir + "master_steps.db").exists());

        // reopen returns how many marked rows survive: a work database at version 2 keeps its row
        // (count 1), while one at version 0 is replaced and loses it (count 0).
        assertEquals(1, reopen(dir, 2));
        assertEquals(0, reopen(dir, 0));
    }

    /** Marks the work database with the given version and a row, then opens it as the app does. */
    int reopen(String dir, int version) {
        SQLiteDatabase work = SQLiteDatabase.openDatabase(dir + "steps.db", null, 0);
        // The marker row shows afterwards whether this file was kept or replaced.
        work.execSQL("INSERT INTO Steps (Stamp, Steps) VALUES (?, ?)", new Object[] {"mark", 1});
        work.setVersion(version);
        work.close();
        SQLiteDatabase opened = new AssetDatabase(app, null, dir, "steps.db", "master_steps.db").database;
        Cursor marks = opened.rawQuery("SELECT id FROM Steps WHERE Stamp = ?", new String[] {"mark"});
        int count = marks.getCount();
        marks.close();
        // The expected version is the work copy's when it is above 1, otherwise the master's 1.
        assertEquals(version > 1 ? version : 1, opened.getVersion());
        opened.close();
        return count;
    }

    @Test
    public void configStoreFallsBackToTheDefaultsThenZero() {
        // Unset keys give 6000 and 61 where defaults exist and 0 otherwise; stored values, even 0,
        // win over the defaults.
        assertEquals(6000, settings.getLong("TARGET_DAY"));
        assertEquals(61, settings.getInt("STRIDE"));
        assertEquals(0, settings.getLong("LASTSTEPS"));
        assertEquals(0, settings.getInt("CURRENT_LOCK_ID"));
        settings.putLong("TARGET_DAY", 9000);
        settings.putInt("STRIDE", 0);
        assertEquals(9000, settings.getLong("TARGET_DAY"));
        assertEquals(0, settings.getInt("STRIDE"));
    }

    @Test
    public void axisFormattersLabelWholeValues() {
        PaddedAxisFormatter padded = new PaddedAxisFormatter(null);
        assertEquals("07", padded.b(7));
        assertEquals("", padded.b(7.5f));
        WholeValueAxisFormatter whole = new WholeValueAxisFormatter(null);
        assertEquals("1200", whole.b(1200));
        assertEquals("", whole.b(2.5f));
        ZeroBlankAxisFormatter zeroBlank = new ZeroBlankAxisFormatter(null);
        assertEquals("", zeroBlank.b(0));
        assertEquals("3", zeroBlank.b(2.6f));
    }

    @Test
    public void loggerFileNameWithAndWithoutDailyRotation() {
        // Without a base path there is no file name; with one, .log is appended, and daily
        // rotation inserts today's date before it.
        assertNull(new Logger("t", null).getLogFileName());
        Logger logger = new Logger("t", "/logs/steps");
        assertEquals("/logs/steps.log", logger.getLogFileName());
        logger.dailyRotate = true;
        assertEquals("/logs/steps-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log", logger.getLogFileName());
    }
}
