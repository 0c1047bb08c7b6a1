package app.steps.tracker;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import ads.banner.AssetDatabase;
import ads.banner.ConfigStore;
import ads.banner.Logger;

import es.garlelor.stepper.ActivityRefresher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Aggregates logic to manipulate the tracked steps
 */
public class StepsManager {

	// Holds today's step statistics
	public static class StepStats {
		public long steps = 0;
		public long targetDay = 0;
		public float distanceInMeters = 0;
	}

	public AssetDatabase database;
	public SensorManager sensorManager;
	public Logger logger;
	public ConfigStore settings;
	public SensorEventListener stepListener;
	public SensorEventListener sensorListener;

	public interface StepUpdateCallback {}
	public interface OneShotCallback {}

	/**
	 * The database is opened once per process and shared through StepperHelper.database.
	 */
	public StepsManager(Context context) {
		logger = StepperHelper.createLogger(context);
		if (StepperHelper.database == null) {
			String targetDirPath = context.getFilesDir().getPath() + "/db/";
			// On the emulator the database lives in the external cache dir rather than files/db/.
			if (Build.MANUFACTURER.equals("Google") && Build.MODEL.contains("Android SDK built for")) {
				targetDirPath = context.getExternalCacheDir().getPath() + "/";
			}
			StepperHelper.database = new AssetDatabase(context, StepperHelper.createLogger(context), targetDirPath, "steps.db", "master_steps.db");
		}
		this.database = StepperHelper.database;
		this.settings = StepperHelper.getCache(context);
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * Emulator builds always pass; on other devices the sensor is usable when the lookup returned
	 * non-null.
	 */
	public final boolean isSensorAvailable(Sensor sensor) {
	    // On the emulator there is no sensor so we'll just ignore this check
		if (Build.MANUFACTURER.equals("Google") && Build.MODEL.contains("Android SDK built for")) {
			return true;
		}
		return sensor != null;
	}

	/**
	 * Adds the steps reported by the sensor to the daily and hourly totals.
	 *
	 * @param sensorSteps the cumulative step count reported by the sensor
	 * @param sensorListener not used
	 * @param stepCallback optionally a callback whose activity is refreshed after the update
	 * @return the number of steps registered by this call, 0 for zero input or -1 if no lock was obtained
	 */
	public long registerSteps(long sensorSteps, SensorEventListener sensorListener, StepUpdateCallback stepCallback) {
		// Five minutes. After that a held lock counts as free and the next caller takes it over.
		final long lockExpirationMillis = 5 * 60 * 1000;

		log("RegisterSteps() sensor steps = " + sensorSteps);

		Random rand = new Random();

		// We will generate a number and hope that no two processes generate the same one
		Integer lockId = null;
		int currentLockId = settings.getInt("CURRENT_LOCK_ID");
		long currentLockExpiration = settings.getLong("CURRENT_LOCK_EXPIRE");
		long now = new Date().getTime();
		// The lock is free when its id is 0 or below or it has expired. New ids run from 1 to
		// 999998, so 0 marks a released lock.
		if (currentLockId <= 0 || currentLockExpiration <= now) {
			lockId = 1 + rand.nextInt(999998);
			long lockExpiration = new Date().getTime() + lockExpirationMillis;
			settings.putInt("CURRENT_LOCK_ID", lockId);
			settings.putLong("CURRENT_LOCK_EXPIRE", lockExpiration);
		}
		// lockId stays null only while another unexpired lock is held.
		if (lockId == null) {
			log("!!! Could not obtain lockId, aborting");
			return -1;
		}
		log("lockId " + lockId + " acquired");

		long registeredSteps = 0;
		long lastSteps = settings.getLong("LASTSTEPS");
		// The result is the delta from the last reading, e.g. 1200 then 1350 gives 150. A reading
		// below the last one counts in full as a fresh count after a reboot.
		if (sensorSteps == 0) {
			log("Ignoring incoming zero steps");
			settings.putInt("CURRENT_LOCK_ID", 0);
			settings.putLong("CURRENT_LOCK_EXPIRE", 0);
			return 0L;
		} else if (lastSteps == 0) {
			// No previous reading to compare with, so nothing is registered
			log("Looks like we are initializing");
		} else if (sensorSteps < lastSteps) {
			log("Looks like device has been rebooted");
			registeredSteps = sensorSteps;
		} else {
			registeredSteps = sensorSteps - lastSteps;
		}

		// Saved even when nothing was registered, so the first reading becomes the baseline.
		settings.putLong("LASTSTEPS", sensorSteps);

		log("RegisterSteps() actual steps from this call = " + registeredSteps);

		// Check if we should update or insert a fresh record
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String hour = new SimpleDateFormat("HH").format(new Date());
		// Day rows use Stamp yyyy-MM-dd and hour rows use yyyy-MM-dd:HH, both in the same Steps
		// table, in the device's default time zone.
		String todayHour = today + ":" + hour;

		// Produce a data point for the given day
		Cursor daySteps = database.query("SELECT id, Steps FROM Steps WHERE Stamp = '" + today + "'");
		if (daySteps.getCount() > 0) {
			daySteps.moveToFirst();
			long daysCurrentSteps = daySteps.getLong(daySteps.getColumnIndex("Steps"));
			long recalculatedSteps = daysCurrentSteps + registeredSteps;
			String query = String.format("UPDATE Steps SET Steps = '%s' WHERE Stamp = '%s'", recalculatedSteps, today);
			database.update(query);
		} else {
			String query = String.format("INSERT INTO Steps (Stamp,Steps) VALUES ('%s','%s')", today, registeredSteps);
			database.insert(query);
		}
		daySteps.close();

		// Produce data point for statistics at the hourly level
		Cursor subDaySteps = database.query(String.format("SELECT id, Steps FROM Steps WHERE Stamp = '%s'", todayHour));
		if (subDaySteps.getCount() > 0) {
			subDaySteps.moveToFirst();
			long currentSteps = subDaySteps.getLong(subDaySteps.getColumnIndex("Steps"));
			long recalculatedSteps = currentSteps + registeredSteps;
			String query = String.format("UPDATE Steps SET Steps = '%s' WHERE Stamp = '%s'", recalculatedSteps, todayHour);
			database.update(query);
		} else {
			String query = String.format("INSERT INTO Steps (Stamp,Steps) VALUES ('%s','%s')", todayHour, registeredSteps);
			database.insert(query);
		}
		subDaySteps.close();

		// Let the calling activity refresh its UI once the update went through
		if (stepCallback != null) {
			// stepCallback must be an ActivityRefresher; its owner's updateProgress runs on the UI thread.
			ActivityRefresher activityRefresher = (ActivityRefresher) stepCallback;
			activityRefresher.owner.runOnUiThread(new RefreshRunnable(activityRefresher));
		}

		// Release the lock at the end since it has executed successfully
		boolean released = false;
		// The lock is cleared only if it is still ours, so a caller that took over an expired lock
		// keeps it.
		if (settings.getInt("CURRENT_LOCK_ID") == lockId) {
			settings.putInt("CURRENT_LOCK_ID", 0);
			settings.putLong("CURRENT_LOCK_EXPIRE", 0);
			released = true;
		}
		log("lockId " + lockId + (released ? " released successfully" : " could not be released"));
		return registeredSteps;
	}

	/**
	 * Returns 0 when today has no row yet.
	 */
	public long getTodaySteps() {

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		String query = String.format("SELECT Steps FROM Steps WHERE Stamp = '" + today + "'");
		Cursor cursor = database.query(query);

		long currSteps = 0;

		if (cursor.getCount() >0) {
			cursor.moveToFirst();
			currSteps = cursor.getLong(cursor.getColumnIndex("Steps"));
		}
		cursor.close();
		return currSteps;
	}

	public void log(String text) {
		logger.write("StepsMgr: " + text);
	}

	public StepStats getStats() {
		StepStats stats = new StepStats();
		stats.steps = getTodaySteps();
		// If no target was stored, this falls back to the 6000 default from
		// StepperHelper.settings.
		stats.targetDay = settings.getLong("TARGET_DAY");
		long stride = settings.getInt("STRIDE");
		stats.distanceInMeters = (stride * stats.steps) / 100F;
		return stats;
	}
}
