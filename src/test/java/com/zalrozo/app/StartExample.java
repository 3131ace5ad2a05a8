/*
 * Starts the app the way a launcher does and waits for the splash screen to hand over to the home
 * screen. It then prints the home screen's visible texts and saves a 720×1280 screenshot to
 * target/start.png. Native graphics mode makes drawing produce real pixels.
 */
package com.zalrozo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.activity.ActivityHomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start example (not part of the test run): starts the app from its launcher as the
 * host does, lets the splash pass, prints what the home screen shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

	@Test
	public void start() throws Exception {
		// The launch intent names the launcher activity, which is built by class name with that
		// same intent.
		Intent launch = launcher();
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("started " + splash.getClass().getName());
		// peek leaves the started intent in place, so next can still take the home screen from it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		final ActivityHomePageFragment home = next(splash, ActivityHomePageFragment.class);
		// Forty passes, each calling idleUntil with a condition already met and then sleeping 50
		// ms, give the home screen about two seconds to load.
		for (int i = 0; i < 40; i++) {
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			});
			Thread.sleep(50);
		}
		View root = home.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 720×1280, so print and draw see real
		// sizes.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the stream is closed after compressing at
		// quality 100.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	/**
	 * Walks the tree depth first, skipping each view that isn't visible along with its children,
	 * and prints each non-empty TextView indented one space per level.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + " ");
			}
		}
	}
}
