package com.zalrozo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalrozo.app.activity.ActivityLogin;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** Starts the replacement server before the app's classes load; helpers to wait for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		SanBoxServer.start(0);
	}

	/** Runs the main looper until the condition holds (background work comes back through it). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	/** Starts the activity of the intent that the given activity started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in on the login screen as a user does; returns the screen. */
	protected static ActivityLogin login(String mobile, String password) throws Exception {
		final ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.et_mobile_number)).setText(mobile);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		final CharSequence before = ShadowToast.getTextOfLatestToast();
		activity.findViewById(R.id.btn_login).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing() || ShadowToast.getTextOfLatestToast() != before;
			}
		});
		return activity;
	}

	protected static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalrozo.app");
	}
}
