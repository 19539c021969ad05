package anywheresoftware.b4a.objects;

import android.widget.ToggleButton;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's ToggleButton: a change of state raises <name>_CheckedChange(checked). */
public class ToggleButtonWrapper extends ViewWrapper<ToggleButton> {
	public void Initialize(final BA ba, String eventName) {
		view = new ToggleButton(ba.context);
		final String event = eventName.toLowerCase() + "_checkedchange";
		view.setOnCheckedChangeListener((b, checked) -> ba.raiseEvent(b, event, checked));
	}

	public boolean getChecked() {
		return view.isChecked();
	}

	public void setChecked(boolean checked) {
		view.setChecked(checked);
	}

	/** The word shown in both states. */
	public void setText(String text) {
		view.setTextOn(text);
		view.setTextOff(text);
		view.setText(text);
	}
}
