package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;

import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.tool.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
		final AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_course);
		find(search, "没有这种教程");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		find(search, "刺猬");
		waitFor(list, "彩泥小刺猬");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("courseId", 0));
	}

	@Test
	public void courseDetailLikesOnceFavouritesFollowsAndOpensStepsWorksAndLikers() throws Exception {
		int me = newUser();
		final ActivityCourseDetails detail = detail("树叶拼贴画");
		final String[] likes = { text(detail, R.id.tv_zannum) };
		detail.findViewById(R.id.ll_zan).performClick();
		toast("点赞成功");
		assertEquals(likes[0], (Integer.parseInt(likes[0].replace("赞", "")) + 1) + "赞", text(detail, R.id.tv_zannum));
		likes[0] = text(detail, R.id.tv_zannum);
		detail.findViewById(R.id.ll_zan).performClick(); // a second tap sends nothing
		toast("您已点过赞!");
		assertEquals(likes[0], text(detail, R.id.tv_zannum));
		Map<String, Object> course = new HashMap<String, Object>();
		course.put("courseId", 2);
		assertEquals("已经赞过了", Utils.getWsResult("likeCourse", course, detail).getErrorMessage());
		assertEquals(likes[0], Utils.getWsResult("courseLikesList", course, detail).getDataValueStr("resultCount") + "赞");

		detail.findViewById(R.id.iv_favorite).performClick();
		toast("收藏成功");
		assertEquals(1, Utils.getWsResult("courseListByFavorite", course, detail).getResults().size());
		detail.findViewById(R.id.iv_favorite).performClick();
		toast("已取消收藏");
		assertEquals(0, Utils.getWsResult("courseListByFavorite", course, detail).getResults().size());

		Map<String, Object> stars = new HashMap<String, Object>();
		stars.put("uid", me);
		detail.findViewById(R.id.iv_guanzhu).performClick();
		toast("关注成功");
		assertTrue(Utils.getWsResult("getStar", stars, detail).getResults().toString().contains("小画家乐乐"));
		detail.findViewById(R.id.iv_guanzhu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		toast("已取消关注");
		assertEquals(0, Utils.getWsResult("getStar", stars, detail).getResults().size());

		AdapterView<?> steps = (AdapterView<?>) detail.findViewById(R.id.lv_course_step);
		row(steps, "摆好形状后用胶水粘贴").findViewById(R.id.iv_buzou).performClick();
		ActivityBigPhoto big = next(detail, ActivityBigPhoto.class);
		Gallery gallery = (Gallery) big.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());

		detail.findViewById(R.id.iv_zuopin1).performClick();
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("homeworkId", 0)); // 园艺爸爸's 树叶小狐狸
		detail.findViewById(R.id.tv_zannum).performClick();
		ActivityStickUsers likers = next(detail, ActivityStickUsers.class);
		waitFor((AdapterView<?>) likers.findViewById(R.id.lv_user), "闪闪(" + me + ")");
	}

	/** Registers a new user on the server and logs in with it on the login screen; returns its id. */
	private static int newUser() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		p.put("verifyCode", Utils.getWsResult("sendVerifyCode", p, app).getDataValueStr("verifyCode"));
		p.put("password", "123456");
		assertTrue(Utils.getWsResult("registerByMobile", p, app).isSucess());
		login(mobile, "123456");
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
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_title).length() > 0 && text(detail, R.id.tv_zannum).endsWith("赞");
			}
		});
		return detail;
	}

	private static void find(Activity search, String words) {
		((EditText) search.findViewById(R.id.et_content)).setText(words);
		search.findViewById(R.id.iv_search).performClick();
	}

	private static void toast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
