/*
 * Runs the launcher activity under Robolectric and checks that it hands over to the home page,
 * with and without a splash ad. splashUntilNext builds whatever activity the launcher intent
 * names, idles until that activity has started another one, and asserts the next one is
 * ActivityHomePageFragment. The second test edits the live "ads" table of SanBoxServer, which
 * every test shares, and puts the seed back in a finally block.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrozo.app.activity.ActivityHomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

public class StartTest extends AppTest {

	/** Starts the launcher activity and waits until it opens the next screen. */
	private static Activity splashUntilNext() throws Exception {
		Intent launch = launcher();
		// Loading the class named in the launcher intent follows the manifest's launcher;
		// asSubclass throws ClassCastException if that class is not an Activity.
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Robolectric's peek does not consume the started intent, so next() can still take
				// it afterwards.
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		assertEquals(ActivityHomePageFragment.class.getName(),
				shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
		return splash;
	}

	@Test
	public void splashShowsTheAdThenOpensTheHomePage() throws Exception {
		long start = System.currentTimeMillis();
		Activity splash = splashUntilNext();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btn).getVisibility());
		// The wall-clock time around splashUntilNext must reach 2000 ms, so a splash that shows an
		// ad may not hand over sooner.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		ActivityHomePageFragment home = next(splash, ActivityHomePageFragment.class);
		assertTrue(home.findViewById(R.id.tv_tab_home).isSelected());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void splashWithoutAnAdGoesStraightOn() throws Exception {
		// The list is edited in place, so the server serves the changed table; saved is copied
		// before any removal.
		List<Object> ads = SanBoxServer.table("ads");
		List<Object> saved = new ArrayList<Object>(ads);
		// Going backwards keeps the indices still to visit valid; removing index 1 of three leaves
		// index 0 where it was.
		for (int i = ads.size() - 1; i >= 0; i--) {
			if (((Number) ((Map<String, Object>) ads.get(i)).get("type")).intValue() == 101) {
				ads.remove(i);
			}
		}
		try {
			Activity splash = splashUntilNext();
			assertEquals(View.GONE, splash.findViewById(R.id.btn).getVisibility());
		} finally {
			// Clearing and refilling the same list object restores the seed for later tests.
			ads.clear();
			ads.addAll(saved);
		}
	}
}
