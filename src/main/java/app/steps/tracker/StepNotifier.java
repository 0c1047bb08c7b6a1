/*
 * Posts step-progress notifications. The constructor registers both channels in the channels map
 * with the system at default importance, so showNotification can target either by its id.
 * showNotification builds an auto-cancelling big-text notification that opens the given intent and
 * can carry a large icon decoded from a drawable resource. Every post uses the null tag and id 1,
 * so a new notification replaces the one already shown.
 */
package app.steps.tracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import ads.banner.ConfigStore;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.garlelor.stepper.R;

import java.util.HashMap;

public class StepNotifier {

	public static class ChannelInfo {
		public String id;
		public String name;
		public String description;

		public ChannelInfo(String id, String name, String description) {
			this.id = id;
			this.name = name;
			this.description = description;
		}
	}

	public Context context;
	public NotificationManagerCompat compatManager;
	public ConfigStore cache;
	/**
	 * Keyed by channel id; each ChannelInfo.id repeats its key.
	 */
	public HashMap<String, ChannelInfo> channels = new HashMap<>();

	public StepNotifier(Context ctx) {
		this.context = ctx;
		this.cache = StepperHelper.getCache(ctx);
		this.compatManager = NotificationManagerCompat.from(ctx);
		channels.put("PROGRESS_UPDATES", new ChannelInfo("PROGRESS_UPDATES", "Progress updates", "Updates regarding your daily and weekly progress"));
		channels.put("STEPS_UPDATER", new ChannelInfo("STEPS_UPDATER", "Update of steps", "Update of your current steps"));

		// Notification channels exist only from API 26; on earlier versions the builder ignores
		// the channel id it is given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mgr = context.getSystemService(NotificationManager.class);
			for (String key : channels.keySet()) {
				ChannelInfo info = channels.get(key);
				NotificationChannel channel = new NotificationChannel(info.id, info.name, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(info.description);
				mgr.createNotificationChannel(channel);
			}
		}
	}

	public final void showNotification(ChannelInfo ci, String titleText, String contentText, Intent intentToLaunch, int imageId) {

		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
		// and replace its extras with those of the latest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ci.id);
		notificationBuilder.setSmallIcon(R.drawable.steps_icon);
		notificationBuilder.setContentTitle(titleText);
		notificationBuilder.setContentText(contentText);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
		notificationBuilder.setAutoCancel(true);
		// An imageId of 0 means the notification gets no large icon.
		if (imageId != 0) {
			Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageId);
			// Before O_MR1 the large icon is scaled down to the compat maximum size
			if (image != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
				Resources resources = notificationBuilder.mContext.getResources();
				int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
				int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
				if (image.getWidth() > maxWidth || image.getHeight() > maxHeight) {
					// The smaller ratio fits both limits and keeps the aspect ratio. For example,
					// a 256x128 image against a 64x64 maximum gives min(0.25, 0.5) = 0.25, which
					// yields 64x32. Math.max(1, ...) keeps a zero dimension from dividing by zero.
					double scale = Math.min((double) maxWidth / Math.max(1, image.getWidth()),
							(double) maxHeight / Math.max(1, image.getHeight()));
					// Math.ceil rounds each scaled side up, so a non-zero side never shrinks to 0
					// pixels.
					image = Bitmap.createScaledBitmap(image, (int) Math.ceil(image.getWidth() * scale),
							(int) Math.ceil(image.getHeight() * scale), true);
				}
			}
			notificationBuilder.setLargeIcon(image);
		}
		Notification notification = notificationBuilder.build();
		// NotificationManagerCompat hands notifications flagged for the side channel to it
		compatManager.notify(null, 1, notification);
	}
}
