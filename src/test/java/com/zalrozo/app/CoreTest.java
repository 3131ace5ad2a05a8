/*
 * Checks the app's web-service layer and two screens under Robolectric against a live server:
 * Utils.wsReq on success, on a missing token and on an unreachable server, the conversion of a
 * WsResult into models and paging data, copyProperties from a map, the feedback screen's views and
 * clicks, and login. The request helper turns the callback-based wsReq into a blocking call that
 * the tests can assert on directly. The login test reads back the token and the user id after each
 * attempt.
 */
package com.zalrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.FeedBackActivity;
import com.zalrozo.app.zstyle.model.HomePageModel;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CoreTest extends AppTest {

	private static WsResult request(String serviceOrUrl, Map<String, Object> params) throws Exception {
		// A one-element array lets the anonymous callback store its result, because an inner class
		// can only capture final locals.
		final WsResult[] result = new WsResult[1];
		Utils.wsReq(serviceOrUrl, params, RuntimeEnvironment.getApplication(), new RequestCallback() {
			public void complete(WsResult wsResult) {
				result[0] = wsResult;
			}
		});
		// The callback is delivered later, so returning without this wait would give null; the
		// condition holds once the slot is filled.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		return result[0];
	}

	@Test
	public void wsReqAnswersFromTheServerOnTheMainThread() throws Exception {
		WsResult ret = request("categoryList", new HashMap<String, Object>());
		assertTrue(ret.isSucess());
		List<ModelClassification> list = Utils.wsConvertResults(ret, ModelClassification.class);
		assertEquals("彩泥陶艺", list.get(0).getName());
	}

	@Test
	public void wsReqWithoutTokenIsAnAuthFailure() throws Exception {
		assertTrue(request("getSelfUserInfo", new HashMap<String, Object>()).isAuthFail());
	}

	@Test
	public void wsReqToAServerThatDoesNotAnswerFails() throws Exception {
		// Port 1 on the loopback address has no server, so the request fails and the result
		// carries the network error text.
		WsResult ret = request("http://127.0.0.1:1/sanbox/rest/ws/req/categoryList", new HashMap<String, Object>());
		assertFalse(ret.isSucess());
		assertEquals("请检查网络", ret.getErrorMessage());
	}

	@Test
	public void conversionsKeepNumbersAndPaging() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", 0);
		params.put("pageSize", 1);
		// With pageIndex 0 and pageSize 1 the answer holds exactly one course, and a page count
		// above 1 shows that more courses exist than fit on that page.
		WsResult ret = request("courseListWithFilterAndOrder", params);
		assertEquals(1, ret.getResults().size());
		assertTrue(Utils.wsConvertData(ret, PaginBean.class).getPageCount() > 1);

		Map<String, Object> card = new HashMap<String, Object>();
		card.put("id", 7);
		// isAttention is given as the double 1.0 and id as an Integer, yet both read back as ints,
		// so copyProperties has to convert numbers to the field types.
		card.put("isAttention", 1.0);
		card.put("title", "彩泥");
		HomePageModel model = new HomePageModel();
		Utils.copyProperties(model, card);
		assertEquals(7, model.getId());
		assertEquals(1, model.getIsAttention());
		assertEquals("彩泥", model.getTitle());
	}

	@Test
	public void injectedViewsAndClicksDriveTheFeedbackScreen() throws Exception {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// With the content field still empty, the tap starts no activity.
		activity.findViewById(R.id.rl_right).performClick();
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());

		((EditText) activity.findViewById(R.id.et_content)).setText("很好用");
		activity.findViewById(R.id.rl_right).performClick();
		final FeedBackActivity screen = activity;
		// Once text is entered, the tap's outcome appears only after asynchronous work has run, so
		// the test waits for a started activity before reading it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesAWrongPasswordAndStoresTheUserOtherwise() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A wrong password keeps the login screen open, shows the error toast and leaves the
		// stored token as the empty string.
		ActivityLogin refused = login("13800000001", "654321");
		assertFalse(refused.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPreferenceUtils.getToken(ctx));

		ActivityLogin accepted = login("13800000001", "123456");
		assertTrue(accepted.isFinishing());
		assertFalse(SharedPreferenceUtils.getToken(ctx).equals(""));
		assertEquals(1, Utils.getId(ctx));
		// The same getSelfUserInfo call that is an auth failure without a token succeeds after
		// this login.
		assertTrue(request("getSelfUserInfo", new HashMap<String, Object>()).isSucess());
	}
}
