/*
 * Shows a read-only preview of one course. It reads a course id from the launching intent and
 * posts it to the course preview endpoint on a background task. The JSON reply is parsed into a
 * ModelCourseDetail, which then fills a header view and a list of steps. onCreate calls initView,
 * bindData and bindListener in that order; bindData starts the request, and the task's
 * onPostExecute binds the header and step adapter only when the reply code is 9000. The parsed
 * courseDetail is the shared state that the header binding and the click handlers for editing, the
 * full image and the author's profile all read.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridNandu;
import com.zalrozo.app.adapter.AdapterStepCourse;
import com.zalrozo.app.adapter.AdapterToolMaterial;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelHomework;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * Activity built on ActivityFrame, which receives clicks through onClick and supplies openActivity
 * and showMsg; no request is repeated after the first one started in bindData.
 */
public class ActivityCourseBrowse extends ActivityFrame {

	private View step_top;
	private ImageView iv_back;
	private RelativeLayout rl_back;
	private ListView lv_course_step;
	private RelativeLayout rl_xiugai;
	private RelativeLayout rl_et_send;
	private LinearLayout ll_share;
	private RelativeLayout rl_choucang;
	private RelativeLayout rl_share, rl;
	private RelativeLayout rl_pop;
	private ImageView iv_share;
	private ImageView iv_photo;
	private ImageView iv_daren;
	private ImageView iv_guanzhu;
	private ImageView iv_favorite;
	private ImageView iv_favorite_top;
	private TextView tv_back;

	private Intent intent;

	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_coursenum;
	private TextView tv_content;
	private ImageView iv_top;
	private TextView tv_age;
	private TextView tv_buzhou;
	private TextView tv_darenshuo;
	private WindowManager wm;

	/**
	 * Screen width in pixels, read in bindData; it makes the top image square and is handed to
	 * every adapter.
	 */
	private int w;
	private List<ModelHomework> homeworks;
	private List<ModelUserlike> userlikes;
	private List<ModelUserComment> usercomments;

	private TextView tv_talk;

	private ListView list_cailiao;
	private ListView list_gongju;

	private TextView tv_uintro;
	private AdapterGridNandu adapterGridNandu;
	private AdapterToolMaterial adapterMaterial;
	private AdapterToolMaterial adapterTool;
	private AdapterStepCourse adapterStepCourse;
	private int h;
	/**
	 * Starts at -1 and is not changed anywhere in this class.
	 */
	private int commentId = -1;
	/**
	 * Null until the background task parses a reply; it is then read by bindTopData, the step
	 * adapter and the click handlers.
	 */
	private ModelCourseDetail courseDetail;
	private SelectDialog dialogs;
	/**
	 * Course id from the intent extra "courseId", 0 when the extra is absent, sent as a form field
	 * to the server.
	 */
	private int courseId;

	// url地址
	String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseDetailPreview?";

