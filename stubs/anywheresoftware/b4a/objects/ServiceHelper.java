package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's service helper: the notification channel, the foreground, and a start run at once. */
public class ServiceHelper {
	static final String CHANNEL = "service";
	final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
		BA.applicationContext.getSystemService(NotificationManager.class)
				.createNotificationChannel(new NotificationChannel(CHANNEL, "Service", NotificationManager.IMPORTANCE_LOW));
	}

	public void StartForeground(int id, Notification notification) {
		service.startForeground(id, notification);
	}

	public static class StarterHelper {
		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
			if (foreground)
				context.startForegroundService(intent);
			else
				context.startService(intent);
		}

		public static boolean startFromServiceCreate(BA ba, boolean wait) {
			return true;
		}

		/** Runs the start at once, then the calls that waited for the service. */
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			ba.runWaiting();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			r.run();
		}

		public static void removeWaitForLayout() {
		}

		/** The intent that a receiver was given, or else the one the service was started with. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			Intent inner = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
			return new IntentWrapper(inner != null ? inner : intent);
		}
	}
}
