/*
 * Drives a work's detail page and the mine tab's lists through the UI, then checks each action
 * against SanBoxServer through ws(...) calls made as the logged-in user. Tests log in, create
 * works with createHomeWork where they need fresh data, and delete what they created at the end,
 * because the server's tables carry over into later tests. Dialogs are answered through
 * ShadowAlertDialog, and each wait uses waitFor, waitForText, waitForToast or waitForBackground
 * until the UI has caught up.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityHomeworkCourse;
import com.zalrozo.app.activity.ActivityHomeworkPhoto;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.zstyle.activity.CollectionActivity;
import com.zalrozo.app.zstyle.activity.MHomeworkActivity;
import com.zalrozo.app.zstyle.activity.MLikeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** A work's detail page from the works tab; the user's own works, likes and favourites from the mine tab. */
@Config(qualifiers = "w360dp-h4000dp")
public class WorksTest extends AppTest {

	@Test
	public void aWorkTakesALikeACommentAndAFollowAndShowsItsCoursesAndPhotos() throws Exception {
		login("13800000002", "123456"); // 小画家乐乐, who follows 陶陶妈妈; nobody's feed shows what she does
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_homework).performClick();
		AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.gv_homework);
		waitFor(grid, "阳台上的多肉");
		tapRow(grid, "阳台上的多肉");
		final ActivityHomeWorkDetail detail = next(host, ActivityHomeWorkDetail.class);
		// getIntExtra gives 0 when the extra is missing; every later server check uses this id.
		final int id = detail.getIntent().getIntExtra("homeworkId", 0);
		// Read before any action, so its likes figure is the count before the like.
		final WsResult work = ws(detail, "homeworkDetail", "homeworkId", id);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Either label ends the wait: "相关教程(" when the work has related courses, "补充教程"
				// otherwise; the next line then requires the first.
				return text(detail, R.id.tv_intro).equals("阳台上的多肉") && (text(detail, R.id.tv_course).startsWith("相关教程(") || text(detail, R.id.tv_course).equals("补充教程"));
			}
		});
		// With two related courses on the server the label must be "相关教程(2)".
		assertEquals("相关教程(" + ws(detail, "relaCourses", "homeworkId", id).getResults().size() + ")", text(detail, R.id.tv_course));
		// the like: the count goes up by one, and the server knows who liked it
		int likes = Integer.parseInt(work.getDataValueStr("likes"));
		// A likes value of "7" must show "7赞" now and "8赞" after the tap.
		assertEquals(likes + "赞", text(detail, R.id.tv_zan));
		assertEquals("点赞", text(detail, R.id.tv_zans));
		detail.findViewById(R.id.ll_zan).performClick();
		waitForText(detail, R.id.tv_zans, "已赞");
		assertEquals((likes + 1) + "赞", text(detail, R.id.tv_zan));
		assertEquals("1", ws(detail, "homeworkDetail", "homeworkId", id).getDataValueStr("hasLike"));
		// a comment: an empty one is refused, a real one reaches the server and heads the list
		int comments = ws(detail, "homeworkCommentsList", "homeworkId", id).getResults().size();
		detail.findViewById(R.id.ll_pinglun).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_et_send).getVisibility());
		detail.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入要评论的内容!", ShadowToast.getTextOfLatestToast());
		String comment = "真好看" + System.nanoTime();
		((EditText) detail.findViewById(R.id.et_pinglun)).setText(comment);
		detail.findViewById(R.id.tv_send).performClick();
		waitFor((AdapterView<?>) detail.findViewById(R.id.lv_pinlun), comment);
		assertEquals("评论(" + (comments + 1) + ")", text(detail, R.id.tv_pinglun));
		// The new comment must come first and carry the logged-in user's name.
		assertTrue(rows((AdapterView<?>) detail.findViewById(R.id.lv_pinlun)).startsWith(comment + "|小画家乐乐|"));
		assertTrue(ws(detail, "homeworkCommentsList", "homeworkId", id).getResults().toString().contains(comment));
		// the author: unfollowed after the confirmation, then followed again
		detail.findViewById(R.id.iv_guanzhu).performClick();
		// Idling lets the confirmation dialog appear; in these dialogs the neutral button is the
		// one that confirms.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitForToast("已取消关注");
		assertEquals("0", ws(detail, "getUserInfo", "uid", work.getDataValueStr("uid")).getDataValueStr("isAttention"));
		// Following again shows no dialog; the test waits straight for the toast.
		detail.findViewById(R.id.iv_guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals("1", ws(detail, "getUserInfo", "uid", work.getDataValueStr("uid")).getDataValueStr("isAttention"));
		// the related courses
		detail.findViewById(R.id.rl_course).performClick();
		ActivityHomeworkCourse courses = next(detail, ActivityHomeworkCourse.class);
		waitFor((AdapterView<?>) courses.findViewById(R.id.lv_course), "小盆栽种植");
		// the photos big: the cover and the others, from the one tapped
		AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.gv_image);
		// Clicks position 1, the second cell of the photo grid, with id 1.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		final ActivityHomeworkPhoto big = next(detail, ActivityHomeworkPhoto.class);
		// The expected list joins the cover and the other images: "a;b;c" becomes "a, b, c", which
		// is the extra's toString with its brackets removed.
		assertEquals((work.getDataValueStr("imgurl") + ";" + work.getDataValueStr("otherimg")).replace(";", ", "),
				big.getIntent().getStringArrayListExtra("imageurl").toString().replaceAll("[\\[\\]]", ""));
		waitForText(big, R.id.tv_num, "3/3");
	}


	@Test
	public void myWorksTakeALikeAndADeleteAndMyLikesAndFavouritesList() throws Exception {
		login("13800000002", "123456");
		ActivityHomePageFragment host = host();
		// more than a page of her works, published through the server: ten, then the one to delete
		String img = ws(host, "homeworkDetail", "homeworkId", 1).getDataValueStr("imgurl");
		// The trailing "-" and the "\\|" in the check below keep work 1 from also matching work
		// 10.
		String paged = "翻页作品" + System.nanoTime() + "-";
		List<Object> pagedIds = new ArrayList<Object>();
		for (int i = 1; i <= 10; i++) {
			// The ids are kept so the cleanup at the end can delete these ten works.
			pagedIds.add(ws(host, "createHomeWork", "intro", paged + i, "imgurl", img, "categoryId", 1, "courseId", 1).getDataValue("homeworkId"));
		}
		String intro = "彩泥小猫" + System.nanoTime();
		final Object id = ws(host, "createHomeWork", "intro", intro, "imgurl", img, "categoryId", 1, "courseId", 1).getDataValue("homeworkId");
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_mhomework).performClick();
		final MHomeworkActivity works = next(host, MHomeworkActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) works.findViewById(R.id.gv_homework);
		waitFor(grid, intro);
		grid.setSelection(grid.getCount() - 1); // to the end of the grid, which asks for the next page
		// This seed work only appears once the next page has loaded.
		waitFor(grid, "我的彩泥小刺猬");
		idle();
		for (int i = 1; i <= 10; i++) {
			// With limit -1 split keeps trailing empty parts, so the count of parts minus one is
			// the number of matches; exactly one means the second page repeated none of the first.
			assertEquals(rows(grid), 1, rows(grid).split(paged + i + "\\|", -1).length - 1);
		}
		final View like = row(grid, intro).findViewById(R.id.iv_zan);
		like.performClick();
		waitForBackground(like, R.drawable.view_icon_zuopinliebiao_yizan);
		// A fresh MHomeworkActivity loads its grid again, so the liked icon there reflects what
		// the server stored.
		host.findViewById(R.id.rl_mhomework).performClick(); // a new screen shows the like the server has
		AdapterView<?> again = (AdapterView<?>) next(host, MHomeworkActivity.class).findViewById(R.id.gv_homework);
		waitFor(again, intro);
		waitForBackground(row(again, intro).findViewById(R.id.iv_zan), R.drawable.view_icon_zuopinliebiao_yizan);
		host.findViewById(R.id.rl_mlike).performClick();
		MLikeActivity likes = next(host, MLikeActivity.class);
		waitFor((AdapterView<?>) likes.findViewById(R.id.gv_homework), intro);
		likes.findViewById(R.id.tv_t_right).performClick();
		waitFor((AdapterView<?>) likes.findViewById(R.id.lv_course), "彩泥小刺猬"); // the seed's like of hers
		host.findViewById(R.id.rl_collection).performClick();
		CollectionActivity favourites = next(host, CollectionActivity.class);
		waitFor((AdapterView<?>) favourites.findViewById(R.id.rlv), "彩泥小刺猬|彩泥陶艺/智力、创造力|by 陶陶妈妈|");
		// deleting: "取消" keeps the work, "确定" removes it from the grid and the server
		works.findViewById(R.id.rl_right).performClick();
		// rl_right switches the grid into edit mode, shown by the "完成" label.
		assertEquals("完成", text(works, R.id.tv_right));
		row(grid, intro).findViewById(R.id.iv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The work must still exist on the server after the dialog was dismissed.
		assertTrue(ws(works, "homeworkDetail", "homeworkId", id).isSucess());
		View tapped = row(grid, intro);
		int at = grid.getPositionForView(tapped);
		// The next work's intro is read before deleting; this needs the deleted work not to be the
		// last in the grid.
		String next = ((ModelHomeworkP) grid.getItemAtPosition(at + 1)).getIntro() + "|";
		tapped.findViewById(R.id.iv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		synchronized (SanBoxServer.class) { // the grid reuses the row for another work before the server answers
			idle();
			// Rebinding the tapped row view to the next work checks that the delete is tied to the
			// work tapped, not to whatever the row shows when the answer arrives.
			grid.getAdapter().getView(at + 1, tapped, grid);
		}
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(grid).contains("彩泥小猫");
			}
		});
		assertEquals("作品不存在", ws(works, "homeworkDetail", "homeworkId", id).getErrorMessage());
		// Only the tapped work went; its neighbour and the seed work remain.
		assertTrue(rows(grid), rows(grid).contains("我的彩泥小刺猬") && rows(grid).contains(next));
		for (Object paging : pagedIds) {
			ws(works, "deleteHomework", "homeworkId", paging); // the works tab of later tests shows the seed's works
		}
	}

	@Test
	public void aWorkWithAnEmptyPhotoSlotShowsTheOthersAndANewCommentHeadsTheFirstThree() throws Exception {
		login("13800000002", "123456");
		ActivityHomePageFragment host = host();
		String img = ws(host, "homeworkDetail", "homeworkId", 1).getDataValueStr("imgurl");
		// otherimg holds five slots, the second empty; the detail grid must show the four
		// non-empty ones.
		Object id = ws(host, "createHomeWork", "intro", "五格作品", "imgurl", img, "otherimg",
				img + ";;" + img + ";" + img + ";" + img, "categoryId", 1, "courseId", 1).getDataValue("homeworkId");
		for (int i = 1; i <= 5; i++) {
			// Five comments through the server, more than the detail page lists.
			ws(host, "commentHomeWork", "homeworkId", id, "content", "评论" + i);
		}
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_mhomework).performClick();
		MHomeworkActivity works = next(host, MHomeworkActivity.class);
		AdapterView<?> grid = (AdapterView<?>) works.findViewById(R.id.gv_homework);
		waitFor(grid, "五格作品");
		row(grid, "五格作品").findViewById(R.id.ll_all).performClick();
		ActivityHomeWorkDetail detail = next(works, ActivityHomeWorkDetail.class);
		waitForText(detail, R.id.tv_intro, "五格作品");
		assertEquals(4, ((AdapterView<?>) detail.findViewById(R.id.gv_image)).getCount());
		AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.lv_pinlun);
		// Snapshot of the comments shown before the new one is sent.
		String[] shown = rows(comments).split("\n");
		detail.findViewById(R.id.ll_pinglun).performClick();
		type(detail, R.id.et_pinglun, "第六条");
		detail.findViewById(R.id.tv_send).performClick();
		waitFor(comments, "第六条");
		// The list stays at three: the new comment goes first and the earlier first two follow, so
		// [c5, c4, c3] becomes [new, c5, c4].
		assertEquals(3, comments.getCount());
		assertTrue(rows(comments), rows(comments).endsWith(shown[0] + "\n" + shown[1] + "\n"));
		// Deletes the created work so later tests see only the seed's works.
		ws(host, "deleteHomework", "homeworkId", id);
	}
}
