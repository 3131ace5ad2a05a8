/*
 * Checks MainActivity's drag handling by sending move events straight to rl_all.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void dragMovesTheLayoutDownAtMostFiftyPixelsAMove() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RelativeLayout rl_all = (RelativeLayout) activity.findViewById(R.id.rl_all);
		rl_all.layout(0, 100, 200, 300);

		// From top 100, a move to raw y 30 shifts the layout 30 down to 130, and the bottom
		// follows, keeping the height at 200.
		move(rl_all, 30);
		assertEquals(130, rl_all.getTop());
		assertEquals(330, rl_all.getBottom());

		// Raw y 500 is a jump of 470, but the top moves only 50 further, to 180.
		move(rl_all, 500);
		assertEquals(180, rl_all.getTop());
	}

	private static void move(RelativeLayout view, float rawY) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_MOVE is sent, with no down event before it.
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, rawY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
