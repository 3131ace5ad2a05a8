/*
 * Runs message and banner flows as seeded users, checking both the screens and the server's
 * records read back through ws. The comment-message test opens a work and posts a reply. The
 * system-message test creates a course through the server to get an approval message and deletes
 * the course in a finally block. The banner test taps each banner page and calls the banner
 * screen's JavaScript bridge handlers, reading their answers as the WebView's last loaded URL. The
 * tall screen qualifier lets each list lay out all its rows, so rows can be found by their text.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityNewsList;
import com.zalrozo.app.activity.ActivityNewsPinlun;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Messages from the mine tab, and the home banners with the banner page's bridge; the tall screen lays out every row. */
@Config(qualifiers = "w360dp-h4000dp")
public class MessagesTest extends AppTest {

	@Test
	public void aCommentMessageOpensItsWorkShowsTheRepliedCommentAndTakesAReply() throws Exception {
		login("13800000002", "123456");
		ActivityNewsList news = messages(host());
		news.findViewById(R.id.rl_pinglun).performClick();
		ActivityNewsPinlun comments = next(news, ActivityNewsPinlun.class);
		AdapterView<?> list = (AdapterView<?>) comments.findViewById(R.id.lv_pinlun);
		waitFor(list, "做得真好!"); // 陶陶妈妈's comment on 小画家乐乐's work
		// her reply to 小画家乐乐's comment on her course shows that comment under it
		String reply = texts(row(list, "谢谢喜欢~"), new StringBuilder()).toString();
		// The reply row shows the replied comment's author and text before its own, each followed
		// by a bar.
		assertTrue(reply, reply.contains("|小画家乐乐:|小刺猬太可爱了!|小画家乐乐:|谢谢喜欢~|"));

		// Tapping the photo starts the work detail screen for homework 1, the work the comment is
		// about.
		row(list, "做得真好!").findViewById(R.id.iv_photo).performClick();
		Intent work = shadowOf(comments).getNextStartedActivity();
		assertEquals(ActivityHomeWorkDetail.class.getName(), work.getComponent().getClassName());
		assertEquals(1, work.getIntExtra("homeworkId", 0));

		row(list, "谢谢喜欢~").findViewById(R.id.tv_huifu).performClick();
		final ActivityReply answer = next(comments, ActivityReply.class);
		answer.findViewById(R.id.tv_right).performClick(); // nothing written: nothing sent
		// After idling, the reply screen is still open, so the empty reply was not sent.
		idle();
		assertFalse(answer.isFinishing());
		// The nanosecond suffix makes the text unique, so the newest comment can match only this
		// run's reply.
		String text = "不客气" + System.nanoTime();
		((EditText) answer.findViewById(R.id.et_reply)).setText(text);
		answer.findViewById(R.id.tv_right).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer.isFinishing();
			}
		});
		// Course 1's first page is read back, and its first entry must be the reply just sent, so
		// the list comes newest first.
		Map<?, ?> newest = (Map<?, ?>) ws("courseCommentsList", answer, "courseId", 1, "pageIndex", 0, "pageSize", 10).getResults().get(0);
		assertEquals(text, newest.get("content"));
	}

	@Test
	public void aSystemMessageAboutACourseOpensItAndLeavingClearsTheTip() throws Exception {
		final Activity me = login("13800000002", "123456");
		String title = "审核课程" + System.nanoTime();
		// The course gets a unique title and an image on the sandbox server's own address; the
		// test then expects an approval message naming it.
		final int course = Integer.parseInt(ws("createCourse", me, "title", title, "intro", "简介", "imgurl",
				System.getProperty("sanbox.url") + "/sanbox/files/c1.png", "ageLevel", 1, "categoryId", 1, "effects", "[{\"id\":1}]",
				"steps", "[{\"title\":\"1\",\"intro\":\"一步\"}]").getDataValueStr("courseId"));
		// The finally block deletes the course even when a check fails.
		try {
			final ActivityHomePageFragment host = host();
			final ActivityNewsList news = messages(host);
			// The new-information dot is showing while the message is unread.
			assertEquals(View.VISIBLE, host.findViewById(R.id.iv_new_info).getVisibility());
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return text(news, R.id.tv_tixing_info).length() > 0;
				}
			});
			assertEquals(title, text(news, R.id.tv_tixing_info));
			news.findViewById(R.id.rl_tixing).performClick();
			ActivityNewsPinlun sys = next(news, ActivityNewsPinlun.class);
			AdapterView<?> list = (AdapterView<?>) sys.findViewById(R.id.lv_pinlun);
			waitFor(list, "恭喜!您的教程审核通过啦! " + title);
			row(list, title).findViewById(R.id.rl_huifu).performClick();
			Intent opened = shadowOf(sys).getNextStartedActivity();
			assertEquals(ActivityCourseDetails.class.getName(), opened.getComponent().getClassName());
			assertEquals(course, opened.getIntExtra("courseId", 0));

			// Leaving takes the system list's back button and then a back key on the message
			// screen.
			sys.findViewById(R.id.rl_back).performClick();
			news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The server's unread count can come back as 0 or 0.0, and the wait ends on either.
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return ws("getSelfUserInfo", me).getDataValueStr("newMessageCount").matches("0(\\.0)?");
				}
			});
			// Switching tabs away and back makes the mine tab show the count again, and the dot
			// must then disappear.
			host.findViewById(R.id.tv_tab_home).performClick();
			host.findViewById(R.id.tv_tab_mine).performClick();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return host.findViewById(R.id.iv_new_info).getVisibility() == View.GONE;
				}
			});
		} finally {
			ws("deleteCourse", me, "courseId", course);
		}
	}

	@Test
	public void aHomeBannerOpensItsCourseWorkOrPageWhoseBridgeCallsAreAnswered() throws Exception {
		Activity me = login("13800000001", "123456");
		ActivityHomePageFragment host = host();
		// The ViewPager sits two levels down, inside ll_banner's first child.
		final ViewPager banners = (ViewPager) ((ViewGroup) ((ViewGroup) host.findViewById(R.id.ll_banner)).getChildAt(0)).getChildAt(0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getChildCount() == 3; // the first banner and the pages beside it
			}
		});
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Each page is tapped once and the intent it starts is kept by short class name; two pages
		// opening the same screen would leave one entry.
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
			Intent intent = shadowOf(host).getNextStartedActivity();
			opened.put(intent.getComponent().getShortClassName(), intent);
		}
		assertEquals(1, opened.get(".activity.ActivityCourseDetails").getIntExtra("courseId", 0)); // openCourse1
		assertEquals(1, opened.get(".activity.ActivityHomeWorkDetail").getIntExtra("homeworkId", 0)); // openHomeWork1
		Intent page = opened.get(".activity.ActivityBanner");
		assertTrue(page.getStringExtra("url").endsWith("/sanbox/files/b3.png"));

		// The page's intent, with its url extra, starts the banner screen directly.
		ActivityBanner banner = Robolectric.buildActivity(ActivityBanner.class, page).setup().get();
		assertEquals("亲子手工周", text(banner, R.id.tv_title));
		BridgeWebView web = findWeb(banner.getWindow().getDecorView());
		// A bridge handler answers by loading a javascript: URL that calls the named callback, so
		// the last loaded URL holds the answer, here with the user's token inside escaped JSON.
		web.callHandler("getInfo", "", "onInfo");
		idle();
		String answer = shadowOf(web).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:onInfo(\"{") && answer.contains("\\\"token\\\":\\\"" + SharedPreferenceUtils.getToken(me) + "\\\""));
		web.callHandler("openCourse", "{\"id\":2}", "onOpen");
		idle();
		// errorCode 9000 is the success answer, and the handler also starts course 2's details.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:onOpen(\"{\\\"errorCode\\\":9000"));
		Intent course = shadowOf(banner).getNextStartedActivity();
		assertEquals(ActivityCourseDetails.class.getName(), course.getComponent().getClassName());
		assertEquals(2, course.getIntExtra("courseId", 0));
		web.callHandler("openCourse", "", "onOpen"); // a page's call without an id opens nothing
		idle();
		assertNull(shadowOf(banner).getNextStartedActivity());
		web.loadUrl("http://elsewhere.example/page"); // a page of another server gets no token
		web.callHandler("getInfo", "", "onInfo");
		idle();
		// No javascript: answer is loaded, so the page's own URL stays the last one.
		assertEquals("http://elsewhere.example/page", shadowOf(web).getLastLoadedUrl());
	}

	/** The mine tab's messages entry and the screen it opens. */
	private static ActivityNewsList messages(final ActivityHomePageFragment host) throws Exception {
		// Waits for the nickname, so the mine tab has loaded before its messages entry is tapped.
		host.findViewById(R.id.tv_tab_mine).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(host, R.id.tv_nickname).length() > 0;
			}
		});
		host.findViewById(R.id.rl_msg).performClick();
		return next(host, ActivityNewsList.class);
	}

	/**
	 * Builds the request map from alternating names and values: ("courseId", 1) gives
	 * {courseId=1}. An odd count throws ArrayIndexOutOfBoundsException, and a name that is not a
	 * String throws ClassCastException.
	 */
	private static WsResult ws(String service, Activity activity, Object... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		return Utils.getWsResult(service, map, activity);
	}

	/**
	 * Searches the view tree depth first and returns the first BridgeWebView in child order, or
	 * null when there is none.
	 */
	private static BridgeWebView findWeb(View view) {
		if (view instanceof BridgeWebView) {
			return (BridgeWebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			BridgeWebView web = findWeb(((ViewGroup) view).getChildAt(i));
			if (web != null) {
				return web;
			}
		}
		return null;
	}
}
