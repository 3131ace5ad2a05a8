/*
 * Walks the publishing flows that start on the gold screen for a logged-in user. One flow builds a
 * course from a title, a category with abilities, materials, tools, photo steps, a cropped cover
 * and an age; the other builds a work from photos, a category and a related course. Each published
 * item is then checked through the detail service and deleted in a finally block. open takes the
 * intent that a screen started last and builds that activity with setup. The editors' controllers
 * are paused and resumed so the editor picks up what the child screens left behind. The work tests
 * read the static ActivityHomeworkNew.createHomeWorks list, which holds the picked photos and
 * their upload state.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalrozo.app.activity.ActivityClassify;
import com.zalrozo.app.activity.ActivityCourseMaterialTool;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.activity.ActivityCourseStep;
import com.zalrozo.app.activity.ActivityCourseSuccess;
import com.zalrozo.app.activity.ActivityCourseTitle;
import com.zalrozo.app.activity.ActivityCutPhoto;
import com.zalrozo.app.activity.ActivityDraft;
import com.zalrozo.app.activity.ActivityFolder;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeworkNew;
import com.zalrozo.app.activity.ActivityPhoto;
import com.zalrozo.app.activity.ActivityRelationCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollarGoldActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Publishing a course and a work from the gold screen, with the gallery's photos; course drafts. */
@Config(qualifiers = "w360dp-h4000dp")
public class CreateTest extends AppTest {

	/** Starts, with a controller, the activity of the intent that the given activity started last. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so successive calls take
		// started screens in order; the class check fails fast if another screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps the laid-out item at this position of a list or grid. */
	private static void tap(AdapterView<?> list, int position) {
		// performItemClick needs the child view, and children are indexed from the first visible
		// position; for example, position 5 with first visible 2 uses child 3.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static void tap(AdapterView<?> list, String text) throws Exception {
		waitFor(list, text);
		// Waits for the text to be laid out, then taps the row that shows it.
		tap(list, list.getPositionForView(row(list, text)));
	}

