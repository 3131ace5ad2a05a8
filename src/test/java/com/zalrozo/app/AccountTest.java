/*
 * Drives account flows through the app's real screens against SanBoxServer: registering, resetting
 * the password, binding a mobile, editing the profile and avatar, logging out and changing
 * settings. The helpers chain screens the way a user does: a tap starts an activity, started waits
 * for its intent, and next consumes that intent to build the new screen. Server state is checked
 * directly with me() or Utils.getWsResult, and SMS codes are read from the server's codes map. The
 * tall screen qualifier gives lists room, because the row helpers see only laid-out rows.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.activity.ActivityBindMobile;
import com.zalrozo.app.activity.ActivityFirstUser;
import com.zalrozo.app.activity.ActivityFirstUserInfo;
import com.zalrozo.app.activity.ActivityFolder;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityPhoto;
import com.zalrozo.app.activity.ActivityRegistration;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivitySettingPhoto;
import com.zalrozo.app.activity.ActivityUpdatePassword;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** Account jobs: registration, password and mobile, the profile and avatar, logout, settings. */
@Config(qualifiers = "w360dp-h4000dp")
public class AccountTest extends AppTest {

	private static String mobile() {
		// Builds an 11-digit mobile from the clock so that calls differ; for a nanoTime remainder
		// of 12345678 the result is 13912345678.
		return String.valueOf(13900000000L + System.nanoTime() % 100000000L);
	}

	/** Registers a new user (password 123456) with the code that the server sends; returns the mobile. */
	private static String fresh() {
		String mobile = mobile();
		// The same map is reused: the code request sends only mobile, and the registration call
		// then sends mobile, verifyCode and password.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// The code is taken from the sendVerifyCode answer itself, so the user is registered
		// through the server without any screen.
		p.put("verifyCode", Utils.getWsResult("sendVerifyCode", p, RuntimeEnvironment.getApplication()).getDataValueStr("verifyCode"));
		p.put("password", "123456");
		assertTrue(Utils.getWsResult("registerByMobile", p, RuntimeEnvironment.getApplication()).isSucess());
		return mobile;
	}

