package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrozo.app.activity.ActivityHomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class StartTest extends AppTest {

	@Test
	public void splashOpensTheHomePage() throws Exception {
		Intent launch = launcher();
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityHomePageFragment.class.getName(), home.getComponent().getClassName());
		ActivityHomePageFragment host = Robolectric.buildActivity(ActivityHomePageFragment.class, home).setup().get();
	}
}
