package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's Spinner: a choice raises <name>_ItemClick(position, value). */
public class SpinnerWrapper extends ViewWrapper<Spinner> {
	ArrayAdapter<String> items;

	public void Initialize(final BA ba, String eventName) {
		view = new Spinner(ba.context);
		items = new ArrayAdapter<String>(ba.context, android.R.layout.simple_spinner_item);
		view.setAdapter(items);
		final String event = eventName.toLowerCase() + "_itemclick";
		view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				ba.raiseEvent(view, event, position, items.getItem(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void Add(String item) {
		items.add(item);
	}
}
