/*
 * Shows the detail of one post. It reads homeworkId and courseId from the launching Intent and
 * POSTs homeworkId to the homeworkDetail endpoint on a background task. The task fills the shared
 * homeworkP model, and onPostExecute then binds the main image, avatar, nickname, time, intro and
 * expert badge on the UI thread. onCreate must run initView, initImageLoader, bindData and
 * bindListener in that order, because bindData starts the request that later uses the views and
 * loader options. Tapping the photo opens a photo screen with its URL, and back either reopens
 * course details or just closes.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.tool.AsyncTask;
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
 * 查看帖子详情
 * 
 */
public class ActivityHomeworkBrowse extends ActivityFrame {

    /**
     * Some of these views are only hidden in bindData and are never filled here, such as rl_likes,
     * rl_zan, rl_course, tv_how and iv_zan.
     */
    private RelativeLayout rl_likes, rl_back, rl_zan, rl_course;
    private ImageView iv_photo, iv_touxiang, iv_zan, iv_daren;// iv_photo:帖子图片；iv_touxiang:头像；iv_zan：赞
    private TextView tv_back, tv_title, tv_nikename, tv_time, tv_intro, tv_how;
    private Intent intent;

    /**
     * Written by the background task and read in onPostExecute and onClick. A tap on the photo
     * before the task ends passes the URL of a still-unfilled model.
     */
    private ModelHomeworkP homeworkP;// 帖子的model
    private int homeworkId;// 帖子id
    private int courseId;// 该帖子所关联教程id

    /**
     * The trailing "?" adds no query here, because all parameters go in the POST form body.
     */
    private String url = SanBoxUrl.Url + "/app/rest/ws/req/homeworkDetail?";// 获取帖子详情接口

    // 图片加载类
    private ImageLoader imageLoader;
    /**
     * The two option sets differ only in their placeholder drawable; the main image uses options
     * and the avatar uses options_head.
     */
    private DisplayImageOptions options; // 显示图片的配置
    private DisplayImageOptions options_head; // 显示头像图片的配置

