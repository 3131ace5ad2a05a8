/*
 * Lets the user drag the whole screen layout vertically with a finger. On each move event, the
 * layout's top and bottom shift by the vertical distance since the previous event, and horizontal
 * motion is ignored. startx and starty hold the last raw touch position; they are set on the down
 * event and reset after every move.
 */
package com.zalrozo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.RelativeLayout;

public class MainActivity extends Activity implements OnTouchListener {

	RelativeLayout rl_all;
	int startx = 0;
	int starty = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_all.setOnTouchListener(this);

	}

	public boolean onTouch(View v, MotionEvent event) {
		int l = 0;
		int r = 0;
		int t = 0;
		int b = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startx = (int) event.getRawX();
			starty = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int dx = x - startx;
			int dy = y - starty;
			l = rl_all.getLeft();
			r = rl_all.getRight();
			t = rl_all.getTop();
			b = rl_all.getBottom();
			// Vertical offset is capped at 50 pixels per move event
			if (dy > 50) {
				// Only downward moves are capped. For example, dy = 80 shifts the layout by 50,
				// while dy = -80 shifts it up by the full 80 pixels.
				rl_all.layout(l, 50 + t, r, 50 + b);
			} else {
				rl_all.layout(l, dy + t, r, dy + b);
			}

			// Storing the current point makes the next dy relative to the previous move event
			// rather than to the down point, so the shifts add up across events.
			startx = (int) event.getRawX();
			starty = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			rl_all.layout(rl_all.getLeft(), rl_all.getTop(), rl_all.getRight(), rl_all.getBottom());
			break;
		}
		return false;
	}

}
