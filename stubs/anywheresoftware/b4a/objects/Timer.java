package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's Timer: while enabled it raises <name>_Tick on the main thread, skipped while its module is paused. */
public class Timer {
	final Handler handler = new Handler(Looper.getMainLooper());
	BA ba;
	String event;
	long interval;
	final Runnable tick = new Runnable() {
		public void run() {
			handler.postDelayed(this, interval);
			ba.raiseEvent(Timer.this, event);
		}
	};

	public void Initialize(BA ba, String eventName, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.event = eventName + "_tick";
		this.interval = interval;
	}

	public void setEnabled(boolean value) {
		handler.removeCallbacks(tick);
		if (value)
			handler.postDelayed(tick, interval);
	}
}