	/**
	 * initView must run first, because bindData and bindListener both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_course_d);
		initView();
		bindData();
		bindListener();
	}

	/**
	 * Sizes the header, sets preview mode and starts loading; the step list's header is added
	 * here, before onPostExecute sets the adapter, an order older ListView versions require.
	 */
	private void bindData() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		// Width used for both sides, so a 1080 px wide screen gives a 1080 by 1080 top image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		iv_top.setLayoutParams(params);
		intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		lv_course_step.addHeaderView(step_top);
		// Preview mode: three header and toolbar images and rl are hidden, while rl_xiugai is
		// shown so its click can open ActivityCourseNew with the loaded course.
		iv_guanzhu.setVisibility(View.GONE);
		iv_share.setVisibility(View.GONE);
		iv_favorite_top.setVisibility(View.GONE);
		rl_xiugai.setVisibility(View.VISIBLE);
		rl.setVisibility(View.GONE);
		// onPreExecute shows the waiting dialog on the UI thread before the request begins.
		AsyncCourse asyncCourse = new AsyncCourse();
		asyncCourse.execute();
	}

	/**
	 * Views of the activity layout are looked up on the activity, while the header's children are
	 * looked up on step_top, since that view is inflated without a parent and is not yet part of
	 * the window.
	 */
	private void initView() {
		rl_xiugai = (RelativeLayout) findViewById(R.id.rl_xiugai);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
		rl_et_send = (RelativeLayout) findViewById(R.id.rl_et_send);
		rl_choucang = (RelativeLayout) findViewById(R.id.rl_choucang);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_favorite_top = (ImageView) findViewById(R.id.iv_favorite_top);
		lv_course_step = (ListView) findViewById(R.id.lv_course_step);
		rl = (RelativeLayout) findViewById(R.id.rl);

		step_top = LayoutInflater.from(this).inflate(R.layout.activity_course_top, null);
		iv_top = (ImageView) step_top.findViewById(R.id.iv_top);
		iv_photo = (ImageView) step_top.findViewById(R.id.iv_photo);
		iv_daren = (ImageView) step_top.findViewById(R.id.iv_daren);
		iv_guanzhu = (ImageView) step_top.findViewById(R.id.iv_guanzhu);
		tv_title = (TextView) step_top.findViewById(R.id.tv_title);
		tv_name = (TextView) step_top.findViewById(R.id.tv_name);
		tv_coursenum = (TextView) step_top.findViewById(R.id.tv_coursenum);
		tv_content = (TextView) step_top.findViewById(R.id.tv_content);
		tv_age = (TextView) step_top.findViewById(R.id.tv_age);
		tv_buzhou = (TextView) step_top.findViewById(R.id.tv_buzhou);
		list_cailiao = (ListView) step_top.findViewById(R.id.list_cailiao);
		list_gongju = (ListView) step_top.findViewById(R.id.list_gongju);

		tv_uintro = (TextView) step_top.findViewById(R.id.tv_uintro);

	}

	/**
	 * Registers this activity as the click listener for the profile image and the four edit and
	 * back views handled in onClick.
	 */
	private void bindListener() {

		iv_photo.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_xiugai.setOnClickListener(this);
	}

	/**
	 * After the switch, every click is also passed to ActivityFrame's onClick, including the back
	 * clicks that have already called finish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_xiugai:
				Intent intent = new Intent(ActivityCourseBrowse.this, ActivityCourseNew.class);
				// The whole course detail travels as an extra, so ModelCourseDetail must be
				// Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("course", courseDetail);
				startActivity(intent);
			break;
			case R.id.rl_back:
			case R.id.tv_back:
			case R.id.iv_back:
				finish();
			break;
			case R.id.iv_top:
				Intent intent1 = new Intent(this, ActivityHomeworkPohto.class);
				intent1.putExtra("url", courseDetail.getImgurl());
				startActivity(intent1);
			break;
			case R.id.iv_photo:
				Intent intent2 = new Intent(this, ActivityStickUserDetails.class);
				intent2.putExtra("uid", courseDetail.getUid());
				startActivity(intent2);
			break;

		}
		super.onClick(v);
	}

	/**
	 * Creates a fresh dialog on each call and keeps it in dialogs so onPostExecute can dismiss it;
	 * outside touches do not close it.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Runs on the UI thread after a successful reply and fills the header from courseDetail; empty
	 * title or intro strings leave the layout's own text in place.
	 */
	private void bindTopData() {
		Utils.loadImage(courseDetail.getImgurl(), iv_top);
		Utils.loadImageHead(courseDetail.getHeadimgurl(), iv_photo, this, 40, 120);
		tv_coursenum.setText(courseDetail.getCourseNum() + "教程 " + courseDetail.getHomeWorkNum() + "作品");
		// Only "0" hides and "1" shows the badge; any other value leaves the visibility set in the
		// layout.
		if (courseDetail.getExpert().equals("0")) {
			iv_daren.setVisibility(View.GONE);
		} else if (courseDetail.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
		}

		if (!courseDetail.getTitle().equals("")) {
			tv_title.setText(courseDetail.getTitle());
		}

		if (!courseDetail.getNickname().equals("")) {
			tv_name.setText(courseDetail.getNickname());
		} else {
			// Fallback name uses the author id, so uid 57 shows 用户(57).
			tv_name.setText("用户(" + courseDetail.getUid() + ")");
		}

		if (!courseDetail.getIntro().equals("")) {
			tv_content.setText(courseDetail.getIntro());
		}

		// Null or empty author text falls back to a quoted placeholder; non-empty text is shown
		// wrapped in double quotes.
		if (courseDetail.getuIntro() != null && !courseDetail.getuIntro().equals("")) {
			tv_uintro.setText("\"" + courseDetail.getuIntro() + "\"");
		} else {
			tv_uintro.setText("\"这个人很懒,什么都没留下\"");
		}

		// Levels 1 to 3 map to the three age ranges; any other value, for example 0, shows the
		// no-age-limit label.
		switch (courseDetail.getAgeLevel()) {
			case 1:
				tv_age.setText("0~3岁");
			break;
			case 2:
				tv_age.setText("3~6岁");
			break;
			case 3:
				tv_age.setText("6岁以上");
			break;
			default:
				tv_age.setText("无年龄限制");
			break;
		}

		// Step count comes from the parsed list, so four steps give 步骤(共4步).
		tv_buzhou.setText("步骤(共" + courseDetail.getSteps().size() + "步)");

		adapterGridNandu = new AdapterGridNandu(this, null, courseDetail.getComplexity());
		// Both list headers are inflated here but added only to a list that has items.
		View list_top = LayoutInflater.from(this).inflate(R.layout.item_top_cailiao, null);
		View list_top1 = LayoutInflater.from(this).inflate(R.layout.item_top_gongju, null);
		List<ModelMaterialTool> materials = courseDetail.getMaterials();

		// A non-empty list gets its header before its adapter, and is sized by Utils only after
		// both are in place, since it sits inside the step list's header; an empty list is hidden.
		if (materials.size() > 0) {
			adapterMaterial = new AdapterToolMaterial(this, materials, w);
			list_cailiao.addHeaderView(list_top);
			list_cailiao.setAdapter(adapterMaterial);
			list_cailiao.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_cailiao);
			list_cailiao.setVisibility(View.VISIBLE);
		} else {
			list_cailiao.setVisibility(View.GONE);
		}

		List<ModelMaterialTool> tools = courseDetail.getTools();
		if (tools.size() > 0) {
			adapterTool = new AdapterToolMaterial(this, tools, w);
			list_gongju.addHeaderView(list_top1);
			list_gongju.setAdapter(adapterTool);
			list_gongju.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_gongju);
			list_gongju.setVisibility(View.VISIBLE);
		} else {
			list_gongju.setVisibility(View.GONE);
		}

	}

	/**
	 * Request task: doInBackground does the network call and parsing, and onPostExecute picks the
	 * outcome from errorCode and errorMessage, which AsyncTask makes visible across the two
	 * threads.
	 */
	class AsyncCourse extends AsyncTask<String, Void, String> {

		/**
		 * Stays 0 and errorMessage stays empty when the request or the top-level parse fails,
		 * which onPostExecute reports as a timeout.
		 */
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			showSendingDialog();
		}

		/**
		 * Always returns null; its results leave through courseDetail and the two error fields
		 * instead of the return value.
		 */
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connection and socket read timeouts are 60000 ms, so a stalled server holds
			// the dialog up to a minute per phase.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			String result1 = null;
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost();

			try {
				post.setURI(new URI(url));
				List<NameValuePair> list = new ArrayList<>();

				// Utils.initInfo adds the shared request fields first, then the course id is
				// appended, and the list is sent as a UTF-8 form body.
				Utils.initInfo(list, ActivityCourseBrowse.this);
				list.add(new BasicNameValuePair("courseId", courseId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String line = null;
				// readLine drops line breaks, so the body is joined into one string before JSON
				// parsing.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				reader.close();
				result1 = buffer.toString();

				// errorCode and errorMessage are read before data, so a reply that fails later in
				// parsing still carries the server's code and message to onPostExecute.
				JSONObject jsonObject = new JSONObject(result1);
				errorMessage = HttpClientUtils.parseJSONString(jsonObject, "errorMessage");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				JSONObject data = HttpClientUtils.parseJSONSObject(jsonObject, "data");
				List<ModelEffects> effects = new ArrayList<ModelEffects>();
				JSONArray jsonEffects = HttpClientUtils.parseJSONSArray(data, "effects");
				// Each effect keeps only its id and name; each material, tool and step below is
				// built the same way from its own fields.
				for (int i = 0; i < jsonEffects.length(); i++) {
					ModelEffects m = new ModelEffects();
					m.setId(HttpClientUtils.parseJSONInt(jsonEffects.getJSONObject(i), "id"));
					m.setName(HttpClientUtils.parseJSONString(jsonEffects.getJSONObject(i), "name"));
					effects.add(m);
				}
				List<ModelMaterialTool> materials = new ArrayList<ModelMaterialTool>();
				JSONArray jsonMaterials = HttpClientUtils.parseJSONSArray(data, "materials");
				for (int i = 0; i < jsonMaterials.length(); i++) {
					JSONObject j = jsonMaterials.getJSONObject(i);
					ModelMaterialTool mmt = new ModelMaterialTool();
					mmt.setName(HttpClientUtils.parseJSONString(j, "name"));
					mmt.setRemark(HttpClientUtils.parseJSONString(j, "remark"));
					materials.add(mmt);
				}

				List<ModelMaterialTool> tools = new ArrayList<ModelMaterialTool>();
				JSONArray jsonTools = HttpClientUtils.parseJSONSArray(data, "tools");
				for (int i = 0; i < jsonTools.length(); i++) {
					JSONObject j = jsonTools.getJSONObject(i);
					ModelMaterialTool mt = new ModelMaterialTool();
					mt.setName(HttpClientUtils.parseJSONString(j, "name"));
					mt.setRemark(HttpClientUtils.parseJSONString(j, "remark"));
					tools.add(mt);
				}

				List<ModelStep> steps = new ArrayList<ModelStep>();
				JSONArray jsonSteps = HttpClientUtils.parseJSONSArray(data, "steps");
				for (int i = 0; i < jsonSteps.length(); i++) {
					JSONObject j = jsonSteps.getJSONObject(i);
					ModelStep ms = new ModelStep();
					ms.setTitle(HttpClientUtils.parseJSONString(j, "title"));
					ms.setIntro(HttpClientUtils.parseJSONString(j, "intro"));
					ms.setImgurl(HttpClientUtils.parseJSONString(j, "imgurl"));
					ms.setAudiourl(HttpClientUtils.parseJSONString(j, "audiourl"));
					ms.setVideourl(HttpClientUtils.parseJSONString(j, "videourl"));
					steps.add(ms);
				}
				// Built with zero, empty and null arguments; every value that matters is set by
				// the calls that follow.
				courseDetail = new ModelCourseDetail(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", 0, 0, 0, 0, 0, null, null, null, null,
						null, null);

				courseDetail.setId(HttpClientUtils.parseJSONInt(data, "id"));
				courseDetail.setCourseNum(HttpClientUtils.parseJSONInt(data, "courseNum"));
				courseDetail.setFansNum(HttpClientUtils.parseJSONInt(data, "fansNum"));
				courseDetail.setComplexity(HttpClientUtils.parseJSONInt(data, "complexity"));
				courseDetail.setSpend(HttpClientUtils.parseJSONInt(data, "spend"));
				courseDetail.setViews(HttpClientUtils.parseJSONInt(data, "views"));
				courseDetail.setComments(HttpClientUtils.parseJSONInt(data, "comments"));
				courseDetail.setLikes(HttpClientUtils.parseJSONInt(data, "likes"));
				courseDetail.setFavorites(HttpClientUtils.parseJSONInt(data, "favorites"));
				courseDetail.setEssence(HttpClientUtils.parseJSONInt(data, "essence"));
				courseDetail.setHot(HttpClientUtils.parseJSONInt(data, "hot"));
				courseDetail.setTop(HttpClientUtils.parseJSONInt(data, "top"));
				courseDetail.setUid(HttpClientUtils.parseJSONInt(data, "uid"));
				courseDetail.setHomeWorkNum(HttpClientUtils.parseJSONInt(data, "homeWorkNum"));
				courseDetail.setuIntro(HttpClientUtils.parseJSONString(data, "uIntro"));
				courseDetail.setCategoryId(HttpClientUtils.parseJSONInt(data, "categoryId"));
				courseDetail.setCategoryName(HttpClientUtils.parseJSONString(data, "categoryName"));
				courseDetail.setIsAttention(HttpClientUtils.parseJSONInt(data, "isAttention"));
				courseDetail.setHasLike(HttpClientUtils.parseJSONInt(data, "hasLike"));
				courseDetail.setHasFavorite(HttpClientUtils.parseJSONInt(data, "hasFavorite"));
				courseDetail.setTitle(HttpClientUtils.parseJSONString(data, "title"));
				courseDetail.setIntro(HttpClientUtils.parseJSONString(data, "intro"));
				courseDetail.setImgurl(HttpClientUtils.parseJSONString(data, "imgurl"));
				courseDetail.setNickname(HttpClientUtils.parseJSONString(data, "nickname"));
				courseDetail.setHeadimgurl(HttpClientUtils.parseJSONString(data, "headimgurl"));
				courseDetail.setAttention(HttpClientUtils.parseJSONString(data, "attention"));
				courseDetail.setExpert(HttpClientUtils.parseJSONString(data, "expert"));
				courseDetail.setAgeLevel(HttpClientUtils.parseJSONInt(data, "ageLevel"));
				courseDetail.setEffects(effects);
				courseDetail.setMaterials(materials);
				courseDetail.setTools(tools);
				courseDetail.setSteps(steps);
				courseDetail.setHomeworks(homeworks);
				courseDetail.setUserlikes(userlikes);
				courseDetail.setUsercomments(usercomments);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs on success and failure alike, so the client's connections are released
				// either way.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * Chooses one outcome by code: 9000 binds the course, 2000 opens the login screen, and any
		 * other code shows a message; for example a reply with code 2000 goes to ActivityLogin.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				bindTopData();
				List<ModelStep> steps = new ArrayList<ModelStep>();
				// Copies the steps into a new list, so the adapter's list is separate from the one
				// held in courseDetail.
				steps.addAll(courseDetail.getSteps());
				adapterStepCourse = new AdapterStepCourse(ActivityCourseBrowse.this, steps, w, courseDetail);
				lv_course_step.setAdapter(adapterStepCourse);
				lv_course_step.setDividerHeight(0);
			} else if (errorCode == 2000) {
				openActivity(ActivityCourseBrowse.this, ActivityLogin.class);
			} else if (errorMessage.equals("")) {
				// With no server message, as when the request never completed, the user sees the
				// network timeout text.
				showMsg("网络链接超时");
			} else {
				showMsg(errorMessage);
			}
			// Reached on every branch, so the dialog closes whatever the outcome.
			dialogs.dismiss();
		}
	}

}