	/** Asks for the SMS code on the screen; returns the code that the server sent for it, as the user reads it off the SMS. */
	private static String code(final Activity screen, String mobile) throws Exception {
		// The previous request map is kept by reference, and the wait below ends when lastRequest
		// returns a different object, so a second code request for the same mobile is still
		// noticed; before any request it can be null.
		final Map<String, String> before = SanBoxServer.lastRequest("sendVerifyCode");
		type(screen, R.id.et_mobile_number, mobile);
		screen.findViewById(R.id.get_yanzhengma).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SanBoxServer.lastRequest("sendVerifyCode") != before;
			}
		});
		synchronized (SanBoxServer.class) { // the server makes the code under this lock
			// The code is read by reflection from the server's private static codes map, keyed by
			// mobile.
			return ReflectionHelpers.<Map<String, String>>getStaticField(SanBoxServer.class, "codes").get(mobile);
		}
	}

	/** The login screen that the mine tab of a new start opens while nobody is logged in. */
	private static ActivityLogin loginScreen() throws Exception {
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_mine).performClick();
		// started waits until the tab host has queued the login intent, then next consumes that
		// intent and builds the login screen.
		return next(started(host), ActivityLogin.class);
	}

	private static Activity started(final Activity screen) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place so that next can still take
				// it; the screen is returned so the call can be passed straight into next.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		return screen;
	}

	private static void until(final Activity screen) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the screen has called finish, which the app does after a successful
				// submit.
				return screen.isFinishing();
			}
		});
	}

	/** The mine tab's profile screen, with its controller to pause and resume it. */
	private static ActivityController<ActivityUserInfo> profile(ActivityHomePageFragment host) throws Exception {
		mine(host);
		host.findViewById(R.id.rl_user_info).performClick();
		// The profile intent is consumed here and built with a controller, so tests can pause and
		// resume the screen to make it reload.
		return Robolectric.buildActivity(ActivityUserInfo.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	private static WsResult me() {
		// An empty map asks for the logged-in user, so tests can compare what the screens saved
		// with what the server stored.
		return Utils.getWsResult("getSelfUserInfo", new HashMap<String, Object>(), RuntimeEnvironment.getApplication());
	}

	/** Opens the mine tab and waits for the user's figures. */
	private static void mine(final ActivityHomePageFragment host) throws Exception {
		host.findViewById(R.id.tv_tab_mine).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(host, R.id.tv_nickname).length() > 0; // the user's answer; the gold figure reads 0 before it
			}
		});
	}

	private static void answer(String button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Neutral stands for 确定 and positive for every other label; this matches the logout
		// dialog, where 确定 clears the token and 取消 keeps it. idle then lets the click's work run.
		dialog.getButton("确定".equals(button) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Mine tab → 设置 → 退出登录 → 确定; returns the login screen that logout opens. */
	private static ActivityLogin logout(ActivityHomePageFragment host) throws Exception {
		mine(host);
		host.findViewById(R.id.rl_set).performClick();
		ActivitySetting setting = next(host, ActivitySetting.class);
		setting.findViewById(R.id.rl_exit).performClick();
		// Cancelling first checks that the other button leaves the user logged in.
		answer("取消");
		assertFalse(SharedPreferenceUtils.getToken(RuntimeEnvironment.getApplication()).equals(""));
		setting.findViewById(R.id.rl_exit).performClick();
		// Confirming clears the stored token to an empty string, and the settings screen then
		// starts the login screen.
		answer("确定");
		assertEquals("", SharedPreferenceUtils.getToken(RuntimeEnvironment.getApplication()));
		return next(setting, ActivityLogin.class);
	}

	@Test
	public void logoutThenLoginAgainReachesTheMineTabAndTheMineTabAsksForLoginWhenOut() throws Exception {
		// 13800000002 is a user the server already knows, with the nickname and signature that are
		// asserted below.
		login("13800000002", "123456");
		ActivityLogin again = logout(host());
		type(again, R.id.et_mobile_number, "13800000002");
		type(again, R.id.et_password, "123456");
		again.findViewById(R.id.btn_login).performClick();
		// started waits for the login to start the tab host, and next builds the host from that
		// intent.
		ActivityHomePageFragment host = next(started(again), ActivityHomePageFragment.class);
		mine(host);
		assertEquals("小画家乐乐", text(host, R.id.tv_nickname));
		assertEquals("每天画一幅画", text(host, R.id.tv_signature));
		// logged out again, a later start shows the splash's ads and the mine tab opens the login
		logout(host);
		ActivityHomePageFragment later = host();
		waitFor((AdapterView<?>) later.findViewById(R.id.lv_course_user), "闪闪头条: 亲子手工周开始啦");
		later.findViewById(R.id.tv_tab_mine).performClick();
		// started only peeks the intent, so it can still be read here to check that a logged-out
		// mine tab starts ActivityLogin.
		assertEquals(ActivityLogin.class.getName(), shadowOf(started(later)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileKeepsTheGenderOfTheLoginAndSavesNicknameIntroGenderAndAvatar() throws Exception {
		// fresh() registers a new user without the UI; logging in then stores that user's server
		// fields, sex among them.
		login(fresh(), "123456");
		ActivityController<ActivityUserInfo> screen = profile(host());
		ActivityUserInfo info = screen.get();
		assertEquals("男", text(info, R.id.tv_sex)); // the server's "1" stored by the login
		// Judging by the taps, the top-right button alternates between opening the fields for
		// editing and saving them, so each save below comes after one edit tap.
		info.findViewById(R.id.tv_top_right).performClick();
		info.findViewById(R.id.tv_top_right).performClick();
		assertEquals("昵称和性别不能为空！", ShadowToast.getTextOfLatestToast()); // a new user has no nickname yet
		info.findViewById(R.id.tv_top_right).performClick();
		type(info, R.id.et_nickname, "巧手");
		type(info, R.id.et_intro, "爱折纸");
		info.findViewById(R.id.tv_top_right).performClick();
		waitForToast("保存成功");
		// Each me() call is a separate server request; sex stays 1 because only the nickname and
		// intro were changed.
		assertEquals("巧手|爱折纸|1", me().getDataValueStr("nickname") + "|" + me().getDataValueStr("intro") + "|" + me().getDataValueStr("sex"));
		info.findViewById(R.id.tv_top_right).performClick();
		info.findViewById(R.id.radio_sex_girl).performClick();
		info.findViewById(R.id.tv_top_right).performClick();
		// No toast is awaited for this save, so the test polls the server until the girl button's
		// sex, 2, is stored.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(me().getDataValueStr("sex"));
			}
		});
		// the avatar: a photo of the gallery, uploaded when the profile shows again
		String[] photos = Gallery.install("DCIM", 1);
		// The avatar path: open the chooser, pick the gallery, take the first folder and its first
		// photo, then confirm, which closes both pickers.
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
		waitForToast("头像更换成功");
		String url = me().getDataValueStr("headimgurl");
		// The new avatar address is also kept in the app's SanBox preferences, opened here with
		// mode 0, which is private.
		assertEquals(url, RuntimeEnvironment.getApplication().getSharedPreferences("SanBox", 0).getString("headimgurl", ""));
		// The file downloaded from the server's address must match the gallery photo byte for
		// byte, so the upload sent it unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(photos[0]).toPath()), new URL(url).openStream().readAllBytes()));
	}

	@Test
	public void theProfileNicknameKeepsTenCharactersWhenMoreAreTypedOrPasted() throws Exception {
		login("13800000002", "123456");
		ActivityUserInfo info = profile(host()).get();
		EditText nickname = (EditText) info.findViewById(R.id.et_nickname);
		// Ten characters is exactly the limit, so this text is accepted and the edits below test
		// only the overflow.
		type(info, R.id.et_nickname, "一二三四五六七八九十");
		nickname.setSelection(10);
		// commitText goes through the input connection as a keyboard does; with newCursorPosition
		// 1, an accepted insert would put the cursor after it, at 11.
		nickname.onCreateInputConnection(new EditorInfo()).commitText("多", 1); // an eleventh character typed at the end
		assertEquals("一二三四五六七八九十", nickname.getText().toString());
		// The cursor stays at 10, not 11, so the insert left no trace.
		assertEquals(10, nickname.getSelectionStart());
		assertEquals("输入字数已超过限制!", ShadowToast.getTextOfLatestToast());
		nickname.setSelection(5);
		// If accepted, three characters pasted at 5 would move the cursor to 8; both asserts below
		// expect the text and the cursor as they were before.
		nickname.onCreateInputConnection(new EditorInfo()).commitText("多多多", 1); // three pasted in the middle
		assertEquals("一二三四五六七八九十", nickname.getText().toString());
		assertEquals(5, nickname.getSelectionStart());
	}

	@Test
	public void registerByTheSmsCodeThenFollowExpertsAndCompleteTheProfile() throws Exception {
		ActivityLogin login = loginScreen();
		login.findViewById(R.id.tv_registration).performClick();
		ActivityRegistration registration = next(login, ActivityRegistration.class);
		// code() types a new mobile, requests the SMS on this screen and returns the server's code
		// for it.
		String code = code(registration, mobile());
		type(registration, R.id.et_password, "123456");
		// Appending a digit gives a code that differs from the server's, so the first submit must
		// be refused.
		type(registration, R.id.et_yanzhengma, code + "0");
		registration.findViewById(R.id.btn_registration).performClick();
		waitForToast("验证码错误");
		type(registration, R.id.et_yanzhengma, code);
		registration.findViewById(R.id.btn_registration).performClick();
		// A successful registration finishes both this screen and the login screen under it.
		until(registration);
		assertTrue(login.isFinishing());

		ActivityFirstUser experts = next(registration, ActivityFirstUser.class);
		ListView list = (ListView) experts.findViewById(R.id.lv_user);
		waitFor(list, "园艺爸爸");
		int followed = list.getAdapter().getCount() - 2; // all but the header and the one untaken
		View gardener = row(list, "园艺爸爸");
		// Tapping the row switches that expert off, which is why followed is one less than the
		// expert rows: with 6 adapter rows including the header, followed is 4 and the toast reads
		// 成功关注4个达人.
		list.performItemClick(gardener, list.getPositionForView(gardener), 0);
		experts.findViewById(R.id.tv_top_right).performClick();
		waitForToast("成功关注" + followed + "个达人");
		// The server's starNum for the new user must equal the number of follows that the screen
		// sent.
		assertEquals(followed, me().getDataValue("starNum"));
		Map<String, Object> uid = new HashMap<String, Object>();
		uid.put("uid", 3);
		// The server's user 3 must show as not followed by the new user.
		assertEquals(0, Utils.getWsResult("getUserInfo", uid, RuntimeEnvironment.getApplication()).getDataValue("isAttention"));

		ActivityFirstUserInfo info = next(experts, ActivityFirstUserInfo.class);
		assertTrue(((RadioButton) info.findViewById(R.id.radio_sex_boy)).isChecked()); // the server's sex of a new user
		type(info, R.id.et_nickname, "小手工");
		type(info, R.id.et_intro, "刚来");
		// Saving finishes this screen and starts the tab host, and the server then holds the new
		// nickname, the intro and sex 1.
		info.findViewById(R.id.tv_top_right).performClick();
		until(info);
		assertEquals(ActivityHomePageFragment.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小手工|刚来|1", me().getDataValueStr("nickname") + "|" + me().getDataValueStr("intro") + "|" + me().getDataValueStr("sex"));
	}

	@Test
	public void aCodeTypedWhileTheSmsIsOnItsWayIsTheCodeThatRegistrationSends() throws Exception {
		ActivityLogin login = loginScreen();
		login.findViewById(R.id.tv_registration).performClick();
		ActivityRegistration registration = next(login, ActivityRegistration.class);
		synchronized (SanBoxServer.class) { // the server answers the code request only after the user taps register
			type(registration, R.id.et_mobile_number, mobile());
			registration.findViewById(R.id.get_yanzhengma).performClick();
			type(registration, R.id.et_password, "123456");
			type(registration, R.id.et_yanzhengma, "12345"); // not a code of the server, which sends four digits
			registration.findViewById(R.id.btn_registration).performClick();
		}
		// Once the lock is released the server can make its four-digit code, which the five-digit
		// entry cannot match.
		waitForToast("验证码错误");
	}

	@Test
	public void resetThePasswordThenLogInWithItAndBindAMobile() throws Exception {
		// A user registered through the server, whose password is then reset on the screen.
		String mobile = fresh();
		ActivityLogin login = loginScreen();
		login.findViewById(R.id.tv_forget_password).performClick();
		ActivityUpdatePassword reset = next(login, ActivityUpdatePassword.class);
		// The code is requested from the reset screen itself, for this user's own mobile.
		type(reset, R.id.et_yanzhengma, code(reset, mobile));
		reset.findViewById(R.id.btn_registration).performClick();
		assertEquals("请输入完整信息!", ShadowToast.getTextOfLatestToast()); // no new password yet
		type(reset, R.id.et_password, "654321");
		reset.findViewById(R.id.btn_registration).performClick();
		waitForToast("密码更新成功");
		// A successful reset starts the login screen, where the new password is then used.
		ActivityLogin again = next(reset, ActivityLogin.class);
		type(again, R.id.et_mobile_number, mobile);
		type(again, R.id.et_password, "654321");
		again.findViewById(R.id.btn_login).performClick();
		until(again);
		// The server's own record of the logged-in user confirms that the login used this mobile.
		assertEquals(mobile, me().getDataValueStr("mobile"));

		ActivityController<ActivityUserInfo> screen = profile(host());
		screen.get().findViewById(R.id.iv_phone).performClick();
		ActivityBindMobile bind = next(screen.get(), ActivityBindMobile.class);
		// A second number from mobile() gets its own code from the bind screen.
		String other = mobile();
		type(bind, R.id.et_yanzhengma, code(bind, other));
		type(bind, R.id.et_password, "111111");
		bind.findViewById(R.id.btn_registration).performClick();
		waitForToast("绑定成功!");
		assertTrue(bind.isFinishing());
		// Pausing and resuming reloads the profile, so tv_phone shows the newly bound number.
		screen.pause().resume();
		assertEquals(other, text(screen.get(), R.id.tv_phone));
		assertEquals(other, me().getDataValueStr("mobile"));
		// Logging in with the bound number and the password entered while binding must finish the
		// login screen, which means it succeeded.
		assertTrue(login(other, "111111").isFinishing());
	}

	@Test
	public void settingsSendTheImageQualityAndClearTheCache() throws Exception {
		// 13800000003 is another user that the server already knows.
		login("13800000003", "123456");
		ActivityHomePageFragment host = host();
		// the home page's pictures from the server go to the image loader's disk cache
		final File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		// The wait ends only once the image loader has written a file, so the cache size checked
		// later is not zero.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cache.list() != null && cache.list().length > 0;
			}
		});
		mine(host);
		// The mine tab sends the image quality in its goldInfo request; 1 is the value that the
		// settings screen shows as 高 below.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SanBoxServer.lastRequest("goldInfo") != null && "1".equals(SanBoxServer.lastRequest("goldInfo").get("imgquality"));
			}
		});
		host.findViewById(R.id.rl_set).performClick();
		// Built with a controller, so the settings screen can be paused and resumed to refresh its
		// quality label.
		ActivityController<ActivitySetting> screen = Robolectric.buildActivity(ActivitySetting.class,
				shadowOf(host).getNextStartedActivity()).setup();
		ActivitySetting setting = screen.get();
		assertEquals("高", text(setting, R.id.tv_photo));
		setting.findViewById(R.id.rl_1).performClick();
		ActivitySettingPhoto quality = next(setting, ActivitySettingPhoto.class);
		// rl_load_l picks the option shown as 自动, which the next goldInfo request sends as 0.
		quality.findViewById(R.id.rl_load_l).performClick();
		quality.findViewById(R.id.rl_back).performClick();
		screen.pause().resume();
		assertEquals("自动", text(setting, R.id.tv_photo));
		// Leaving the mine tab and opening it again makes it send goldInfo again with the new
		// quality.
		host.findViewById(R.id.tv_tab_home).performClick();
		mine(host);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(SanBoxServer.lastRequest("goldInfo").get("imgquality"));
			}
		});

		// The cache size is not zero because of the images loaded earlier; clearing must set it to
		// 0.00B and empty the disk cache directory.
		assertFalse(text(setting, R.id.tv_neicun).equals("0.00B"));
		setting.findViewById(R.id.rl_2).performClick();
		assertEquals("0.00B", text(setting, R.id.tv_neicun));
		assertEquals(0, cache.list().length);
		// Resetting the toasts makes sure the message checked below comes from the second clear,
		// made on an empty cache.
		ShadowToast.reset();
		setting.findViewById(R.id.rl_2).performClick(); // an empty cache again
		assertEquals("已清空缓存", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00B", text(setting, R.id.tv_neicun));
	}
}
