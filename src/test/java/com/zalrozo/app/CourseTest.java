/*
 * Drives the course screens by tapping their views and waiting for lists, labels and toasts to
 * change, then cross-checks the server's state with synchronous Utils.getWsResult calls. The like,
 * favourite, follow and comment tests start from a user that newUser registers, so none of these
 * marks exist yet. The search and my-course tests log in fixed accounts instead. The private
 * helpers at the end register and log in a user, open a loaded course detail, pick the list of a
 * ViewPager page, and build one-entry parameter maps.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;

import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.HomePageSearchActivity;
import com.zalrozo.app.zstyle.activity.MCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Course search, course detail, comments and the user's own courses; the tall screen lays out every row. */
@Config(qualifiers = "w360dp-h4000dp")
public class CourseTest extends AppTest {

	@Test
	public void tutorialsSearchFindsCoursesAlsoAfterAnEmptyAnswer() throws Exception {
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_course).performClick();
		host.findViewById(R.id.tv_top_right).performClick();
		ActivityCourseSearch search = next(host, ActivityCourseSearch.class);
		// Searching with the keyword field empty is refused with a toast.
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
		final AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_course);
		find(search, "没有这种教程");
		// The list has no adapter until the first answer arrives, so the wait is on the adapter
		// itself; after that it holds zero rows.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		// A second search after the empty answer must still fill the same list: one course, which
		// opens with courseId 1.
		find(search, "刺猬");
		waitFor(list, "彩泥小刺猬");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("courseId", 0));
	}

	@Test
	public void courseDetailLikesOnceFavouritesFollowsAndOpensStepsWorksAndLikers() throws Exception {
		int me = newUser();
		ActivityCourseDetails detail = detail("树叶拼贴画");
		String likes = text(detail, R.id.tv_zannum);
		detail.findViewById(R.id.ll_zan).performClick();
		waitForToast("点赞成功");
		// The like label ends in 赞; stripping that suffix and adding one gives the expected label,
		// for example 12赞 becomes 12 + 1 = 13, then 13赞.
		assertEquals(likes, (Integer.parseInt(likes.replace("赞", "")) + 1) + "赞", text(detail, R.id.tv_zannum));
		likes = text(detail, R.id.tv_zannum);
		detail.findViewById(R.id.ll_zan).performClick(); // a second tap sends nothing
		waitForToast("您已点过赞!");
		assertEquals(likes, text(detail, R.id.tv_zannum));
		// This map is reused for server-side checks on the course that detail opened.
		Map<String, Object> course = id("courseId", 2);
		assertEquals("已经赞过了", Utils.getWsResult("likeCourse", course, detail).getErrorMessage());
		// The server's resultCount for the likers, with 赞 appended, must equal the label after the
		// one accepted like.
		assertEquals(likes, Utils.getWsResult("courseLikesList", course, detail).getDataValueStr("resultCount") + "赞");

		detail.findViewById(R.id.iv_favorite).performClick();
		waitForToast("收藏成功");
		// The favourites list for this parameter has one entry after favouriting and none after
		// the second tap removes it.
		assertEquals(1, Utils.getWsResult("courseListByFavorite", course, detail).getResults().size());
		detail.findViewById(R.id.iv_favorite).performClick();
		waitForToast("已取消收藏");
		assertEquals(0, Utils.getWsResult("courseListByFavorite", course, detail).getResults().size());

		// Follows are looked up by this new user's uid, so the list is empty before the tap.
		Map<String, Object> stars = id("uid", me);
		detail.findViewById(R.id.iv_guanzhu).performClick();
		waitForToast("关注成功");
		assertTrue(Utils.getWsResult("getStar", stars, detail).getResults().toString().contains("小画家乐乐"));
		detail.findViewById(R.id.iv_guanzhu).performClick();
		// Unfollowing asks for confirmation first; the neutral button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		waitForToast("已取消关注");
		assertEquals(0, Utils.getWsResult("getStar", stars, detail).getResults().size());

		AdapterView<?> steps = (AdapterView<?>) detail.findViewById(R.id.lv_course_step);
		// Tapping this step's image opens the photo viewer over all the step images: two in the
		// gallery, with position 1 selected for the tapped step.
		row(steps, "摆好形状后用胶水粘贴").findViewById(R.id.iv_buzou).performClick();
		ActivityBigPhoto big = next(detail, ActivityBigPhoto.class);
		Gallery gallery = (Gallery) big.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());

		detail.findViewById(R.id.iv_zuopin1).performClick();
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("homeworkId", 0)); // 园艺爸爸's 树叶小狐狸
		detail.findViewById(R.id.tv_zannum).performClick();
		ActivityStickUsers likers = next(detail, ActivityStickUsers.class);
		// The new user appears in the likers list in the same name(id) form that the comment rows
		// use.
		waitFor((AdapterView<?>) likers.findViewById(R.id.lv_user), "闪闪(" + me + ")");
	}

	@Test
	public void aCourseThatFailedToLoadTakesTheFavouriteTaps() throws Exception {
		// No course has id 99999, so loading fails with a toast; the two favourite taps must then
		// return without throwing and start nothing.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class).putExtra("courseId", 99999);
		ActivityCourseDetails detail = Robolectric.buildActivity(ActivityCourseDetails.class, gone).setup().get();
		waitForToast("教程不存在");
		detail.findViewById(R.id.iv_favorite_top).performClick();
		detail.findViewById(R.id.iv_favorite).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void homeSearchShowsOnlyTheAnswerForTheKeywordAndTypeNowShown() throws Exception {
		ActivityHomePageFragment host = host();
		// The home list is loaded before the search is opened.
		waitFor((AdapterView<?>) host.findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		host.findViewById(R.id.ll_search).performClick();
		HomePageSearchActivity search = next(host, HomePageSearchActivity.class);
		EditText words = (EditText) search.findViewById(R.id.et_search);
		words.setText("没有这种");
		// A keyword with no match shows the no-result view.
		idleUntil(visible(search.findViewById(R.id.tv_no_find)));
		words.setText("园"); // each letter typed searches; the answer for "园" comes after "园艺" is typed
		words.setText("园艺");
		AdapterView<?> courses = (AdapterView<?>) search.findViewById(R.id.rlv_course);
		waitFor(courses, "小盆栽种植");
		idle();
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// every occurrence; for example, a|小盆栽种植| splits into two pieces, giving one row.
		assertEquals(rows(courses), 1, rows(courses).split("小盆栽种植", -1).length - 1);
		assertEquals(View.GONE, search.findViewById(R.id.tv_no_find).getVisibility());

		words.setText("树叶"); // a course search, and before its answer the type changes to works
		search.findViewById(R.id.tv_homework).performClick();
		AdapterView<?> works = (AdapterView<?>) search.findViewById(R.id.gv_homework);
		waitFor(works, "树叶小狐狸完成啦");
		idle();
		// After switching to works, only the works answer for 树叶 fills the grid: one item, with no
		// late course answer mixed in.
		assertEquals(1, works.getAdapter().getCount());

		words.setText("园艺");
		search.findViewById(R.id.tv_user).performClick();
		AdapterView<?> users = (AdapterView<?>) search.findViewById(R.id.rlv_user);
		waitFor(users, "园艺爸爸");
		// The user search for 园艺 lists only the matching user, and that row opens uid 3.
		assertFalse(rows(users), rows(users).contains("陶陶妈妈"));
		View row = row(users, "园艺爸爸");
		users.performItemClick(row, users.getPositionForView(row), 0);
		assertEquals(3, shadowOf(search).getNextStartedActivity().getIntExtra("uid", 0));
	}

	@Test
	public void myCoursesByStatusPreviewAnUnpublishedOneAndEditIt() throws Exception {
		// This account has courses in several review states; getUserInfo below reads it as uid 2.
		login("13800000002", "123456");
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_mcourse).performClick();
		final MCourseActivity mine = next(host, MCourseActivity.class);
		final ViewPager pages = (ViewPager) mine.findViewById(R.id.vp_course);
		waitFor(page(pages, 0), "纸杯小兔子");
		String rows = rows(page(pages, 0));
		// Row texts join a row's fields with a vertical bar, so this checks a course's title and
		// category together.
		assertTrue(rows, rows.contains("毛毡小熊挂件") && rows.contains("树叶拼贴画|教程分类:拼图拼贴|"));
		// tv_on shows page 2, the one holding the course that is waiting for review.
		mine.findViewById(R.id.tv_on).performClick();
		waitFor(page(pages, 2), "毛毡小熊挂件");
		mine.findViewById(R.id.tv_on).performClick(); // the tab already shown: no second copy
		idle();
		// The whole page text is compared, so a second copy from the repeated tap would fail here.
		assertEquals("\n毛毡小熊挂件|教程分类:毛毡布艺|能力培养:创造力、劳动|2016-05-07 20:00:00|待审核|修改|\n", rows(page(pages, 2)));
		mine.findViewById(R.id.tv_fail).performClick();
		waitFor(page(pages, 3), "纸杯小兔子|教程分类:创意DIY|能力培养:创造力|2016-05-08 09:30:00|审核失败|修改|");
		// The test expects the adapter's count to exceed the course rows by one, leaving a single
		// failed course.
		assertEquals(1, page(pages, 3).getAdapter().getCount() - 1);

		// Tapping an unpublished course opens a browse preview instead of the detail screen.
		row(page(pages, 2), "毛毡小熊挂件").findViewById(R.id.rl_bg).performClick();
		final ActivityCourseBrowse preview = next(mine, ActivityCourseBrowse.class);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(preview, R.id.tv_title).equals("毛毡小熊挂件");
			}
		});
		WsResult me = Utils.getWsResult("getUserInfo", id("uid", 2), preview);
		// The author line is built from the server's course and work counts for uid 2.
		assertEquals(me.getDataValueStr("courseNum") + "教程 " + me.getDataValueStr("homeWorkNum") + "作品", text(preview, R.id.tv_coursenum));
		assertEquals("\"每天画一幅画\"", text(preview, R.id.tv_uintro));

		row(page(pages, 3), "纸杯小兔子").findViewById(R.id.tv_change).performClick();
		// The edit tap starts the editor only after asynchronous work, so the test waits for the
		// started activity.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(mine).peekNextStartedActivity() != null;
			}
		});
		ActivityCourseNew editor = next(mine, ActivityCourseNew.class);
		assertEquals("纸杯小兔子", text(editor, R.id.tv_titles));
	}

	@Test
	public void myCoursesPulledThenLeftForAnotherTabStopRefreshing() throws Exception {
		login("13800000002", "123456");
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_mcourse).performClick();
		MCourseActivity mine = next(host, MCourseActivity.class);
		final AdapterView<?> all = page((ViewPager) mine.findViewById(R.id.vp_course), 0);
		waitFor(all, "纸杯小兔子");
		pull(all);
		// Pulling the list moves its private header state, read by reflection, to HEAD_LOADING.
		assertEquals("HEAD_LOADING", ReflectionHelpers.getField(all, "mHeadState").toString());
		mine.findViewById(R.id.tv_on).performClick(); // before the answer comes
		// Leaving for another tab before the answer must return the header to HEAD_NORMAL, or the
		// spinner would stay.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(all, "mHeadState").toString().equals("HEAD_NORMAL");
			}
		});
	}

	@Test
	public void commentsOnACourseAndASignInAreAddedAndRepliedTo() throws Exception {
		int me = newUser();
		ActivityCourseDetails detail = detail("树叶拼贴画");
		// The comment count before posting; the title must rise by one for each comment sent.
		int count = Utils.getWsResult("courseCommentsList", id("courseId", 2), detail).getResults().size();
		detail.findViewById(R.id.rl_pinglun).performClick();
		final ActivityComment comments = next(detail, ActivityComment.class);
		AdapterView<?> list = (AdapterView<?>) comments.findViewById(R.id.lv_comment);
		// Sending with an empty field is refused with a toast.
		comments.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
		comment(comments, "树叶在哪里捡的?");
		waitFor(list, "\n树叶在哪里捡的?|闪闪(" + me + ")|");
		assertEquals("评论(" + (count + 1) + ")", text(comments, R.id.tv_title));
		View row = row(list, "树叶在哪里捡的?");
		// The long-click listener is invoked directly; it turns the input into a reply, shown by
		// the hint naming the comment's author.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		assertEquals("回复闪闪(" + me + "):", ((EditText) comments.findViewById(R.id.et_pinglun)).getHint().toString());
		comment(comments, "在公园里");
		// A reply is sent as its own row, prefixed with the replied-to name.
		waitFor(list, "\n回复闪闪(" + me + "):在公园里|闪闪(" + me + ")|");
		assertEquals("评论(" + (count + 2) + ")", text(comments, R.id.tv_title));

		// a sign-in of the user's, from the followed feed
		Object sign = Utils.getWsResult("sign", new HashMap<String, Object>(), detail).getDataValue("userSignId");
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_homework).performClick();
		host.findViewById(R.id.tv_attention).performClick();
		AdapterView<?> feed = (AdapterView<?>) host.findViewById(R.id.rlv_attention);
		waitFor(feed, "每日签到");
		// The comment count on a feed row opens the comment screen for that sign-in.
		row(feed, "每日签到").findViewById(R.id.tv_comment_num).performClick();
		ActivityComment signComments = next(host, ActivityComment.class);
		comment(signComments, "坚持就是胜利");
		waitFor((AdapterView<?>) signComments.findViewById(R.id.lv_comment), "\n坚持就是胜利|闪闪(" + me + ")|");
		// The sign-in is new, so the one comment just sent is the only one the server lists for
		// it.
		assertEquals(1, Utils.getWsResult("usignCommentsList", id("userSignId", sign), host).getResults().size());
	}

	/** Registers a new user on the server and logs in with it on the login screen; returns its id. */
	private static int newUser() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The number is 139 followed by the last eight digits of nanoTime, zero-padded; for
		// example, 123456789012 gives 56789012, so the number is 13956789012.
		String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// The same map carries the mobile to both calls, and the code that sendVerifyCode returns
		// is sent back for registration.
		p.put("verifyCode", Utils.getWsResult("sendVerifyCode", p, app).getDataValueStr("verifyCode"));
		p.put("password", "123456");
		assertTrue(Utils.getWsResult("registerByMobile", p, app).isSucess());
		login(mobile, "123456");
		// The id comes from what the login step stored.
		return Utils.getId(app);
	}

	/** Opens the course of that title from the tutorials tab, loaded. */
	private static ActivityCourseDetails detail(String title) throws Exception {
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_course).performClick();
		AdapterView<?> list = (AdapterView<?>) host.findViewById(R.id.lv_zuopin);
		waitFor(list, title);
		View row = row(list, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		final ActivityCourseDetails detail = next(host, ActivityCourseDetails.class);
		// The detail counts as loaded once it shows a title and the like label has its 赞 suffix.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_title).length() > 0 && text(detail, R.id.tv_zannum).endsWith("赞");
			}
		});
		return detail;
	}

	/**
	 * Takes child n of the pager and its first view as the list; the tests read pages 0, 2 and 3.
	 */
	private static AdapterView<?> page(ViewPager pages, int n) {
		return (AdapterView<?>) ((ViewGroup) pages.getChildAt(n)).getChildAt(0);
	}

	private static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/**
	 * The value is an Object, so ids read from a server answer pass through unchanged.
	 */
	private static Map<String, Object> id(String key, Object value) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put(key, value);
		return p;
	}

	private static void comment(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.et_pinglun)).setText(text);
		screen.findViewById(R.id.tv_send).performClick();
	}

	private static void find(Activity search, String words) {
		((EditText) search.findViewById(R.id.et_content)).setText(words);
		search.findViewById(R.id.iv_search).performClick();
	}
}
