package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;

import anywheresoftware.b4a.BALayout;

/** Stands in for the B4A runtime: what every view wrapper has. Its size is the one it was laid out with. */
public class ViewWrapper<T extends View> {
	T view;

	public T getObject() {
		return view;
	}

	public void setObject(T view) {
		this.view = view;
	}

	public int getHeight() {
		return view.getLayoutParams().height;
	}

	public void SetLayout(int left, int top, int width, int height) {
		view.setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
	}

	public void setColor(int color) {
		view.setBackgroundColor(color);
	}

	public void setBackground(Drawable d) {
		view.setBackground(d);
	}

	public void setElevation(float e) {
		view.setElevation(e);
	}

	public void Invalidate() {
		view.invalidate();
	}
}