	/** The gold screen, opened from the home page's 领金币 by a logged-in user. */
	private static CollarGoldActivity gold(ActivityHomePageFragment host) throws Exception {
		// The home list is loaded before the coin button is tapped.
		waitFor((AdapterView<?>) host.findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		host.findViewById(R.id.ll_get_coins).performClick();
		return open(host, CollarGoldActivity.class).get();
	}

	/** In the gallery that the screen opened: the one folder, then the photos at these places; confirms. */
	private static Activity pick(Activity from, int... photos) throws Exception {
		ActivityFolder folder = open(from, ActivityFolder.class).get();
		// Idling lets the folder grid fill before its first cell is tapped; the photo screen below
		// waits the same way.
		idle();
		tap((AdapterView<?>) folder.findViewById(R.id.gv_folder), 0);
		ActivityPhoto photo = open(folder, ActivityPhoto.class).get();
		idle();
		for (int p : photos) {
			tap((AdapterView<?>) photo.findViewById(R.id.lv_photo), p);
		}
		photo.findViewById(R.id.tv_sure).performClick();
		assertTrue(folder.isFinishing() && photo.isFinishing());
		// The photo screen is returned so the caller can open what it started, such as the crop
		// screen.
		return photo;
	}

	private static WsResult ask(String service, String key, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		return Utils.getWsResult(service, params, RuntimeEnvironment.getApplication());
	}

	/** Width and height of the picture that the server serves at this address. */
	private static String size(Object url) throws Exception {
		// ImageIO reads the image straight from the server's URL; the result reads like 50x40.
		BufferedImage image = ImageIO.read(new URL(url.toString()));
		return image.getWidth() + "x" + image.getHeight();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCourseFromTheGoldScreenIsPublishedAndNewDraftsAreKept() throws Exception {
		// Five photos are placed in DCIM for the step and cover picks below.
		Gallery.install("DCIM", 5);
		login("13800000002", "123456");
		ActivityHomePageFragment host = host();
		CollarGoldActivity gold = gold(host);
		gold.findViewById(R.id.rl_send_course).performClick();
		ActivityController<ActivityCourseNew> editor = open(gold, ActivityCourseNew.class);
		final ActivityCourseNew course = editor.get();

		course.findViewById(R.id.rl_title).performClick();
		ActivityCourseTitle title = open(course, ActivityCourseTitle.class).get();
		type(title, R.id.et_title, "小纸船");
		type(title, R.id.et_intro, "折一只会漂的小纸船");
		title.findViewById(R.id.tv_top_right).performClick();

		course.findViewById(R.id.rl_tool).performClick();
		ActivityClassify classify = open(course, ActivityClassify.class).get();
		waitFor((AdapterView<?>) classify.findViewById(R.id.gv_ability), "艺术"); // a tap reads both lists
		tap((AdapterView<?>) classify.findViewById(R.id.gv_classify), "拼图拼贴");
		tap((AdapterView<?>) classify.findViewById(R.id.gv_ability), "艺术");
		// Two abilities are chosen, which the editor summary counts as 2种能力.
		tap((AdapterView<?>) classify.findViewById(R.id.gv_ability), "运动");
		classify.findViewById(R.id.tv_top_right).performClick();
		// Confirming the category screen opens the materials screen, and confirming that opens a
		// second instance of the same class for tools.
		ActivityCourseMaterialTool materials = open(classify, ActivityCourseMaterialTool.class).get();
		tap((AdapterView<?>) materials.findViewById(R.id.gv_cailiao), "卡纸");
		// Idling lays out the added material row before its remark is typed.
		idle();
		((EditText) ((AdapterView<?>) materials.findViewById(R.id.lv_add_cailiao)).getChildAt(0).findViewById(R.id.et_remark)).setText("2张");
		materials.findViewById(R.id.tv_top_right).performClick();
		ActivityCourseMaterialTool tools = open(materials, ActivityCourseMaterialTool.class).get();
		// iv_add adds an empty row for a tool typed by hand.
		tools.findViewById(R.id.iv_add).performClick();
		idle();
		View row = ((AdapterView<?>) tools.findViewById(R.id.lv_add_cailiao)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_name)).setText("剪刀");
		((EditText) row.findViewById(R.id.et_remark)).setText("1把");
		tools.findViewById(R.id.tv_top_right).performClick();
		assertTrue(classify.isFinishing() && materials.isFinishing() && tools.isFinishing());
		// The editor reloads on resume; the summary lists the category, then two abilities, one
		// material and one tool.
		editor.pause().resume();
		assertEquals("拼图拼贴/2种能力 1种材料 1种工具", text(course, R.id.tv_tool));

		course.findViewById(R.id.rl_step).performClick();
		ActivityController<ActivityCourseStep> stepper = open(course, ActivityCourseStep.class);
		final ActivityCourseStep steps = stepper.get();
		steps.findViewById(R.id.rl_zhezhao).performClick(); // the first visit's guide
		steps.findViewById(R.id.iv_add_step).performClick();
		steps.findViewById(R.id.btn_Gallery).performClick();
		// Photos 3 and 1 are tapped in that order; the server check later finds the step with
		// place 1 first.
		pick(steps, 3, 1);
		stepper.pause().resume();
		final AdapterView<?> list = (AdapterView<?>) steps.findViewById(R.id.lv_step);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two upload-success marks split the rows into three pieces, as long as text
				// follows the last mark.
				return rows(list).split("上传成功").length == 3;
			}
		});
		((EditText) list.getChildAt(0).findViewById(R.id.et_intro)).setText("折好船身");
		((EditText) list.getChildAt(1).findViewById(R.id.et_intro)).setText("放进水里");
		steps.findViewById(R.id.tv_top_right).performClick();
		editor.pause().resume();
		// Both steps kept their photos, so the label reads 2张图片.
		assertEquals("2张图片", text(course, R.id.tv_step));

		course.findViewById(R.id.iv_cover).performClick();
		course.findViewById(R.id.btn_Gallery).performClick();
		// The cover pick goes through the crop screen, which the photo screen starts.
		ActivityCutPhoto cut = open(pick(course, 4), ActivityCutPhoto.class).get();
		cut.findViewById(R.id.tv_top_right).performClick();
		editor.pause().resume();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(course, R.id.tv_upload).equals("上传成功");
			}
		});

		// without an age the editor refuses the course: nothing is sent, no success screen
		int toasts = ShadowToast.shownToastCount(), dialogs = ShadowDialog.getShownDialogs().size();
		course.findViewById(R.id.tv_send).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no sending dialog
		final int shown = toasts + 1; // the editor's own message
		// The wait is for exactly one more toast than before the tap.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == shown;
			}
		});
		assertEquals("请选择合适年龄!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(course).peekNextStartedActivity());

		course.findViewById(R.id.rl_time).performClick();
		// The age popup's entries are tapped by their text.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "3~6岁");
		assertEquals("3~6岁", text(course, R.id.tv_time));
		course.findViewById(R.id.tv_send).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return course.isFinishing();
			}
		});
		// The success screen's intent carries the new course's id; -1 shows that it was missing.
		int id = open(course, ActivityCourseSuccess.class).get().getIntent().getIntExtra("courseId", -1);
		try {
			WsResult c = ask("courseDetail", "courseId", id);
			// Besides the title and intro, this pins the chosen age and category to the values 2
			// and 2 as the server stores them, and the author's nickname.
			assertEquals("小纸船|折一只会漂的小纸船|2|2|小画家乐乐", c.getDataValueStr("title") + "|" + c.getDataValueStr("intro") + "|"
					+ c.getDataValueStr("ageLevel") + "|" + c.getDataValueStr("categoryId") + "|" + c.getDataValueStr("nickname"));
			assertEquals("[{id=3, name=艺术}, {id=4, name=运动}]", c.getDataValue("effects").toString());
			assertEquals("[{name=卡纸, remark=2张}]", c.getDataValue("materials").toString());
			assertEquals("[{name=剪刀, remark=1把}]", c.getDataValue("tools").toString());
			List<Map<String, Object>> stepList = (List<Map<String, Object>>) c.getDataValue("steps");
			assertEquals(2, stepList.size());
			// the gallery's photos are 40 px high and 40 + 10 * place wide; the cover is cut square
			assertEquals("1|折好船身|50x40", stepList.get(0).get("title") + "|" + stepList.get(0).get("intro") + "|" + size(stepList.get(0).get("imgurl")));
			assertEquals("2|放进水里|70x40", stepList.get(1).get("title") + "|" + stepList.get(1).get("intro") + "|" + size(stepList.get(1).get("imgurl")));
			String cover = size(c.getDataValue("imgurl"));
			assertEquals(cover.split("x")[0], cover.split("x")[1]);
		} finally {
			// Deleting in finally leaves no course behind even when a check above fails.
			ask("deleteCourse", "courseId", id);
		}

		// a new course saved as a draft, then a second one besides it
		for (String name : new String[] { "草稿一", "草稿二" }) {
			gold.findViewById(R.id.rl_send_course).performClick();
			editor = open(gold, ActivityCourseNew.class);
			AlertDialog found = ShadowAlertDialog.getLatestAlertDialog(); // the published course left no draft to offer
			if (name.equals("草稿二")) {
				// On the second round the draft saved in the first round is offered before the
				// editor starts.
				assertTrue(shadowOf(found).getMessage().toString().endsWith("有一篇未完成的教程"));
				found.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 写新教程
			} else {
				assertNull(found);
			}
			editor.get().findViewById(R.id.rl_title).performClick();
			title = open(editor.get(), ActivityCourseTitle.class).get();
			type(title, R.id.et_title, name);
			title.findViewById(R.id.tv_top_right).performClick();
			editor.pause().resume();
			// Saving as a draft confirms with a toast, and the back tap leaves the editor without
			// publishing.
			editor.get().findViewById(R.id.tv_draft).performClick();
			assertEquals("已保存至'我的→草稿箱'", ShadowToast.getTextOfLatestToast());
			editor.get().findViewById(R.id.tv_back).performClick();
		}
		host.findViewById(R.id.tv_tab_mine).performClick();
		idle();
		host.findViewById(R.id.rl_draft_box).performClick();
		ActivityDraft drafts = open(host, ActivityDraft.class).get();
		AdapterView<?> grid = (AdapterView<?>) drafts.findViewById(R.id.gv_draft);
		idle();
		// Both drafts are listed.
		assertEquals(2, grid.getChildCount());
		tap(grid, "草稿一");
		assertEquals("草稿一", text(open(drafts, ActivityCourseNew.class).get(), R.id.tv_titles));
		drafts.findViewById(R.id.tv_right).performClick(); // 编辑
		idle();
		row(grid, "草稿二").findViewById(R.id.iv_delete).performClick();
		idle();
		// The regex removes each row's date, from a four-digit year to the end of the line, and
		// the newlines, leaving only the remaining draft's title.
		assertEquals("草稿一|", rows(grid).replaceAll("\\d{4}-.*|\n", ""));
	}

	@Test
	public void aWorkPhotoDeletedBeforeChoosingACourseStaysDeleted() throws Exception {
		// One photo is enough for the delete check.
		Gallery.install("DCIM", 1);
		login("13800000002", "123456");
		CollarGoldActivity gold = gold(host());
		gold.findViewById(R.id.rl_send_homework).performClick();
		ActivityController<ActivityHomeworkNew> editor = open(gold, ActivityHomeworkNew.class);
		ActivityHomeworkNew work = editor.get();
		AdapterView<?> grid = (AdapterView<?>) work.findViewById(R.id.gv_photo);
		tap(grid, 0); // the add cell
		work.findViewById(R.id.btn_Gallery).performClick();
		pick(work, 0);
		editor.pause().resume();
		// The upload is done once the first picked photo has a non-empty URL.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ActivityHomeworkNew.createHomeWorks.get(0).getUrl().equals("");
			}
		});
		tap(grid, 0); // the photo
		work.findViewById(R.id.tv_cut).performClick(); // 删除
		work.findViewById(R.id.rl_course).performClick();
		editor.pause().resume(); // back without a course
		// Returning from the course screen must not bring back the deleted photo: the list is
		// empty.
		assertEquals(0, ActivityHomeworkNew.createHomeWorks.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aWorkWithPhotosACategoryAndARelatedCourseIsPublished() throws Exception {
		// Three photos; places 2 and 0 are picked, so the main image is 40x40 and the other is
		// 60x40.
		Gallery.install("DCIM", 3);
		login("13800000002", "123456");
		CollarGoldActivity gold = gold(host());
		gold.findViewById(R.id.rl_send_homework).performClick();
		ActivityController<ActivityHomeworkNew> editor = open(gold, ActivityHomeworkNew.class);
		final ActivityHomeworkNew work = editor.get();
		type(work, R.id.et_intro, "我的小纸船");
		tap((AdapterView<?>) work.findViewById(R.id.gv_photo), 0); // the add cell
		work.findViewById(R.id.btn_Gallery).performClick();
		pick(work, 2, 0);
		editor.pause().resume();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both photos are listed and the second one has finished uploading.
				return ActivityHomeworkNew.createHomeWorks.size() == 2 && !ActivityHomeworkNew.createHomeWorks.get(1).getUrl().equals("");
			}
		});
		// no category yet: refused before anything is sent
		work.findViewById(R.id.tv_top_right).performClick();
		// Without a category the editor shows a toast and starts nothing.
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(work).peekNextStartedActivity());

		work.findViewById(R.id.rl_classfiy).performClick();
		// Confirming the dialog without changing it takes the first category.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("彩泥陶艺", text(work, R.id.tv_feilei));
		work.findViewById(R.id.rl_course).performClick();
		ActivityRelationCourse relation = open(work, ActivityRelationCourse.class).get();
		EditText keywords = (EditText) relation.findViewById(R.id.et_content);
		shadowOf(relation).setCurrentFocus(keywords); // the user taps the field
		keywords.setText("刺猬");
		// The keyboard's search action runs the search for the typed keywords.
		keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		tap((AdapterView<?>) relation.findViewById(R.id.gv_course), "彩泥小刺猬");
		// Choosing a course closes the relation screen, and resuming the editor shows the choice.
		assertTrue(relation.isFinishing());
		editor.pause().resume();
		assertEquals("彩泥小刺猬", text(work, R.id.tv_course));

		work.findViewById(R.id.tv_top_right).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return work.isFinishing();
			}
		});
		// The success screen's intent carries the new work's id.
		int id = open(work, ActivityCourseSuccess.class).get().getIntent().getIntExtra("homeworkId", -1);
		try {
			WsResult h = ask("homeworkDetail", "homeworkId", id);
			assertEquals("我的小纸船|1|1|彩泥小刺猬|小画家乐乐", h.getDataValueStr("intro") + "|" + h.getDataValueStr("categoryId") + "|"
					+ h.getDataValueStr("courseId") + "|" + h.getDataValueStr("courseTitle") + "|" + h.getDataValueStr("nickname"));
			assertEquals("40x40", size(h.getDataValue("imgurl")));
			// The extra images come as one string separated by semicolons; exactly one extra is
			// expected here.
			String[] other = h.getDataValueStr("otherimg").split(";");
			assertEquals(1, other.length);
			assertEquals("60x40", size(other[0]));
		} finally {
			// Deleting in finally leaves no work behind even when a check above fails.
			ask("deleteHomeWork", "homeworkId", id);
		}
	}
}
