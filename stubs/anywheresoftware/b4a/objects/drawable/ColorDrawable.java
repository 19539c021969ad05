package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Stands in for the B4A runtime's ColorDrawable: a solid colour with rounded corners. */
public class ColorDrawable {
	GradientDrawable drawable;

	public void Initialize(int color, int cornerRadius) {
		drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(cornerRadius);
	}

	public Drawable getObject() {
		return drawable;
	}
}
