/*
 * Binds a list of courses to feed rows, each showing the author's avatar, a square cover photo,
 * title, view and like counts, an expert badge, and follow and like buttons. Tapping follow posts
 * to the attention endpoint straight away, while unfollowing first asks for confirmation in a
 * dialog. Tapping like posts the course id. Each request runs in an AsyncTask, and its
 * onPostExecute reads the result code. On 9000 it updates the shared courses entry and calls
 * notifyDataSetChanged so rows re-bind from the model. On 2000 it opens the login screen, and any
 * other code shows a toast. Tasks look up courses by position when they run, so the list must keep
 * the same order while a request is pending.
 */
package com.zalrozo.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;

import java.io.BufferedReader;
import java.io.File;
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
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * Uses the same list instance passed to the superclass, so model changes made by the tasks are
 * seen by AdapterBase too.
 */
public class AdapterCourse extends AdapterBase {

	Context mContext;
	List<ModelCourse> courses;
	int mWidth;
	File appDir;
	ImageLoader imageLoader;
	BusinessSavePhoto businessSavePhoto;
	/**
	 * options is for the square cover photos and options_head for the round avatars; both cache in
	 * memory and on disk and decode as RGB_565.
	 */
	DisplayImageOptions options, options_head;// 设置图片参数
	
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	/**
	 * mWidth is used as both the width and the height of every cover photo.
	 */
	public AdapterCourse(Context context, List list, int width) {
		super(context, list);
		mContext = context;
		courses = list;
		mWidth = width;
		businessSavePhoto = new BusinessSavePhoto(mContext);
		// mkdir creates only this one directory under external storage; its parent must already
		// exist.
		appDir = new File(Environment.getExternalStorageDirectory(),
				"Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

		// The vignette displayer rounds the avatar corners with a radius of 37dp converted to
		// pixels and no margin.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context, 37), 0)) // 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
	}

	/**
	 * Attached only to cover-photo loads; the avatar loads use the loader's default handling.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Replaces the bitmap the loader displayed with a 1.0-ratio crop; a null bitmap leaves
			// the loader's own result in place.
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1.0));// 图片截取正方形
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}

	private class MyImageLoadingProgressListener implements ImageLoadingProgressListener {

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			Log.i("iii", "进度---" + (current / total));
		}

	}
	
	/**
	 * The trailing "?" is part of the URI, but all parameters travel in the form-encoded POST
	 * body.
	 */
	private String url_attention = SanBoxUrl.Url + "/sanbox/rest/ws/req/attention?";
	private String url_noAttention = SanBoxUrl.Url + "/sanbox/rest/ws/req/noAttention?";
	private String url_likeCourse = SanBoxUrl.Url + "/sanbox/rest/ws/req/likeCourse?";
	
	/**
	 * Rebuilds builder and dialog on every call, replacing the previous instances. The button
	 * labelled confirm is the neutral one and starts the unfollow task. The one labelled cancel
	 * has no listener and only dismisses. Touching outside does not close the dialog, so the user
	 * must pick a button.
	 */
	private void showDialog(final ImageView imageView, final int pos) {
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncNoAttention asyncNoAttention = new AsyncNoAttention(imageView , pos);
				asyncNoAttention.execute();
			}
		});
		builder.setPositiveButton("取消", null);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Hondler holder;
		// Inflates a row only when no recycled view is given and stores the holder as its tag. A
		// recycled view reuses its holder, so every field set below must be set on both paths.
		if (convertView == null) {
			Log.i("iii", "getview");
			holder = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_new, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ll_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.iv_guanzhu = (ImageView) convertView.findViewById(R.id.iv_guanzhu);
			holder.v_top = convertView.findViewById(R.id.v_top);
			holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			convertView.setTag(holder);
		}else{
			holder = (Hondler) convertView.getTag();
		}
		
		// The spacer view above the content appears only on the first row.
		if (position == 0) {
			holder.v_top.setVisibility(View.VISIBLE);
		}else{
			holder.v_top.setVisibility(View.GONE);
		}
		
		if (courses.get(position).getIsLike() == 1) {
			holder.iv_like.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.praise));
		}else{
			holder.iv_like.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.zan));
		}
		
		if (courses.get(position).getExpert().equals("1")) {
			holder.iv_daren.setVisibility(View.VISIBLE);
		}else {
			holder.iv_daren.setVisibility(View.GONE);
		}

		// Only values 0 and 1 set the follow icon. For any other value a recycled row keeps its
		// previous icon and visibility.
		if (courses.get(position).getIsAttention() == 0) {
			holder.iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.guanzhu));
			holder.iv_guanzhu.setVisibility(View.VISIBLE);
		}else if (courses.get(position).getIsAttention() == 1) {
			holder.iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yiguanzhu));
			holder.iv_guanzhu.setVisibility(View.VISIBLE);
		}
		
		
		holder.ll_bg.setBackgroundColor(getResources().getColor(R.color.white));

		// An empty title shows a placeholder string instead of a blank line.
		if (courses.get(position).getTitle().equals("")) {
			holder.tv_title.setText("暂无标题");
		}else{
			holder.tv_title.setText(courses.get(position).getTitle());
		}
		holder.tv_zan.setText("阅读" + courses.get(position).getViews() + "/赞"
				+ courses.get(position).getLikes());


		// Experts get a red name and non-experts grey. Other values keep the colour the recycled
		// row had.
		if (courses.get(position).getExpert().equals("0")) {
			holder.tv_name.setTextColor(getResources().getColor(R.color.greyx));
		}else if (courses.get(position).getExpert().equals("1")) {
			holder.tv_name.setTextColor(getResources().getColor(R.color.red));
		}

		// With no nickname the row shows the uid in brackets, for example uid 42 becomes 用户(42).
		if (courses.get(position).getNickname().equals("")) {
			holder.tv_name.setText("用户("+courses.get(position).getUid()+")");
		}else{
			holder.tv_name.setText(courses.get(position).getNickname());
		}

		if (courses.get(position).getCreateTime().equals("")) {
			holder.tv_time.setText("暂无发布时间");
		}else{
			holder.tv_time.setText(courses.get(position).getCreateTime());
		}
		
		// Makes the cover a mWidth by mWidth square placed 75dp below the top of the row layout. A
		// width of 600 gives a 600x600 image.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				(mWidth), (mWidth));
		p.topMargin = Utils.dip2px(mContext, 75);
		holder.iv_photo.setLayoutParams(p);
		
		imageLoader.displayImage(courses.get(position).getHeadimgurl(),
				holder.iv_touxiang, options_head);

		imageLoader.displayImage(courses.get(position).getImgurl(), holder.iv_photo, options,new MyImageLoadingListener(),new MyImageLoadingProgressListener());
		
		final int pos = position;
		// Captured when the row is bound. After a successful follow or unfollow,
		// notifyDataSetChanged re-binds the row, so the listener picks up the new value.
		final int isAttention = courses.get(position).getIsAttention();
		holder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAttention == 0) {
					AsyncAttention asyncAttention = new AsyncAttention(holder.iv_guanzhu, pos);
					asyncAttention.execute();
				}else if (isAttention == 1) {
					//取消关注
					showDialog(holder.iv_guanzhu, pos);
				}
			}
		});
		
		holder.iv_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads isLike at click time, so a course already liked only shows a toast and
				// sends no request.
				if (!(courses.get(pos).getIsLike() == 1)) {
					AsyncLikeCourse asyncLikeCourse = new AsyncLikeCourse( pos ,holder);
					asyncLikeCourse.execute();
				}else {
					Toast.makeText(mContext, "您已对该作品点赞过!", 200).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	class Hondler {
		public View v_top;
		public TextView tv_name, tv_time, tv_zan, tv_title;
		public ImageView iv_daren, iv_touxiang, iv_photo , iv_guanzhu, iv_like;
		public RelativeLayout ll_bg, rl;
	}
	
	/**
	 * Follows the author of the course at pos. The result is handed from doInBackground to
	 * onPostExecute through errorCode and errorMessage, not the return value.
	 */
	class AsyncAttention extends AsyncTask<String, Void, String> {
		ImageView imageView;
		int pos;
		String errorMessage = "";
		/**
		 * Stays 0 if the request or parsing throws, which sends onPostExecute to the failure
		 * toast.
		 */
		int errorCode = 0;
		int likes = 0;
		public AsyncAttention(ImageView imageView ,int position ) {
			super();
			this.imageView = imageView;
			pos = position;
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the read timeouts are 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost();
			try {
				httppost.setURI(new URI(url_attention));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Utils.initInfo fills the list with the shared request fields before the uid is
				// added.
				Utils.initInfo(params, mContext);

				params.add(new BasicNameValuePair("uid",new StringBuilder(String.valueOf(courses.get(pos).getUid())).toString()));
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(entityRequest);
				HttpResponse httpResponse = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				// Joins the response lines with no separator before parsing the JSON.
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				JSONObject responseObject = new JSONObject(strBuffer.toString());
				errorMessage = Utils.getErrorMessage(responseObject);
				errorCode = HttpClientUtils.parseJSONInt(responseObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Each task creates its own client, so shutting down its connection manager
				// releases only this request's connections.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 is treated as success, and 2000 sends the user to the login activity. For other
			// codes the server's message is shown when present, otherwise a generic network hint.
			if (errorCode == 9000) {
				Toast.makeText(mContext, "关注成功", 200).show();
				// Updates the model before notifyDataSetChanged so the re-bound row shows the
				// followed icon and its click listener captures 1.
				courses.get(pos).setIsAttention(1);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yiguanzhu));
				notifyDataSetChanged();
			} else if (errorCode == 2000){
				Intent intent = new Intent(mContext, ActivityLogin.class);
				mContext.startActivity(intent);
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(mContext, "请检查网络", 200).show();
				}else{
					Toast.makeText(mContext, errorMessage, 200).show();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Mirrors AsyncAttention against the noAttention endpoint. It is started only from the dialog
	 * in showDialog.
	 */
	class AsyncNoAttention extends AsyncTask<String, Void, String> {
		ImageView imageView;
		int pos;
		String errorMessage = "";
		int errorCode = 0;
		int likes = 0;
		public AsyncNoAttention(ImageView imageView ,int position ) {
			super();
			this.imageView = imageView;
			pos = position;
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost();
			try {
				httppost.setURI(new URI(url_noAttention));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Utils.initInfo(params, mContext);

				params.add(new BasicNameValuePair("uid",new StringBuilder(String.valueOf(courses.get(pos).getUid())).toString()));
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(entityRequest);
				HttpResponse httpResponse = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				JSONObject responseObject = new JSONObject(strBuffer.toString());
				errorMessage = Utils.getErrorMessage(responseObject);
				errorCode = HttpClientUtils.parseJSONInt(responseObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				Toast.makeText(mContext, "已取消关注", 200).show();
				// Setting 0 makes the re-bound row show the follow icon again and send the next
				// tap to AsyncAttention.
				courses.get(pos).setIsAttention(0);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guanzhu));
				notifyDataSetChanged();
			} else if (errorCode == 2000){
				Intent intent = new Intent(mContext, ActivityLogin.class);
				mContext.startActivity(intent);
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(mContext, "请检查网络", 200).show();
				}else{
					Toast.makeText(mContext, errorMessage, 200).show();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Likes the course at pos by sending its id as courseId, not the author's uid.
	 */
	class AsyncLikeCourse extends AsyncTask<String, Void, String> {
		int pos;
		Hondler hondler;
		String errorMessage = "";
		int errorCode = 0;
		int likes = 0;
		public AsyncLikeCourse(int pos,Hondler hondler) {
			super();
			this.hondler = hondler;
			this.pos = pos;
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost();
			try {
				httppost.setURI(new URI(url_likeCourse));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Utils.initInfo(params, mContext);

				params.add(new BasicNameValuePair("courseId",new StringBuilder(String.valueOf(courses.get(pos).getId())).toString()));
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(entityRequest);
				HttpResponse httpResponse = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				JSONObject responseObject = new JSONObject(strBuffer.toString());
				errorMessage = Utils.getErrorMessage(responseObject);
				errorCode = HttpClientUtils.parseJSONInt(responseObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				Toast.makeText(mContext, "已点赞", 200).show();
				// notifyDataSetChanged then re-binds every visible row from isLike, so the icon
				// finally shown follows the model even if this holder now serves another position.
				hondler.iv_like.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.praise));
				courses.get(pos).setIsLike(1);
				notifyDataSetChanged();
			} else if (errorCode == 2000){
				Intent intent = new Intent(mContext, ActivityLogin.class);
				mContext.startActivity(intent);
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(mContext, "请检查网络", 200).show();
				}else{
					Toast.makeText(mContext, errorMessage, 200).show();
				}
			}
			super.onPostExecute(result);
		}
	}

}
