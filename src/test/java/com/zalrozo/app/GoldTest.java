/*
 * Checks two ways of earning gold against the SanBoxServer state the app talks to. It drives the
 * app's screens, then reads the server's answers back through Utils.getWsResult. The sign-in test
 * moves stored sign-ins between days in the server's signs table, so that a second sign-in in the
 * same run counts as consecutive. The invite test first taps with no WeChat installed, then
 * installs the package in the shadow package manager and waits for the invite task's count to
 * rise. Both tests open the gold screen through collarGold, which waits until its task list has
 * loaded.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.wxapi.WXEntryActivity;
import com.zalrozo.app.zstyle.activity.CollarGoldActivity;
import com.zalrozo.app.zstyle.activity.GoldDetailActivity;
import com.zalrozo.app.zstyle.activity.InviteFriendActivity;
import com.zalrozo.app.zstyle.activity.MGoldActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sanbox.SanBoxServer;

/** Gold as 园艺爸爸 earns it: the daily sign-in from the home page's 领金币, and a WeChat invite with the balance and detail. */
public class GoldTest extends AppTest {

	@Test
	public void signingInOnTheSecondDayInARowEarnsTheGoldTheScreenPromised() throws Exception {
		login("13800000003", "123456");
		ActivityHomePageFragment host = host();
		// With today's sign-ins moved away, the screen offers the sign form that signIn requires
		// to be visible.
		moveSigns(day(0), "2016-01-01"); // a sign-in made today elsewhere is long past
		CollarGoldActivity gold = collarGold(host);
		gold.findViewById(R.id.tv_sign_in).performClick(); // nothing written: a hint, no sign-in
		// The expected value is the toast's only text with the bar that texts puts after each text
		// it collects.
		assertEquals("请写点什么吧|", texts(ShadowToast.getLatestToast().getView(), new StringBuilder()).toString());
		// The first sign-in's promise for tomorrow is kept, to be checked once the second day's
		// sign-in pays out.
		int promised = signIn(gold, "第一天");
		moveSigns(day(0), day(1)); // that was yesterday
		// The balance is read from the server before the second sign-in, so the difference
		// measures that sign-in alone.
		int before = validAmount(host);
		gold = collarGold(host);
		signIn(gold, "第二天");
		assertEquals("已连续签到：2", text(gold, R.id.tv_sign_today));
		// The screen promised 2 after the first day, and the server's balance must rise by exactly
		// that amount.
		assertEquals(2, promised);
		assertEquals(promised, validAmount(host) - before);
	}

