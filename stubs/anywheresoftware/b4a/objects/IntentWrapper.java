package anywheresoftware.b4a.objects;

import android.content.Intent;

/** Stands in for the B4A runtime's Intent: the intent a service was started with. */
public class IntentWrapper {
	final Intent intent;

	public IntentWrapper(Intent intent) {
		this.intent = intent;
	}
}
