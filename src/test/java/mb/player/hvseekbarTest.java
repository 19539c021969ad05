/*
 * Builds a bare hvseekbar on main's activity with the test itself as the event target, so the
 * bar's value changes land in changes through _bar_valuechanged. Touches go straight to the bar's
 * touch panel, and cursor() reads the cursor's layout position to check where a value is drawn.
 */
package mb.player;

import static org.junit.Assert.*;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BALayout;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seek bar as a control inside main, horizontal and vertical: layout, values, clamped touches. */
@RunWith(RobolectricTestRunner.class)
public class hvseekbarTest {
	final ArrayList<Integer> changes = new ArrayList<Integer>();
	hvseekbar bar;

	/**
	 * The name matches the event name bar given to _initialize with this object as target.
	 */
	public void _bar_valuechanged(int value) {
		changes.add(value);
	}

	@Before
	public void open() throws Exception {
		main m = host.launch();
		bar = new hvseekbar();
		bar._initialize(main.processBA, this, m._activity.getObject(), "bar");
	}

	/**
	 * Action codes: 0 is down, 1 is up and 2 is move, sent at the given panel coordinates.
	 */
	void touch(int action, float x, float y) {
		bar._touchpanel.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	BALayout.LayoutParams cursor() {
		return (BALayout.LayoutParams) bar._cursor.getObject().getLayoutParams();
	}

	@Test
	public void horizontalWithDefaultsMapsAndClampsTouches() throws Exception {
		bar._setrange(0, 100, 25);
		bar._layoutpanels(0, 0, 300, 40, bar._orientation_horizontal());
		assertEquals(25, bar._getvalue());
		// 70 is a quarter of 280, which is the 300 width less 20. The top of 10 centres 20 in a
		// height of 40.
		assertEquals(70, cursor().left);
		assertEquals(10, cursor().top);
		assertEquals(0xFF888888, bar._trackcolor);
		assertEquals(10, bar._cornerradius);
		// Setting the range and laying out raise no change event.
		assertTrue(changes.isEmpty());
		touch(0, 150, 0);
		// x 150 on a width of 300 gives 50 out of 100.
		assertEquals(50, bar._getvalue());
		touch(2, 500, 0);
		// The move to 500 clamps to 100 and the lift at -20 clamps to 0, so changes ends as 50,
		// 100, 0.
		touch(1, -20, 0);
		assertEquals(0, bar._getvalue());
		assertEquals(0, cursor().left);
		assertEquals("[50, 100, 0]", changes.toString());
	}

	@Test
	public void verticalWithSettersGrowsUpwards() throws Exception {
		bar._setcursorstyle(bar._cursortype_rectangle(), 20, 30, 4);
		assertEquals(4, bar._cornerradius);
		// The rectangle style keeps the radius 4. After the rounded style, the layout gives 10, so
		// the radius passed in does not hold for a rounded cursor.
		bar._setcursorstyle(bar._cursortype_rounded(), 20, 30, 4);
		bar._setappearance(1, 2, 0xFF00FF00, 0xFFFF0000, 5);
		bar._setrange(0, 10, 0);
		bar._layoutpanels(0, 0, 40, 300, bar._orientation_vertical());
		assertEquals(10, bar._cornerradius);
		// Value 0 on a vertical bar puts the cursor at the bottom: 300 less its 30 height gives
		// 270.
		assertEquals(270, cursor().top);
		View cursor = bar._cursor.getObject();
		touch(0, 20, 15);
		// y 15 near the top gives the maximum, 10, because vertical values grow upwards.
		assertEquals(10, bar._getvalue());
		assertEquals(0, cursor().top);
		// The cursor is red at the maximum and green at 0, the two colours given to
		// _setappearance.
		assertEquals(0xFFFF0000, ((GradientDrawable) cursor.getBackground()).getColor().getDefaultColor());
		touch(1, 20, 400);
		assertEquals(0, bar._getvalue());
		assertEquals(0xFF00FF00, ((GradientDrawable) cursor.getBackground()).getColor().getDefaultColor());
	}
}