	@Test
	public void aWeChatInviteCompletesTheInviteTaskAndItsGoldShowsInTheDetail() throws Exception {
		login("13800000003", "123456");
		final CollarGoldActivity gold = collarGold(host());
		// The invite task's progress reads like "1/3"; removing "/3" leaves 1, the count before
		// this invite.
		final int done = Integer.parseInt(text(gold, R.id.tv_invite_friend).replace("/3", ""));
		gold.findViewById(R.id.rl_right).performClick();
		// The balance screen is opened once to record the starting total; passing null accepts
		// whatever total it shows once loaded.
		final int before = Integer.parseInt(balance(next(gold, MGoldActivity.class), null));

		gold.findViewById(R.id.rl_invite_friends).performClick();
		InviteFriendActivity invite = next(gold, InviteFriendActivity.class);
		invite.findViewById(R.id.ll_wx_friends).performClick(); // without WeChat: a hint, nothing sent
		assertEquals("未安装微信或者版本过低|", texts(ShadowToast.getLatestToast().getView(), new StringBuilder()).toString());
		assertNull(shadowOf(invite).getNextStartedActivity());
		// A package under WeChat's name in the shadow package manager makes the app treat WeChat
		// as present, so the next tap goes through.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		invite.findViewById(R.id.ll_wx_friends).performClick();
		final Activity answer = next(invite, WXEntryActivity.class);
		// The wait ends only when the answer screen has finished and the server counts one more
		// completed invite.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer.isFinishing() && inviteDone(answer) == done + 1;
			}
		});
		gold.findViewById(R.id.rl_right).performClick();
		MGoldActivity mine = next(gold, MGoldActivity.class);
		// Reopening the balance screen waits until the total reaches the starting total plus 10.
		balance(mine, String.valueOf(before + 10)); // the seed's gold for task 1011
		mine.findViewById(R.id.rl_gold_details).performClick();
		GoldDetailActivity detail = next(mine, GoldDetailActivity.class);
		AdapterView<?> list = (AdapterView<?>) detail.findViewById(R.id.rlv_gold_detail);
		// Rows come back as text with a bar after each field, so this waits for an invite row
		// dated today.
		waitFor(list, "邀请好友|" + day(0));
		// The first row, after an optional leading newline, must be the invite with +10 and 已发放;
		// the rows text serves as the failure message.
		assertTrue(rows(list), rows(list).matches("(?s)\n?邀请好友\\|[^\n]*\\|\\+10\\|已发放\\|\n.*"));
	}

	/**
	 * Waits for the 领金币 entry to exist, taps it, then waits for the invite task's "n/3" progress,
	 * so callers read tasks that have loaded.
	 */
	private static CollarGoldActivity collarGold(final ActivityHomePageFragment host) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.ll_get_coins) != null;
			}
		});
		host.findViewById(R.id.ll_get_coins).performClick();
		final CollarGoldActivity gold = next(host, CollarGoldActivity.class);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(gold, R.id.tv_invite_friend).endsWith("/3"); // the tasks have come
			}
		});
		return gold;
	}

	/** Signs in with the text on the screen; returns tomorrow's gold that the screen then shows. */
	private static int signIn(final CollarGoldActivity gold, String content) throws Exception {
		// The sign form must be showing; if a sign-in is already counted for today, this check
		// fails.
		assertEquals(View.VISIBLE, gold.findViewById(R.id.ll_sign).getVisibility());
		((EditText) gold.findViewById(R.id.et_content)).setText(content);
		gold.findViewById(R.id.tv_sign_in).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return gold.findViewById(R.id.ll_sign_complete).getVisibility() == View.VISIBLE;
			}
		});
		// Every non-digit is stripped, so a text like "明日可领2金币" gives 2; any other digits in the
		// text would join the number.
		return Integer.parseInt(text(gold, R.id.tv_sign_tomorrow).replaceAll("\\D", ""));
	}

	/** Waits for the balance the screen shows (for that value, when given) and returns it. */
	private static String balance(final MGoldActivity mine, final String value) throws Exception {
		// Waits until today's figure has loaded and, when a value is given, until the total equals
		// it; null accepts any total.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String shown = text(mine, R.id.tv_all_gold_number); // shown with today's figure, once loaded
				return text(mine, R.id.tv_gold_today_number).length() > 0 && (value == null || shown.equals(value));
			}
		});
		return text(mine, R.id.tv_all_gold_number);
	}

	@SuppressWarnings("unchecked")
	private static int inviteDone(Activity activity) {
		// Asks the server for the user's tasks and takes the first whose taskCode starts with
		// 1011, the invite task.
		for (Object t : Utils.getWsResult("takeUpTask", new HashMap<String, Object>(), activity).getResults()) {
			if (String.valueOf(((Map<String, Object>) t).get("taskCode")).startsWith("1011")) {
				// Counts can arrive as decimals, so a trailing ".0" is cut first: "2.0" becomes 2.
				return Integer.parseInt(String.valueOf(((Map<String, Object>) t).get("completeAmount")).replaceAll("\\.0$", ""));
			}
		}
		// -1 means no invite task was found, so the wait that compares with done + 1 keeps going.
		return -1;
	}

	private static int validAmount(Activity activity) {
		// Reads validAmount from the goldInfo service's answer for the signed-in user.
		return Integer.parseInt(Utils.getWsResult("goldInfo", new HashMap<String, Object>(), activity).getDataValueStr("validAmount"));
	}

	/** Moves 园艺爸爸's sign-ins of the one day to the other, in the server's state. */
	@SuppressWarnings("unchecked")
	private static void moveSigns(String from, String to) {
		// Rows of the server's signs table are changed in place; only rows of uid 3 created on the
		// from day are touched.
		for (Object o : SanBoxServer.table("signs")) {
			Map<String, Object> sign = (Map<String, Object>) o;
			if (String.valueOf(sign.get("uid")).equals("3") && String.valueOf(sign.get("createTime")).startsWith(from)) {
				// The first ten characters are the yyyy-MM-dd day, so only the day is replaced and
				// the time after it is kept.
				sign.put("createTime", to + String.valueOf(sign.get("createTime")).substring(10));
			}
		}
	}

	/**
	 * Gives the date back days before now, as yyyy-MM-dd in the default time zone: 0 is today and
	 * 1 is yesterday, matching the prefix of createTime.
	 */
	private static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
