/*
 * Follows one seeded user from the expert list to her profile and chat, then through the mine
 * tab's stars and fans lists, checking each change against the server's getUserInfo answer. A
 * second test registers a fresh user, opens the empty stars list, adds a follow through the server
 * and pulls the list to see it reload. The tall screen qualifier lets each list lay out all its
 * rows, so rows can be found by their text.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.zstyle.activity.FansActivity;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Experts, a user's profile page and its chat; the mine tab's stars and fans; follow and unfollow on each. */
@Config(qualifiers = "w360dp-h4000dp")
public class PeopleTest extends AppTest {

	@Test
	public void anExpertsProfileFollowsAndChatsAndTheMineTabListsStarsAndFans() throws Exception {
		login("13800000003", "123456"); // 园艺爸爸, who follows 陶陶妈妈 and is followed by her
		ActivityHomePageFragment host = host();
		// The home page's expert course list must load before the more link is tapped.
		waitFor((AdapterView<?>) host.findViewById(R.id.lv_course_user), "by 陶陶妈妈");
		host.findViewById(R.id.rl_master_more).performClick();
		ActivityStickUsers experts = next(host, ActivityStickUsers.class);
		AdapterView<?> list = (AdapterView<?>) experts.findViewById(R.id.lv_user);
		waitFor(list, "小画家乐乐");
		tapRow(list, "小画家乐乐");
		ActivityStickUserDetails profile = next(experts, ActivityStickUserDetails.class);
		waitForText(profile, R.id.tv_nickname, "小画家乐乐");
		waitFor((AdapterView<?>) profile.findViewById(R.id.list), "树叶拼贴画"); // her course
		// The fan count label is 粉丝 followed by the server's fansNum for uid 2.
		assertEquals("粉丝" + ws(profile, "getUserInfo", "uid", 2).getDataValueStr("fansNum"), text(profile, R.id.tv_fensi_top));
		assertEquals("+关注", text(profile, R.id.tv_guanzhus_top));
		profile.findViewById(R.id.tv_guanzhus_top).performClick();
		waitForText(profile, R.id.tv_guanzhus_top, "已关注");
		// The server now records the follow of uid 2.
		assertEquals("1", ws(profile, "getUserInfo", "uid", 2).getDataValueStr("isAttention"));
		// her chat: an empty message is not sent, a real one is
		profile.findViewById(R.id.tv_talks_top).performClick();
		SmallTalkActivity chat = next(profile, SmallTalkActivity.class);
		assertEquals("小画家乐乐", text(chat, R.id.tv_title));
		// The conversation is found by the chat screen's userId extra, so message counts come from
		// the chat library, not from the screen.
		EMConversation conversation = EMChatManager.getInstance().getConversation(chat.getIntent().getStringExtra("userId"));
		int count = conversation.getAllMessages().size();
		chat.findViewById(R.id.tv_send).performClick();
		String message = "周末一起种花吗" + System.nanoTime();
		((EditText) chat.findViewById(R.id.et_content)).setText(message);
		chat.findViewById(R.id.tv_send).performClick();
		waitFor((AdapterView<?>) chat.findViewById(R.id.lv_talk), message);
		// The conversation's user name is the profile's imuname, so the message went to her chat
		// account.
		assertEquals(ws(profile, "getUserInfo", "uid", 2).getDataValueStr("imuname"), conversation.getUserName());
		// Exactly one message was added, since the empty send added none.
		assertEquals(count + 1, conversation.getAllMessages().size());
		assertEquals(message, conversation.getLastMessage().getText());
		// the stars he follows now include her
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_care).performClick();
		ActivityStickUsers stars = next(host, ActivityStickUsers.class);
		waitFor((AdapterView<?>) stars.findViewById(R.id.lv_user), "小画家乐乐");
		// The stars list holds both the user just followed and the one followed before.
		assertTrue(rows((AdapterView<?>) stars.findViewById(R.id.lv_user)).contains("陶陶妈妈"));
		// his fan 陶陶妈妈, whom he follows: unfollowed and followed again from the fans list
		host.findViewById(R.id.rl_fans).performClick();
		FansActivity fans = next(host, FansActivity.class);
		AdapterView<?> fansList = (AdapterView<?>) fans.findViewById(R.id.rl_fans);
		waitFor(fansList, "陶陶妈妈");
		View follow = row(fansList, "陶陶妈妈").findViewById(R.id.iv_guanzhu);
		// Tapping a followed fan's icon asks first; the neutral button ends the follow, and the
		// icon turns to the add-follow image.
		follow.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitForBackground(follow, R.drawable.view_jiaocheng_icon_jiaguanzhu);
		assertEquals("0", ws(fans, "getUserInfo", "uid", 1).getDataValueStr("isAttention"));
		// Following again needs no dialog; the icon turns back and the server records the follow.
		follow.performClick();
		waitForBackground(follow, R.drawable.view_jiaocheng_icon_yiguanzhu);
		assertEquals("1", ws(fans, "getUserInfo", "uid", 1).getDataValueStr("isAttention"));
		// back on her profile: "取消" keeps the follow, "确定" ends it
		profile.findViewById(R.id.tv_guanzhus_top).performClick();
		// The positive button cancels, so the label stays 已关注.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("已关注", text(profile, R.id.tv_guanzhus_top));
		profile.findViewById(R.id.tv_guanzhus_top).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitForText(profile, R.id.tv_guanzhus_top, "+关注");
		assertEquals("0", ws(profile, "getUserInfo", "uid", 2).getDataValueStr("isAttention"));
	}

	@Test
	public void aNewUsersEmptyStarsShowAFollowOnAPull() throws Exception {
		// 13700000000 plus the nanosecond clock modulo 100000000 gives 11 digits that are likely
		// new on each run: a remainder of 12345678 gives 13712345678.
		String mobile = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
		Context app = RuntimeEnvironment.getApplication();
		// The server returns the verification code in its answer, so registration can go ahead
		// without receiving a message.
		String code = ws(app, "sendVerifyCode", "mobile", mobile).getDataValueStr("verifyCode");
		assertTrue(ws(app, "registerByMobile", "mobile", mobile, "verifyCode", code, "password", "123456").isSucess());
		login(mobile, "123456"); // a new user, who follows nobody
		ActivityHomePageFragment host = host();
		host.findViewById(R.id.tv_tab_mine).performClick();
		host.findViewById(R.id.rl_care).performClick();
		ActivityStickUsers stars = next(host, ActivityStickUsers.class);
		final AdapterView<?> list = (AdapterView<?>) stars.findViewById(R.id.lv_user);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null; // the empty first page
			}
		});
		// She is followed through the server after the empty page has loaded, so only a reload can
		// list her.
		assertTrue(ws(stars, "attention", "uid", 2).isSucess()); // she is followed meanwhile
		// Pulling the list reloads it, and the new follow must appear.
		pull(list);
		waitFor(list, "小画家乐乐");
	}
}
