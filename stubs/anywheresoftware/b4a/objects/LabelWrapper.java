package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's Label. */
public class LabelWrapper extends ViewWrapper<TextView> {
	/**
	 * The event name is ignored, so no Click or LongClick events are raised, unlike B4A's Label.
	 */
	public void Initialize(BA ba, String eventName) {
		view = new TextView(ba.context);
	}

	public void setText(CharSequence text) {
		view.setText(text);
	}
}
