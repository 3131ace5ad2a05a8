/*
 * Shows a list of users as rows with avatar, name, intro, an expert badge and a follow toggle
 * button, using the Universal Image Loader for avatars. The login token is read from the "SanBox"
 * shared preferences once, in the constructor. Each tap on the toggle checks that token, then
 * starts one of two AsyncTasks that POST the user id to a follow or unfollow endpoint. The task's
 * onPostExecute updates the row's model flag and icon on success, opens the login screen on one
 * error code, or shows a toast. Because the model flag is updated, later rebinds of the row show
 * the new state.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelStickUser;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class AdapterStickUsers extends AdapterBase {

	/**
	 * Same list object handed to the base adapter; getView reads rows from it by position.
	 */
	private List<ModelStickUser> stickUsers;

	private Context mContext;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	private ImageLoader imageLoader;
	/**
	 * Set only in the constructor, so a login made after this adapter is built is not seen here;
	 * an empty value makes the click handler refuse to send a request.
	 */
	private String token;
	private SharedPreferences sharedPreferences;

	/**
	 * Both URLs end in "?" but carry no query; the parameters go in the POST body built in
	 * doInBackground.
	 */
	private String url_attention = SanBoxUrl.Url + "/api/rest/ws/req/attention?";
	private String url_noAttention = SanBoxUrl.Url + "/api/rest/ws/req/noAttention?";

	@SuppressWarnings("deprecation")
	public AdapterStickUsers(Context context, List list) {
		super(context, list);
		this.mContext = context;
		this.stickUsers = list;
		sharedPreferences = context.getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		token = sharedPreferences.getString("token", "");
		imageLoader = ImageLoader.getInstance();
		// Avatar options: the placeholder drawable is shown while loading, for an empty URI and on
		// failure, images are cached in memory and on disk, and RGB_565 uses half the bytes per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHondel hondel;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			hondel = new ViewHondel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user, null);
			hondel.iv_guanzhu = (ImageView) convertView
					.findViewById(R.id.iv_guanzhu);
			hondel.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			hondel.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hondel.tv_biaoqian = (TextView) convertView
					.findViewById(R.id.tv_biaoqian);
			hondel.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			convertView.setTag(hondel);
		} else
			hondel = (ViewHondel) convertView.getTag();

		// Only 0 and 1 are handled; any other value leaves whatever icon the recycled row last
		// had.
		if (stickUsers.get(position).getIsAttention() == 0) {
			hondel.iv_guanzhu.setBackgroundResource(R.drawable.guanzhu);
		} else if (stickUsers.get(position).getIsAttention() == 1) {
			hondel.iv_guanzhu.setBackgroundResource(R.drawable.yiguanzhu);
		}

		// An empty URL cancels any pending load on this ImageView, so an image requested for an
		// earlier row can't land in the reused view, then clears it and shows the default avatar
		// as background.
		if (!stickUsers.get(position).getHeadimgurl().equals("")) {
			imageLoader.displayImage(stickUsers.get(position).getHeadimgurl(),
					hondel.iv_touxiang, options);
		} else {
			imageLoader.cancelDisplayTask(hondel.iv_touxiang);
			hondel.iv_touxiang.setImageDrawable(null);
			hondel.iv_touxiang.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.touxiang));
		}
		hondel.tv_biaoqian.setText("简介:" + stickUsers.get(position).getIntro());
		// With no nickname the row falls back to the id, e.g. id 42 shows "用户(42)".
		if (!stickUsers.get(position).getNickname().equals("")) {
			hondel.tv_name.setText(stickUsers.get(position).getNickname());
		} else {
			hondel.tv_name.setText("用户(" + stickUsers.get(position).getId()
					+ ")");
		}
		// Only "0" and "1" change visibility; other values keep the recycled row's previous badge
		// state.
		if (stickUsers.get(position).getExpert().equals("0")) {
			hondel.iv_daren.setVisibility(View.GONE);
		} else if (stickUsers.get(position).getExpert().equals("1")) {
			hondel.iv_daren.setVisibility(View.VISIBLE);
		}

		// Captured so the click acts on the item bound at this moment, not on whatever position
		// the row shows later.
		final ModelStickUser user = stickUsers.get(position);

		// A new listener is set on each bind, replacing the one left by the row's previous item.
		hondel.iv_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The switch reads the model's current flag, so after a successful follow, the
				// next tap on the same row sends an unfollow.
				if (!token.equals("")) {
					switch (user.getIsAttention()) {
					case 0:
						AsyncAttention asyncAttention = new AsyncAttention(
								hondel.iv_guanzhu, user);
						asyncAttention.execute();

						break;
					case 1:
						AsyncnoAttention asyncnoAttention = new AsyncnoAttention(
								hondel.iv_guanzhu, user);
						asyncnoAttention.execute();

						break;
					default:
						break;
					}
				} else {
					Toast.makeText(mContext, "请先登录", 200).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Holder caching the five row views so findViewById runs once per inflated row.
	 */
	class ViewHondel {
		public ImageView iv_touxiang;
		public ImageView iv_daren;
		public ImageView iv_guanzhu;
		public TextView tv_name;
		public TextView tv_biaoqian;
	}

	/**
	 * 关注
	 * 
	 */

	class AsyncAttention extends AsyncTask<String, Void, String> {

		/**
		 * errorCode and errorMessage are written in doInBackground and read in onPostExecute; if
		 * the request or parsing throws, they keep 0 and "", which sends onPostExecute to the
		 * network-error toast.
		 */
		ImageView imageView;
		ModelStickUser user;
		int uid;
		int errorCode = 0;
		String errorMessage = "";
		int likes = 0;

		public AsyncAttention(ImageView imageView, ModelStickUser user) {
			this.imageView = imageView;
			this.user = user;
			// The id is copied at construction, so the request targets the user tapped even if the
			// model changes later.
			this.uid = user.getId();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and socket read timeouts are both 5000 ms; a timeout throws and is caught
			// below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost();
			BufferedReader reader = null;
			try {
				httpRequest.setURI(new URI(url_attention));
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				// Utils.initInfo fills the shared request parameters first; uid is appended after
				// them.
				Utils.initInfo(params2, mContext);
				params2.add(new BasicNameValuePair("uid", uid + ""));
				// 发出HTTP post请求
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params2,
						HTTP.UTF_8);
				httpRequest.setEntity(entity);
				HttpResponse httpResponse = httpClient
						.execute(httpRequest);
				reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				// Lines are joined with no separator, which is enough for parsing one JSON object.
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(strBuffer.toString());
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Each task builds its own client, so its connection manager is shut down here, on
				// success or on failure.
				httpClient.getConnectionManager().shutdown();
			}
			// The return value is unused; results reach onPostExecute through the fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 marks the user as followed in the model and swaps the icon; 2000 opens the
			// login screen; otherwise an empty message gives a network toast and a non-empty one
			// is shown as it is.
			if (errorCode == 9000) {
				Toast.makeText(mContext, "关注成功", 200).show();
				// Updating the model keeps getView and the next click consistent with the icon.
				user.setIsAttention(1);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yiguanzhu));
			} else if (errorCode == 2000) {
				mContext.startActivity(new Intent(mContext,
						ActivityLogin.class));
			} else if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", 200).show();
			} else {
				Toast.makeText(mContext, errorMessage, 200).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 取消关注
	 * 
	 */

	class AsyncnoAttention extends AsyncTask<String, Void, String> {

		/**
		 * Same request and error flow as AsyncAttention, but it posts to url_noAttention and on
		 * success sets the flag back to 0.
		 */
		ImageView imageView;
		ModelStickUser user;
		int uid;
		int errorCode = 0;
		String errorMessage = "";
		int likes = 0;

		public AsyncnoAttention(ImageView imageView, ModelStickUser user) {
			this.imageView = imageView;
			this.user = user;
			this.uid = user.getId();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost();
			BufferedReader reader = null;
			try {
				httpRequest.setURI(new URI(url_noAttention));
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				Utils.initInfo(params2, mContext);
				params2.add(new BasicNameValuePair("uid", uid + ""));
				// 发出HTTP post请求
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params2,
						HTTP.UTF_8);
				httpRequest.setEntity(entity);
				HttpResponse httpResponse = httpClient
						.execute(httpRequest);
				reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(strBuffer.toString());
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success clears the flag and restores the follow icon; the other branches match
			// AsyncAttention.
			if (errorCode == 9000) {
				Toast.makeText(mContext, "取消关注成功", 200).show();
				user.setIsAttention(0);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guanzhu));
			} else if (errorCode == 2000) {
				mContext.startActivity(new Intent(mContext,
						ActivityLogin.class));
			} else if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", 200).show();
			} else {
				Toast.makeText(mContext, errorMessage, 200).show();
			}
			super.onPostExecute(result);
		}

	}

}
