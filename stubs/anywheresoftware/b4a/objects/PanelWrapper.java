package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/** Stands in for the B4A runtime's Panel: its touches go to <name>_Touch(action, x, y) when that sub exists. */
public class PanelWrapper extends ViewWrapper<BALayout> {
	/**
	 * Only the Touch event is wired here; B4A panels also raise Click and LongClick.
	 */
	public void Initialize(final BA ba, String eventName) {
		view = new BALayout(ba.context);
		final String event = eventName.toLowerCase() + "_touch";
		if (ba.htSubs.containsKey(event))
			view.setOnTouchListener((v, m) -> Boolean.TRUE.equals(ba.raiseEvent(v, event, m.getActionMasked(), m.getX(), m.getY())));
	}

	public void AddView(View v, int left, int top, int width, int height) {
		view.addView(v, new BALayout.LayoutParams(left, top, width, height));
	}
}
