package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Stands in for the B4A runtime's Canvas: it draws into a bitmap of the view's size that the view shows. */
public class CanvasWrapper {
	Canvas canvas;

	public void Initialize(View v) {
		Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(b);
		v.setBackground(new BitmapDrawable(v.getResources(), b));
	}

	public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStrokeWidth(strokeWidth);
		canvas.drawLine(x1, y1, x2, y2, p);
	}
}
