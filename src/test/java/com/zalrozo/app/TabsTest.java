/*
 * Exercises the home page's four tabs against SanBoxServer's data: each test gets the page from
 * host(), switches tabs by clicking the tab views, and waits with idleUntil or waitFor until the
 * expected text appears. Tests that need a user log in before opening the page. Assertions compare
 * strings built by rows(...), where each list row sits on its own line and its texts are joined by
 * "|". Tests that empty a server table restore it in a finally block, because the tables are
 * shared by all tests.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** The four tabs of the home page, filled from the replacement server; the tall screen lays out every row. */
@Config(qualifiers = "w360dp-h4000dp")
public class TabsTest extends AppTest {

	@Test
	public void homeShowsBannersAndCardsAndAPullReloadsThem() throws Exception {
		ActivityHomePageFragment host = host();
		final AdapterView<?> feed = (AdapterView<?>) host.findViewById(R.id.lv_course_user);
		// Assumes ll_banner's first child is a layout whose first child is the pager, the shape
		// CycleViewPager.getView builds.
		final ViewPager banners = (ViewPager) ((ViewGroup) ((ViewGroup) host.findViewById(R.id.ll_banner)).getChildAt(0)).getChildAt(0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the feed and the banner adapter must be in place before asserting, so
				// neither is read before it has arrived.
				return rows(feed).contains("by 陶陶妈妈") && banners.getAdapter() != null;
			}
		});
		assertEquals(3 + 2, banners.getAdapter().getCount()); // the seed's banners and a copy at each end
		String rows = rows(feed);
		assertTrue(rows, rows.contains("闪闪头条: 亲子手工周开始啦")); // the type 103 ad the splash stored
		assertTrue(rows, rows.contains("\n彩泥小刺猬|by 陶陶妈妈|") && rows.contains("\n树叶拼贴画|by 小画家乐乐|"));
		assertTrue(rows, rows.contains("\n小盆栽种植|by 园艺爸爸|") && rows.contains("\n+ 关注|园艺爸爸|"));
		// once logged in, a pull shows the feed again with whom the user follows
		login("13800000001", "123456");
		pull(feed);
		waitFor(feed, "已关注|园艺爸爸|");
		// startsWith: a page asked for while the pull scrolls can come back after the refresh, a second copy
		assertTrue(rows(feed).startsWith(rows.replace("+ 关注|园艺爸爸|", "已关注|园艺爸爸|")));
	}

	@Test
	public void homeWithoutBannersStillShowsTheCards() throws Exception {
		List<Object> banners = SanBoxServer.table("banners");
		List<Object> saved = new ArrayList<Object>(banners);
		// With no banners served, the test passes only if the cards still load.
		banners.clear();
		try {
			waitFor((AdapterView<?>) host().findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		} finally {
			// saved is a copy taken before clear(), so addAll puts back exactly the seed rows.
			banners.addAll(saved);
		}
	}

	@Test
	public void tutorialsListCoursesAndACategoryNarrowsThem() throws Exception {
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_course).performClick();
		final AdapterView<?> list = (AdapterView<?>) host.findViewById(R.id.lv_zuopin);
		waitFor(list, "彩泥小刺猬");
		String rows = rows(list);
		assertTrue(rows, rows.contains("树叶拼贴画") && rows.contains("小盆栽种植"));
		// The category button is the first child of expandtab_view; its text starts as the
		// all-categories label.
		TextView category = (TextView) ((ViewGroup) host.findViewById(R.id.expandtab_view)).getChildAt(0);
		assertEquals("全部分类", category.getText().toString());
		category.performClick();
		// Idling lets the popup open before Robolectric's latest popup window is read.
		idle();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拼图拼贴");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for a card outside the picked category to vanish shows the filtered list
				// has replaced the full one.
				return !rows(list).contains("彩泥小刺猬");
			}
		});
		rows = rows(list);
		// The collage course belongs to the picked category and the potted-plant course does not.
		assertTrue(rows, rows.contains("树叶拼贴画") && !rows.contains("小盆栽种植"));
		assertEquals("拼图拼贴", category.getText().toString());
	}

	@Test
	public void aCategoryIconOnTheHomePageOpensTheTutorialsFiltered() throws Exception {
		ActivityHomePageFragment host = host();
		waitFor((AdapterView<?>) host.findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		View icon = host.findViewById(R.id.iv_jigsaw_puzzle);
		long t = SystemClock.uptimeMillis();
		// A real down and up pair 50 ms apart at (5, 5) reaches a touch listener on the icon;
		// performClick would only reach a click listener.
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// The course tab is already selected right after the up event, before any idling.
		assertTrue(host.findViewById(R.id.tv_tab_course).isSelected());
		final AdapterView<?> list = (AdapterView<?>) host.findViewById(R.id.lv_zuopin);
		waitFor(list, "树叶拼贴画");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list).contains("彩泥小刺猬");
			}
		});
		assertFalse(rows(list).contains("小盆栽种植"));
	}

	@Test
	public void worksShowTheGridAndTheFollowedFeedTakesAComment() throws Exception {
		// Logging in before host() makes the works tab and the followed feed load for that user.
		login("13800000001", "123456");
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_homework).performClick();
		AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.gv_homework);
		waitFor(grid, "我的彩泥小刺猬");
		String rows = rows(grid);
		assertTrue(rows, rows.contains("树叶小狐狸完成啦") && rows.contains("阳台上的多肉"));

		host.findViewById(R.id.tv_attention).performClick();
		AdapterView<?> feed = (AdapterView<?>) host.findViewById(R.id.rlv_attention);
		waitFor(feed, "发布了教程《小盆栽种植》");
		rows = rows(feed);
		// 陶陶妈妈 follows 园艺爸爸, not 小画家乐乐: his posts, hers, and 小画家乐乐's work only as one she commented on
		assertTrue(rows, rows.contains("园艺爸爸|2016-05-05 11:20:00|发布了作品|树叶小狐狸完成啦|"));
		assertTrue(rows, rows.contains("陶陶妈妈|2016-05-06 08:45:00|发布了作品|阳台上的多肉|"));
		assertTrue(rows, rows.contains("陶陶妈妈|评论过|小画家乐乐|"));
		assertFalse(rows, rows.contains("树叶拼贴画"));

		String before = texts(row(feed, "我的彩泥小刺猬"), new StringBuilder()).toString();
		// The regex keeps only the digits of the count; "…查看所有4条评论>>…" gives 4, and (?s) lets .*
		// cross the row's line breaks. Without such a label the whole text stays and parseInt
		// throws.
		int count = Integer.parseInt(before.replaceAll("(?s).*查看所有(\\d+)条评论.*", "$1"));
		row(feed, "我的彩泥小刺猬").findViewById(R.id.iv_comment).performClick();
		assertEquals(View.VISIBLE, host.findViewById(R.id.rl_edit).getVisibility());
		// The nanoTime suffix makes the comment unique, so waitFor cannot match one left by an
		// earlier run against the same server data.
		String comment = "好可爱" + System.nanoTime();
		((EditText) host.findViewById(R.id.et)).setText(comment);
		host.findViewById(R.id.tv_send).performClick();
		waitFor(feed, "陶陶妈妈:" + comment);
		assertEquals(View.GONE, host.findViewById(R.id.rl_edit).getVisibility());
		// With count 4 the label must now read "查看所有5条评论>>".
		assertTrue(rows(feed), rows(feed).contains("查看所有" + (count + 1) + "条评论>>"));
		// reloaded from the server, the comment comes first
		pull(feed);
		// After the reload the new comment directly follows the count label in that row.
		waitFor(feed, "查看所有" + (count + 1) + "条评论>>|陶陶妈妈:" + comment + "|");
	}

	@Test
	public void worksShowTheLastCategoryPickedWhileTheOneBeforeStillLoads() throws Exception {
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_homework).performClick();
		final AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.gv_homework);
		AdapterView<?> categories = (AdapterView<?>) host.findViewById(R.id.horizon_listview);
		waitFor(grid, "树叶小狐狸完成啦");
		waitFor(categories, "小小园艺");
		// No idling between the two taps, so the first category's request is still pending when
		// the second is made.
		tapRow(categories, "拼图拼贴");
		tapRow(categories, "小小园艺"); // before the first one's works come back
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(grid).contains("阳台上的多肉") && !rows(grid).contains("树叶小狐狸完成啦");
			}
		});
		// The extra idle lets a late answer to the first request arrive; the grid must still show
		// no work from that category.
		idle();
		assertFalse(rows(grid), rows(grid).contains("树叶小狐狸完成啦") || rows(grid).contains("我的彩泥小刺猬"));
	}

	@Test
	public void mineShowsTheUsersFigures() throws Exception {
		login("13800000001", "123456");
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_mine).performClick();
		final TextView nickname = (TextView) host.findViewById(R.id.tv_nickname);
		final TextView gold = (TextView) host.findViewById(R.id.tv_gold_number);
		// The expected amount comes straight from the server's goldInfo, so the test follows
		// whatever the seed holds.
		final String amount = Utils.getWsResult("goldInfo", new HashMap<String, Object>(), host).getDataValueStr("validAmount");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nickname.getText().toString().equals("陶陶妈妈") && gold.getText().toString().equals(amount); // the layout's own figure is 0
			}
		});
		WsResult me = Utils.getWsResult("getSelfUserInfo", new HashMap<String, Object>(), host);
		assertEquals("喜欢和孩子一起玩彩泥", text(host, R.id.tv_signature));
		assertEquals(me.getDataValueStr("favoriteNum"), text(host, R.id.tv_collection_number));
		assertEquals(me.getDataValueStr("starNum"), text(host, R.id.tv_care_number));
		assertEquals(me.getDataValueStr("fansNum"), text(host, R.id.tv_fans_number));
		// Logged in, opening the mine tab must not start the login screen.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void mineOpensTheLoginWhenLoggedOut() throws Exception {
		final ActivityHomePageFragment host = host();
		waitFor((AdapterView<?>) host.findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		assertNull(shadowOf(host).peekNextStartedActivity()); // not while the tab is hidden
		host.findViewById(R.id.tv_tab_mine).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host).peekNextStartedActivity() != null;
			}
		});
		// getNext consumes the started intent, unlike the peek calls before it.
		assertEquals(ActivityLogin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