    /**
     * Set in bindData and used twice: for the photo's height and for the crop ratio in
     * MyImageLoadingListener.
     */
    private int screenWidth, screenHeight;// 屏幕宽高
    private WindowManager wm;// 获取屏幕宽高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_p);
        initView();
        initImageLoader();
        bindData();
        bindListener();
    }

    /**
     * Both listeners point to this activity's onClick, which tells the two views apart by id.
     */
    private void bindListener() {
        rl_back.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    /**
     * 图片加载设置
     */
    private void initImageLoader() {
        // 图片加载类
        imageLoader = ImageLoader.getInstance();
        // EXACTLY scaling with RGB_565 decodes to the view size at 2 bytes per pixel, and images
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu)
                // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.zanweitu)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zanweitu) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 图片加载配置属性配置设置
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 位图的配置设置
                .build();// 构建完成

        // configuration the head image
        options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu_head)
                // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.zanweitu_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zanweitu_head) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 图片加载配置属性配置设置
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 位图的配置设置
                .build();// 构建完成

    }

    /**
     * Reads the Intent extras, hides the unused views and gives the photo its height. It starts
     * the detail request last, after the layout is set.
     */
    private void bindData() {
        intent = getIntent();
        // Defaults to 0 when the extra is absent, and a 0 makes the back button only finish this
        // screen.
        courseId = intent.getIntExtra("courseId", 0);
        rl_likes.setVisibility(View.GONE);

        // The screen size is read once here; the old getWidth/getHeight calls on the default
        // display give the current display size in pixels.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // With no extra the id is 0, and the request still sends homeworkId=0.
        homeworkId = intent.getIntExtra("homeworkId", 0);
        homeworkP = new ModelHomeworkP();
        tv_back.setText("返回");
        tv_title.setText("详情");
        rl_zan.setVisibility(View.GONE);
        rl_course.setVisibility(View.GONE);
        tv_how.setVisibility(View.GONE);
        iv_zan.setVisibility(View.GONE);
        // The photo takes the full width and 40 percent of the screen height, truncated by the
        // cast: for example 1920 * 0.40 = 768 px and 1921 * 0.40 = 768.4, which becomes 768 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.40));// 设置轮播条目宽高
        iv_photo.setLayoutParams(params);
        // Each onCreate starts one new detail request.
        AsyncHomeworkBrowse asyncBrowse = new AsyncHomeworkBrowse();// 获取帖子详情
        asyncBrowse.execute();

    }

    /**
     * Only looks up views; all later steps read these fields, so it has to run first.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        rl_course = (RelativeLayout) findViewById(R.id.rl_course);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        iv_daren = (ImageView) findViewById(R.id.iv_daren);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_nikename = (TextView) findViewById(R.id.tv_nikename);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_how = (TextView) findViewById(R.id.tv_how);

        rl_likes = (RelativeLayout) findViewById(R.id.rl_likes);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_photo:
            // 跳转到帖子图片
            Intent photoIntent = new Intent(ActivityHomeworkBrowse.this,
                    ActivityHomeworkPohto.class);
            // Only the main image URL is passed, under the extra key "url".
            photoIntent.putExtra("url", homeworkP.getImgurl());
            startActivity(photoIntent);
            break;
        case R.id.rl_back:
            // When the screen was opened with a courseId, back starts course details for that
            // course and finishes the entry at index size-2 of activityList. This screen is then
            // finished in every case.
            if (courseId != 0) {
                Intent intent = new Intent(ActivityHomeworkBrowse.this,
                        ActivityCourseDetails.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
                activityList
                        .get(activityList.size() - 2)
                        .finish();
            }
            this.finish();
            break;
        default:
            break;
        }
        // The base class handler runs after the switch, for every click.
        super.onClick(v);
    }

    /**
     * 等比例放大缩小
     */
    public Bitmap setScaleImage(Bitmap bm, int width) {
        float width1 = width / (float) bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(width1, width1);
        Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * errorCode and errorMessage carry the server's reply from doInBackground to onPostExecute.
     * errorCode starts at 0 and the message starts empty.
     */
    class AsyncHomeworkBrowse extends AsyncTask<Integer, Void, Integer> {
        int errorCode = 0;
        String errorMessage = "";

        @Override
        protected Integer doInBackground(Integer... params) {
            // Both the connection timeout and the read timeout are 5000 ms; a timeout throws and
            // falls into the catch below.
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost();
            try {
                post.setURI(new URI(url));
                List<NameValuePair> infos = new ArrayList<NameValuePair>();
                // Utils.initInfo puts its common parameters into the list first, and homeworkId is
                // then added after them.
                Utils.initInfo(infos, ActivityHomeworkBrowse.this);
                NameValuePair homeworkIdpair = new BasicNameValuePair(
                        "homeworkId", homeworkId + "");
                infos.add(homeworkIdpair);
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(infos, "UTF-8");
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                // The reader uses the platform default charset. readLine strips line endings, so
                // the body is joined without newlines, which is harmless for JSON.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                StringBuffer buffer = new StringBuffer("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                JSONObject jobject = new JSONObject(buffer.toString());
                // errorCode is read before "data" is parsed, so if a later step throws, the code
                // already read is still returned.
                errorCode = HttpClientUtils.parseJSONInt(jobject, "errorCode");
                errorMessage = Utils.getErrorMessage(jobject);
                JSONObject jdata = HttpClientUtils.parseJSONSObject(jobject,
                        "data");
                int id = HttpClientUtils.parseJSONInt(jdata, "id");
                int views = HttpClientUtils.parseJSONInt(jdata, "views");
                int comments = HttpClientUtils.parseJSONInt(jdata, "comments");
                int likes = HttpClientUtils.parseJSONInt(jdata, "likes");
                int top = HttpClientUtils.parseJSONInt(jdata, "top");
                int uid = HttpClientUtils.parseJSONInt(jdata, "uid");
                String expert = HttpClientUtils.parseJSONString(jdata, "expert");
                String title = HttpClientUtils.parseJSONString(jdata, "title");
                String intro = HttpClientUtils.parseJSONString(jdata, "intro");
                String createTime = HttpClientUtils.parseJSONString(jdata,
                        "createTime");
                String imgurl = HttpClientUtils.parseJSONString(jdata, "imgurl");
                String nickname = HttpClientUtils.parseJSONString(jdata,
                        "nickname");
                String headimgurl = HttpClientUtils.parseJSONString(jdata,
                        "headimgurl");
                homeworkP.setId(id);
                homeworkP.setViews(views);
                homeworkP.setComments(comments);
                homeworkP.setLikes(likes);
                homeworkP.setTop(top);
                homeworkP.setUid(uid);
                homeworkP.setExpert(expert);
                homeworkP.setTitle(title);
                homeworkP.setIntro(intro);
                homeworkP.setCreateTime(createTime);
                homeworkP.setImgurl(imgurl);
                homeworkP.setNickname(nickname);
                homeworkP.setHeadimgurl(headimgurl);
                // A fresh list is built on each run, so an empty "results" array gives an empty
                // list rather than leftover entries.
                List<ModelUserlike> userlikes = new ArrayList<ModelUserlike>();
                JSONObject jsonuserlikes = HttpClientUtils.parseJSONSObject(
                        jdata, "userlikes");
                JSONArray jsonArrayuserlikes = HttpClientUtils
                        .parseJSONSArray(jsonuserlikes, "results");
                for (int i = 0; i < jsonArrayuserlikes.length(); i++) {
                    JSONObject jb = jsonArrayuserlikes.getJSONObject(i);
                    ModelUserlike mUserlike = new ModelUserlike();
                    String headimgurl_like = HttpClientUtils.parseJSONString(
                            jb, "headimgurl");
                    String nickname_like = HttpClientUtils.parseJSONString(jb,
                            "nickname");
                    int uid_like = HttpClientUtils.parseJSONInt(jb, "uid");
                    mUserlike.setHeadimgurl(headimgurl_like);
                    mUserlike.setNickname(nickname_like);
                    mUserlike.setUid(uid_like);
                    userlikes.add(mUserlike);
                }
                homeworkP.setUserlikes(userlikes);

                // Comments are parsed the same way as likes, from the "results" array inside the
                // "usercomments" object.
                List<ModelUserComment> usercomments = new ArrayList<ModelUserComment>();
                JSONObject jsonusercomments = HttpClientUtils.parseJSONSObject(
                        jdata, "usercomments");
                JSONArray jsonArrayusercomments = HttpClientUtils
                        .parseJSONSArray(jsonusercomments, "results");
                for (int i = 0; i < jsonArrayusercomments.length(); i++) {
                    JSONObject jb = jsonArrayusercomments.getJSONObject(i);
                    ModelUserComment mUserComment = new ModelUserComment();
                    String content_comment = HttpClientUtils.parseJSONString(
                            jb, "content");
                    String nickname_comment = HttpClientUtils.parseJSONString(
                            jb, "nickname");
                    String headimgurl_comment = HttpClientUtils
                            .parseJSONString(jb, "headimgurl");
                    int uid_comment = HttpClientUtils.parseJSONInt(jb, "uid");
                    mUserComment.setContent(content_comment);
                    mUserComment.setNickname(nickname_comment);
                    mUserComment.setHeadimgurl(headimgurl_comment);
                    mUserComment.setUid(uid_comment);
                    usercomments.add(mUserComment);
                }
                homeworkP.setUsercomments(usercomments);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, releasing the client's connections.
                client.getConnectionManager().shutdown();
            }
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a code of 9000 binds the views. Any other code leaves the placeholder images
            // and the layout's default texts in place.
            if (result == 9000) {
                imageLoader.displayImage(homeworkP.getImgurl(), iv_photo,
                        options, new MyImageLoadingListener());
                imageLoader.displayImage(homeworkP.getHeadimgurl(),
                        iv_touxiang, options_head);
                // An empty nickname falls back to the user id; for example, uid 42 shows "用户(42)".
                if (!homeworkP.getNickname().equals("")) {
                    tv_nikename.setText(homeworkP.getNickname());
                } else {
                    tv_nikename.setText("用户(" + homeworkP.getUid() + ")");
                }
                tv_time.setText(homeworkP.getCreateTime());
                tv_intro.setText(homeworkP.getIntro());
                // "0" hides the badge and "1" shows it. Any other value leaves the visibility set
                // by the layout.
                if (homeworkP.getExpert().equals("0")) {
                    iv_daren.setVisibility(View.GONE);
                } else if (homeworkP.getExpert().equals("1")) {
                    iv_daren.setVisibility(View.VISIBLE);
                }
            } else if (errorCode == 2000) {
                openActivity(ActivityHomeworkBrowse.this, ActivityLogin.class);
            } else {
                // An empty server message, which includes the case where the request failed before
                // a reply was read, shows the network-check prompt instead.
                if (errorMessage.equals("")) {
                    showMsg("请检查网络");
                } else {
                    showMsg(errorMessage);
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Only onLoadingComplete does any work; the other callbacks are left empty.
     */
    private class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Crops the loaded bitmap to the photo slot's width/height ratio. For example, a
            // 1080x1920 screen gives 1080 / 768 = 1.40625.
            if (loadedImage != null) {
                ((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage,
                        screenWidth / (screenHeight * 0.40)));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

    }

}
