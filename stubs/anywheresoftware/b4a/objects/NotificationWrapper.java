package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's Notification: one on the service channel that opens the given activity. */
public class NotificationWrapper {
	Notification.Builder builder;
	int defaults;

	public void Initialize() {
		builder = new Notification.Builder(BA.applicationContext, ServiceHelper.CHANNEL);
		defaults = Notification.DEFAULT_ALL;
	}

	public void setIcon(String name) {
		Context c = BA.applicationContext;
		builder.setSmallIcon(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
	}

	public void setVibrate(boolean value) {
		defaults = value ? defaults | Notification.DEFAULT_VIBRATE : defaults & ~Notification.DEFAULT_VIBRATE;
	}

	public void setSound(boolean value) {
		defaults = value ? defaults | Notification.DEFAULT_SOUND : defaults & ~Notification.DEFAULT_SOUND;
	}

	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		Intent i = new Intent(ba.context, (Class<?>) activity);
		builder.setContentTitle(title).setContentText(body).setDefaults(defaults)
				.setContentIntent(PendingIntent.getActivity(ba.context, 0, i, PendingIntent.FLAG_IMMUTABLE));
	}

	public Notification getObject() {
		return builder.build();
	}
}
