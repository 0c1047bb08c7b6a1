/*
 * Keeps process-wide state in static fields: a lazily created ConfigStore with default targets and
 * stride, the shared AssetDatabase slot that StepsManager fills, and a factory for loggers writing
 * logfile.txt in the external cache directory.
 */
package app.steps.tracker;

import android.content.Context;

import ads.banner.AssetDatabase;
import ads.banner.ConfigStore;
import ads.banner.Logger;

public class StepperHelper {

	public static ConfigStore cache;
	public static ConfigStore.ConfigDefaults settings = new ConfigStore.ConfigDefaults() {{
		longDefaults.put("TARGET_DAY", 6000L);
		longDefaults.put("TARGET_WEEK", 35000L);
		// STRIDE is in centimetres: StepsManager.getStats divides stride times steps by 100, so
		// 1000 steps give 610 m.
		intDefaults.put("STRIDE", 61);
	}};

	public static AssetDatabase database = null;

	public static ConfigStore getCache(Context context) {
		if (cache == null) {
			cache = new ConfigStore(context, "es.garlelor.stepper", createLogger(context), settings);
		}
		return cache;
	}

	public static Logger createLogger(Context context) {
		String logPath = context.getExternalCacheDir().getPath() + "/logfile.txt";
		return new Logger("Stepper", logPath);
	}

	public static long getTargetDay(Context context) {
		return getCache(context).getLong("TARGET_DAY");
	}
}
