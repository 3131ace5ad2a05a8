package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zalrozo.app.activity.ActivityFolder;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityPhoto;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Account jobs: registration, password and mobile, the profile and avatar, logout, settings. */
@Config(qualifiers = "w360dp-h4000dp")
public class AccountTest extends AppTest {

	private static final Context ctx = RuntimeEnvironment.getApplication();

	/** Registers a new user (password 123456) with the code that the server sends; returns the mobile. */
	private static String fresh() {
		String mobile = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		p.put("verifyCode", Utils.getWsResult("sendVerifyCode", p, ctx).getDataValueStr("verifyCode"));
		p.put("password", "123456");
		assertTrue(Utils.getWsResult("registerByMobile", p, ctx).isSucess());
		return mobile;
	}

	private static WsResult me() {
		return Utils.getWsResult("getSelfUserInfo", new HashMap<String, Object>(), ctx);
	}

	private static void toast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens the mine tab and waits for the user's figures. */
	private static void mine(final ActivityHomePageFragment host) throws Exception {
		host.findViewById(R.id.tv_tab_mine).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(host, R.id.tv_gold_number).length() > 0;
			}
		});
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void answer(String button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton("确定".equals(button) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Mine tab → 设置 → 退出登录 → 确定; returns the login screen that logout opens. */
	private static ActivityLogin logout(ActivityHomePageFragment host) throws Exception {
		mine(host);
		host.findViewById(R.id.rl_set).performClick();
		ActivitySetting setting = next(host, ActivitySetting.class);
		setting.findViewById(R.id.rl_exit).performClick();
		answer("取消");
		assertFalse(SharedPreferenceUtils.getToken(ctx).equals(""));
		setting.findViewById(R.id.rl_exit).performClick();
		answer("确定");
		assertEquals("", SharedPreferenceUtils.getToken(ctx));
		return next(setting, ActivityLogin.class);
	}

	@Test
	public void logoutThenLoginAgainReachesTheMineTabAndTheMineTabAsksForLoginWhenOut() throws Exception {
		login("13800000002", "123456");
		ActivityLogin again = logout(host());
		type(again, R.id.et_mobile_number, "13800000002");
		type(again, R.id.et_password, "123456");
		again.findViewById(R.id.btn_login).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(again).peekNextStartedActivity() != null;
			}
		});
		ActivityHomePageFragment host = next(again, ActivityHomePageFragment.class);
		mine(host);
		assertEquals("小画家乐乐", text(host, R.id.tv_nickname));
		assertEquals("每天画一幅画", text(host, R.id.tv_signature));
		// logged out again, a later start shows the splash's ads and the mine tab opens the login
		logout(host);
		final ActivityHomePageFragment later = host();
		waitFor((AdapterView<?>) later.findViewById(R.id.lv_course_user), "闪闪头条: 亲子手工周开始啦");
		later.findViewById(R.id.tv_tab_mine).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(later).peekNextStartedActivity() != null;
			}
		});
		assertEquals(ActivityLogin.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileKeepsTheGenderOfTheLoginAndSavesNicknameIntroGenderAndAvatar() throws Exception {
		login(fresh(), "123456");
		ActivityHomePageFragment host = host();
		mine(host);
		host.findViewById(R.id.rl_user_info).performClick();
		ActivityController<ActivityUserInfo> screen = Robolectric.buildActivity(ActivityUserInfo.class,
				shadowOf(host).getNextStartedActivity()).setup();
		ActivityUserInfo info = screen.get();
		assertEquals("男", text(info, R.id.tv_sex)); // the server's "1" stored by the login
		info.findViewById(R.id.tv_top_right).performClick();
		info.findViewById(R.id.tv_top_right).performClick();
		assertEquals("昵称和性别不能为空！", ShadowToast.getTextOfLatestToast()); // a new user has no nickname yet
		info.findViewById(R.id.tv_top_right).performClick();
		type(info, R.id.et_nickname, "巧手");
		type(info, R.id.et_intro, "爱折纸");
		info.findViewById(R.id.tv_top_right).performClick();
		toast("保存成功");
		assertEquals("巧手|爱折纸|1", me().getDataValueStr("nickname") + "|" + me().getDataValueStr("intro") + "|" + me().getDataValueStr("sex"));
		info.findViewById(R.id.tv_top_right).performClick();
		info.findViewById(R.id.radio_sex_girl).performClick();
		info.findViewById(R.id.tv_top_right).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(me().getDataValueStr("sex"));
			}
		});
		// the avatar: a photo of the gallery, uploaded when the profile shows again
		String[] photos = Gallery.install("DCIM", 1);
		info.findViewById(R.id.rl_touxiang).performClick();
		info.findViewById(R.id.btn_Gallery).performClick();
		ActivityFolder folder = next(info, ActivityFolder.class);
		GridView folders = (GridView) folder.findViewById(R.id.gv_folder);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		ActivityPhoto photo = next(folder, ActivityPhoto.class);
		GridView grid = (GridView) photo.findViewById(R.id.lv_photo);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		photo.findViewById(R.id.tv_sure).performClick();
		assertTrue(photo.isFinishing() && folder.isFinishing());
		screen.pause().resume();
		toast("头像更换成功");
		String url = me().getDataValueStr("headimgurl");
		assertEquals(url, ctx.getSharedPreferences("SanBox", 0).getString("headimgurl", ""));
		assertTrue(Arrays.equals(Files.readAllBytes(new File(photos[0]).toPath()), new URL(url).openStream().readAllBytes()));
	}
}
