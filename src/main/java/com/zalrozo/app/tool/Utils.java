package com.zalrozo.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelUserInfos;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	// ---------------- 接口请求 ----------------

	/**
	 * 异步请求, serviceOrUrl 为接口名或完整地址; 回调在主线程
	 */
	public static void wsReq(final String serviceOrUrl, final Map<String, Object> params, final Context ctx,
			final RequestCallback cb) {
		new Thread() {
			@Override
			public void run() {
				final WsResult ret = req(serviceOrUrl, params, ctx);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						cb.complete(ret);
					}
				});
			}
		}.start();
	}

	public static void wsReqWithToken(String url, Map<String, Object> params, Activity act, RequestCallback cb) {
		wsReq(url, params, act, cb);
	}

	/** 同步请求, 接口名为 params 中的 service */
	public static WsResult getWsResult(Map<String, Object> params, Context ctx) {
		return req((String) params.get("service"), params, ctx);
	}

	public static WsResult getWsResult(String service, Map<String, Object> params, Context ctx) {
		return req(service, params, ctx);
	}

	public static WsResult getWsResult(Map<String, Object> params, Context ctx, String url) {
		return req(url, params, ctx);
	}

	@SuppressWarnings("unchecked")
	private static WsResult req(String serviceOrUrl, Map<String, Object> params, Context ctx) {
		HttpURLConnection conn = null;
		try {
			String url = serviceOrUrl.startsWith("http") ? serviceOrUrl : SanBoxUrl.appUrl + serviceOrUrl;
			List<NameValuePair> info = new ArrayList<NameValuePair>();
			initInfo(info, ctx);
			Map<String, Object> form = new LinkedHashMap<String, Object>();
			for (NameValuePair p : info) {
				form.put(p.getName(), p.getValue());
			}
			form.putAll(params);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : form.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
			JSONObject json = new JSONObject(readString(conn.getInputStream()));
			conn.disconnect();
			return new WsResult(getErrorCode(json), getErrorMessage(json), toJava(json.opt("data")),
					(List<Object>) toJava(json.opt("results")));
		} catch (Exception e) {
			e.printStackTrace();
			return new WsResult(-1, "请检查网络", null, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String readString(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	/** JSONObject → Map, JSONArray → List, 整数保持 Integer */
	private static Object toJava(Object o) {
		if (o instanceof JSONObject) {
			JSONObject json = (JSONObject) o;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, toJava(json.opt(k)));
			}
			return map;
		}
		if (o instanceof JSONArray) {
			JSONArray arr = (JSONArray) o;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(toJava(arr.opt(i)));
			}
			return list;
		}
		return o == JSONObject.NULL ? null : o;
	}

	/** 公共参数 */
	public static void initInfo(List<NameValuePair> params, Context ctx) {
		ModelUserInfos info = getInfo(ctx);
		params.add(new BasicNameValuePair("deviceId", info.getDeviceId()));
		params.add(new BasicNameValuePair("version", info.getVersion()));
		params.add(new BasicNameValuePair("os", info.getOs()));
		params.add(new BasicNameValuePair("resolution", info.getResolution()));
		params.add(new BasicNameValuePair("token", info.getToken()));
		params.add(new BasicNameValuePair("pm", "" + info.getPm()));
		params.add(new BasicNameValuePair("network", "" + info.getNetwork()));
		params.add(new BasicNameValuePair("imgquality", "" + info.getImgquality()));
	}

	public static int getErrorCode(JSONObject json) {
		return json.optInt("errorCode");
	}

	public static String getErrorMessage(JSONObject json) {
		return json.optString("errorMessage", "");
	}

	// ---------------- 数据转换 ----------------

	public static <T> List<T> wsConvertResults(WsResult ret, Class<T> c) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		if (ret.getResults() != null) {
			for (Object o : ret.getResults()) {
				list.add(gson.fromJson(gson.toJson(o), c));
			}
		}
		return list;
	}

	public static <T> T wsConvertData(WsResult ret, Class<T> c) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(ret.getData()), c);
	}

	/** 按属性名把 map 的值拷到对象字段上 (类型由 Gson 转换) */
	public static void copyProperties(Object target, Map<String, Object> src) throws IllegalAccessException {
		Gson gson = new Gson();
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Object v = src.get(f.getName());
				if (v != null && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(target, gson.fromJson(gson.toJson(v), f.getGenericType()));
				}
			}
		}
	}

	// ---------------- 用户信息 ----------------

	public static String getToken(Context ctx) {
		return SharedPreferenceUtils.getToken(ctx);
	}

	public static int getId(Context ctx) {
		return SharedPreferenceUtils.getUserId(ctx);
	}

	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static ModelUserInfos getInfo(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int imgquality = ctx.getSharedPreferences(SharedPreferenceUtils.SANBOX, Context.MODE_PRIVATE)
				.getInt("imgquality", 1);
		return new ModelUserInfos(getDeviceId(ctx), getPackageInfo(ctx).versionName, "android",
				dm.widthPixels + "*" + dm.heightPixels, getToken(ctx), 1, 1, imgquality);
	}

	public static PackageInfo getPackageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static boolean isWXAppInstalledAndSupported(Context ctx, String wxAppId) {
		return isInstalled(ctx, "com.tencent.mm");
	}

	public static boolean isQQAppInstalledAndSupported(String qqAppId, Context ctx, Activity act) {
		return isInstalled(ctx, "com.tencent.mobileqq");
	}

	private static boolean isInstalled(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------- 图片 ----------------

	private static DisplayImageOptions options(int res, BitmapDisplayer displayer) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res).showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (displayer != null) {
			b.displayer(displayer);
		}
		return b.build();
	}

	/** 本服务器的图片加缩略图后缀 !_s宽度 (jpeg 除外) */
	private static String thumb(String url, int width) {
		if (url != null && url.contains(SanBoxUrl.Url) && !url.contains(".jpeg") && !url.contains(".JPG")) {
			return url + "!_s" + width;
		}
		return url;
	}

	public static void loadImageAll(String url, ImageView iv, int width) {
		ImageLoader.getInstance().displayImage(thumb(url, width), iv, options(R.drawable.zanweitu, null));
	}

	public static void loadImageHead(String url, ImageView iv, Context ctx, int cornerDp) {
		ImageLoader.getInstance().displayImage(url, iv,
				options(R.drawable.zanweitu_head, new RoundedBitmapDisplayer(dip2px(ctx, cornerDp))));
	}

	public static void loadImageHead(String url, ImageView iv, Context ctx, int cornerDp, int width) {
		loadImageHead(thumb(url, width), iv, ctx, cornerDp);
	}

	public static void loadImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, options(R.drawable.zanweitu, null));
	}

	public static void loadImage(String url, ImageView iv, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, iv, options(R.drawable.zanweitu, null), listener);
	}

	public static void loadheadAll(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv,
				options(R.drawable.zanweitu_head, new CircleBitmapDisplayer()));
	}

	public static void loadImageEX(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, new DisplayImageOptions.Builder().cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build());
	}

	/** 按宽高比 ratio (宽/高) 居中截取 */
	public static Bitmap ImageCrop(Bitmap src, double ratio) {
		int w = src.getWidth();
		int h = src.getHeight();
		if (w > h * ratio) {
			int nw = (int) (h * ratio);
			return Bitmap.createBitmap(src, (w - nw) / 2, 0, nw, h);
		}
		int nh = (int) (w / ratio);
		return Bitmap.createBitmap(src, 0, (h - nh) / 2, w, nh);
	}

	public static Bitmap ImageCrop(Bitmap src) {
		return ImageCrop(src, 1.0);
	}

	public static Bitmap getBitmapFromServer(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	// ---------------- 界面 ----------------

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showMegInFragment(Context ctx, String msg) {
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void closeKeyboard(Activity act) {
		View v = act.getCurrentFocus();
		closeKeyboard(act, v != null ? v : act.getWindow().getDecorView());
	}

	public static void closeKeyboard(Context ctx, View v) {
		((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void setListViewHeightBasedOnChildren(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = height + lv.getDividerHeight() * (adapter.getCount() - 1);
		lv.setLayoutParams(params);
	}

	/** {x, y, 宽, 高} (屏幕坐标) */
	public static int[] getLocation(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return new int[] { loc[0], loc[1], v.getWidth(), v.getHeight() };
	}

	public static int getStatusBarHeight(Window window) {
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public static double getTextViewLength(TextView tv, String text) {
		return tv.getPaint().measureText(text);
	}

	/** 取字符串中的数字 */
	public static int getNumber(String s) {
		String digits = s.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
