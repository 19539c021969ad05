package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;

/** Stands in for the B4A runtime's ImageView. */
public class ImageViewWrapper extends ViewWrapper<ImageView> {
	/**
	 * The event name is ignored, so no Click or LongClick events are raised, unlike B4A's
	 * ImageView.
	 */
	public void Initialize(BA ba, String eventName) {
		view = new ImageView(ba.context);
	}

	public void setBitmap(Bitmap b) {
		view.setImageBitmap(b);
	}
}
