package com.zalrozo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** Starts the replacement server before the app's classes load; helpers to wait for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		SanBoxServer.start(0);
	}

	/** Each test is a new run of the app: the screens of earlier tests get none of its events. */
	@Before
	public void newEventBus() {
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	/**
	 * The test's dialogs and windows close, so that its screens lay nothing out once it is over, and the requests and image loads
	 * that it left running answer within it, not on the next test's main looper before that test's app exists.
	 */
	@After
	public void closeWindowsAndFinishBackgroundWork() throws Exception {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss(); // so that the app's own later dismiss() finds it closed
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (working()) {
					return false;
				}
				shadowOf(Looper.getMainLooper()).idle(); // what the finished work posted
				return !working();
			}
		});
	}

	/** Whether a thread of the app or of its image loader is at work (an idle pool thread waits in getTask). */
	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(t.getValue());
			if (t.getKey() != Thread.currentThread() && !stack.contains("ThreadPoolExecutor.getTask")
					&& (stack.contains("com.zalrozo.app.") || stack.contains("com.nostra13."))) {
				return true;
			}
		}
		return false;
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

	/** Lets the splash store the server's ads, skips it, and starts the tab host it opens. */
	protected static ActivityHomePageFragment host() throws Exception {
		EventBus.getDefault().removeAllStickyEvents(); // a new start of the app has none from earlier tests
		Intent launch = launcher();
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return splash.findViewById(R.id.btn).getVisibility() == View.VISIBLE;
			}
		});
		splash.findViewById(R.id.btn).performClick();
		return next(splash, ActivityHomePageFragment.class);
	}

	protected static void idle() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	protected static void waitFor(final AdapterView<?> list, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(text);
			}
		});
	}

	/** Drags the list down from its top in small steps and lets go, as a pull-to-refresh. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 1000; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** The laid-out row of the list that shows the text. */
	protected static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), new StringBuilder()).toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the views under root that show exactly this text. */
	protected static void click(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the list's laid-out rows: '|' after each view's text, a line for each row. */
	protected static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts(list.getChildAt(i), out).append('\n');
		}
		return out.toString();
	}

	protected static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Taps the laid-out row of the list that shows the text, as a user does. */
	protected static void tapRow(AdapterView<?> list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The server's answer to a call made with the app's token. */
	protected static WsResult ws(Context ctx, String service, Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return Utils.getWsResult(service, map, ctx);
	}

	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	protected static void waitForToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the view's background is the drawable, as the app sets an icon's state. */
	protected static void waitForBackground(final View view, final int drawable) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
