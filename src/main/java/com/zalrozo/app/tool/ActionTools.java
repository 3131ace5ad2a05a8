/*
 * Maps action strings to screen launches. execute parses a JSON string and uses reflection to find
 * a static method of this class. That method's name must equal the "action" value and its
 * parameters must be (Context, JSONObject). The method is invoked with the whole parsed object.
 * Each launcher reads one field from that object and starts an activity with it. Any failure,
 * reflective or JSON, ends in a short toast.
 */
package com.zalrozo.app.tool;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动作处理工具类
 */
public class ActionTools {
	/**
	 * A missing "url" key throws JSONException, which reaches execute through invoke and shows the
	 * failure toast.
	 */
	public static void openH5(Context context,JSONObject params) throws JSONException{
		Intent intent = new Intent(context, ActivityBanner.class);
		intent.putExtra("url", params.getString("url"));
		intent.putExtra("intro", "闪闪课堂");
		context.startActivity(intent);	
	};
	public static void openHomework(Context context,JSONObject params) throws JSONException{
		Intent intent = new Intent(context, ActivityHomeWorkDetail.class);
		intent.putExtra("homeworkId", params.getInt("id"));
		context.startActivity(intent);
	};
	public static void openCreate(Context context,JSONObject params) throws JSONException{
		Intent intent = new Intent(context,ActivityCourseDetails.class);
		intent.putExtra("courseId", params.getInt("id"));
		context.startActivity(intent);
	};
	
	
	public static void execute(Context context,String params){
		// E.g. {"action":"openHomework","id":5} resolves to openHomework and starts the detail
		// screen with homeworkId 5. An unknown action name throws NoSuchMethodException, caught
		// below.
		JSONObject map = getMap(params);
		try {
			// 按action名称反射调用对应的处理方法
			Method method = ActionTools.class.getDeclaredMethod((String)map.get("action"), Context.class,JSONObject.class);
			method.invoke(null, context,map);
		} catch (Exception e) {
			Toast.makeText(context, "打开失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}	
	}

	/**
	 * Returns null for text that is not valid JSON; execute's map.get then throws inside its try,
	 * so the same toast appears.
	 */
	private static JSONObject getMap(String params) {
		JSONObject map = null;
		try {
			map = new JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return map;
	}
}
