/*
 * Shows a paged list of courses fetched by POSTing to the stickCourses endpoint, and opens
 * ActivityCourseDetails for a tapped course. Each load runs in an AsyncSelectCourse task: the
 * first load and pull-to-refresh pass true and replace the list, while scrolling to the bottom
 * passes false and appends the next page. The tasks share the activity's pageIndex, maxPageIndex,
 * isLoading and footer state. The same guard, more items remaining or total still unknown, is
 * checked before, during and after each request. The loading footer is attached while a request is
 * pending and detached after a page is appended or once nothing is left to fetch.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.myview.PullRefreshListView;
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

public class ActivityCourseMore extends ActivityFrame {
    private RelativeLayout rl_back;
    private TextView tv_back;
    private TextView tv_title;
    private PullRefreshListView lv_course;
    private View list_bottom; // 底部加载框
    private List<ModelCourse> courses;
    /**
     * Base URL from SanBoxUrl plus the endpoint path; paging and common parameters are sent in the
     * form body, not the query string.
     */
    private String url_course_more = SanBoxUrl.Url + "/sanbox/rest/ws/req/stickCourses?";
    /**
     * Set when a request that will load is queued and cleared when its reply is handled;
     * ScrollStateChanged checks it so scrolling at the bottom does not queue a second load.
     */
    private boolean isLoading;
    private AdapterCourse1 adapterCourse;
    private int width;
    private WindowManager wm;
    /**
     * Tracks whether list_bottom is currently attached as a footer, so it is added at most once
     * and removed only when present.
     */
    private boolean isfoot = false;
    /**
     * Next page to request; starts at 0, is reset to 0 by pull-to-refresh, and advances only after
     * a page is appended.
     */
    private int pageIndex = 0;
    private int pageSize = 12;
    /**
     * Holds the server's resultCount, a total item count rather than a page number; 0 means no
     * reply yet and lets requests through. Example with 30 results and pageSize 12: pages 0, 1 and
     * 2 load (0, 12 and 24 are below 30), then 3 × 12 = 36 stops further requests.
     */
    private int maxPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_more);
        initView();
        bindData();
        bindListener();
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        lv_course.setOnItemClickListener(new MyOnItemClickListener());
        lv_course.setOnRefreshListener(new PullRefreshListener());
    }

    private void bindData() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, passed to the course adapter.
        width = wm.getDefaultDisplay().getWidth();
        courses = new ArrayList<ModelCourse>();
        tv_title.setText("精选教程");
        tv_back.setText("推荐");
        AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(true);
        asyncSelectCourse.execute();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_course = (PullRefreshListView) findViewById(R.id.lv_course);
        list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of courses, so position 0 and any position past the
            // last course, such as the footer row, are ignored; position 3 opens courses.get(2).
            if (position - 1 < 0 || position - 1 >= courses.size()) {
                return;
            }
            Intent intent = new Intent(ActivityCourseMore.this, ActivityCourseDetails.class);
            intent.putExtra("courseId", courses.get(position - 1).getId());
            startActivity(intent);
        }

    }

    class PullRefreshListener implements PullRefreshListView.onRefreshListener {
        /**
         * Both values are copied from the latest Scroll callback and read by ScrollStateChanged.
         */
        int totalItemCount = 0;
        int lastVisibleItem = 0;

        @Override
        public void onRefresh() {
            // Restarting at page 0 with flag true makes the reply replace the list rather than add
            // to it; maxPageIndex keeps its last value.
            pageIndex = 0;
            AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(true);
            asyncSelectCourse.execute();
        }

        @Override
        public void onLoadMore() {
            // Bottom loading is driven by ScrollStateChanged, so this only ends the list's refresh
            // state.
            lv_course.onRefreshComplete();
        }

        @Override
        public void ScrollStateChanged(AbsListView view, int scrollState) {
            // True when the last row is visible: first item 8 with 6 visible gives 14, and with 14
            // items 14 > 12 queues the next page unless a load is in progress.
            if (lastVisibleItem > totalItemCount - 2) {
                View v = view.getChildAt(view.getChildCount() - 1);
                int[] location = new int[2];
                v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                int y = location[1];
                int[] location2 = new int[2];
                view.getLocationOnScreen(location2);

                if (!isLoading) {
                    AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(false);
                    asyncSelectCourse.execute();
                }
            }
        }

        @Override
        public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisibleItem = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCount;
        }

    }

    class AsyncSelectCourse extends AsyncTask<String, Void, String> {
        /**
         * Filled by doInBackground and read by onPostExecute; it stays null if the request fails
         * before parsing reaches the results.
         */
        List<ModelCourse> s_courses;
        BufferedReader reader;
        /**
         * Starts at 0, so a request that fails before the code is parsed never takes the append
         * branch in onPostExecute.
         */
        int errorCode = 0;
        String errorMessage = "";
        boolean mFlag;   //下拉刷新或第一次加载:true   上拉加载更多:false


        public AsyncSelectCourse(boolean flag) {
            this.mFlag = flag;
        }

        @Override
        protected void onPreExecute() {
            Log.i("iii", "pageIndex--" + pageIndex);
            Log.i("iii", "maxPageIndex--" + maxPageIndex);
            // The footer is shown and isLoading set only when a request will be sent; otherwise
            // the footer is taken off so the list ends without the loading row.
            if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) { // 如果服务器端还有数据就开始加载进度条
                if (!isfoot) {
                    lv_course.addFooterView(list_bottom);
                    isfoot = true;
                }
                list_bottom.setVisibility(View.VISIBLE);
                isLoading = true;
            } else {
                if (isfoot) {
                    lv_course.removeFooterView(list_bottom);
                    isfoot = false;
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Same guard as onPreExecute, re-read on the background thread; when it is false
            // nothing is requested.
            if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {// 如果服务器端还有数据就继续请求服务器

                HttpParams httpParams = new BasicHttpParams();
                // Five-second connect and read timeouts; a timeout throws into the catch below.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpPost httpPost = new HttpPost();
                try {
                    httpPost.setURI(new URI(url_course_more));
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // Utils.initInfo adds its entries first, then the page number and size are
                    // appended.
                    Utils.initInfo(pairs, ActivityCourseMore.this);
                    pairs.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
                    pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);
                    reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Lines are joined without separators; the whole body is then parsed as one
                    // JSON object.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    JSONObject jsondata = HttpClientUtils.parseJSONSObject(
                            jsonObject, "data");
                    // The total is stored before the other fields are read, so a later parse
                    // failure still leaves it updated.
                    maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
                            "resultCount");
                    errorCode = HttpClientUtils
                            .parseJSONInt(jsonObject, "errorCode");
                    errorMessage = Utils.getErrorMessage(jsonObject);
                    // Results are read from the top-level object, beside data rather than inside
                    // it.
                    JSONArray array = jsonObject.getJSONArray("results");
                    s_courses = new ArrayList<ModelCourse>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ModelCourse course = new ModelCourse();
                        course.setId(HttpClientUtils.parseJSONInt(object, "id"));
                        course.setExpert(HttpClientUtils.parseJSONString(object,
                                "expert"));
                        course.setUid(HttpClientUtils.parseJSONInt(object, "uid"));
                        course.setViews(HttpClientUtils.parseJSONInt(object,
                                "views"));
                        course.setIsAttention(HttpClientUtils.parseJSONInt(object,
                                "isAttention"));
                        course.setLikes(HttpClientUtils.parseJSONInt(object,
                                "likes"));
                        course.setFavorites(HttpClientUtils.parseJSONInt(object,
                                "favorites"));
                        course.setCourseNum(HttpClientUtils.parseJSONInt(object,
                                "courseNum"));
                        course.setIsLike(HttpClientUtils.parseJSONInt(object,
                                "isLike"));
                        course.setFansNum(HttpClientUtils.parseJSONInt(object,
                                "fansNum"));
                        course.setComments(HttpClientUtils.parseJSONInt(object,
                                "comments"));
                        course.setTitle(HttpClientUtils.parseJSONString(object,
                                "title"));
                        course.setStatus(HttpClientUtils.parseJSONString(object,
                                "status"));
                        course.setIntro(HttpClientUtils.parseJSONString(object,
                                "intro"));
                        course.setImgurl(HttpClientUtils.parseJSONString(object,
                                "imgurl"));
                        course.setCreateTime(HttpClientUtils.parseJSONString(
                                object, "createTime"));
                        course.setHeadimgurl(HttpClientUtils.parseJSONString(
                                object, "headimgurl"));
                        course.setNickname(HttpClientUtils.parseJSONString(object,
                                "nickname"));
                        s_courses.add(course);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the failure came after errorCode was parsed as 9000, it is reset so
                    // onPostExecute does not append a missing or half-built s_courses.
                    if (errorCode == 9000) {
                        errorCode = 0;
                    }
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each task builds its own client, so its connection manager is shut down
                    // after every request.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Evaluated with the maxPageIndex from this reply; when false the reply is dropped and
            // isLoading and the refresh state are left as they are.
            if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) { // 如果服务器端数据已经没有了就不处理
                if (errorCode == 9000) {
                    // pageIndex advances only when a 9000 reply is appended; with mFlag true the
                    // old rows are cleared first, so a refresh from page 0 leaves only the new
                    // page.
                    pageIndex++;
                    if (mFlag)
                        courses.clear();
                    courses.addAll(s_courses);
                    // The adapter is created on the first appended page and keeps a reference to
                    // courses, so later pages only need notifyDataSetChanged.
                    if (adapterCourse == null) {
                        adapterCourse = new AdapterCourse1(ActivityCourseMore.this, courses, width, false);
                        lv_course.setAdapter(adapterCourse);
                        lv_course.setDividerHeight(0);
                    } else {
                        adapterCourse.notifyDataSetChanged();
                    }
                    // 当上拉加载成功后更新数据并隐藏进度条。
                    list_bottom.setVisibility(View.GONE);
                    lv_course.removeFooterView(list_bottom);
                    isfoot = false;
                } else if (errorCode == 2000) {
                    openActivity(ActivityCourseMore.this, ActivityLogin.class);
                } else {
                    // An empty message, as when the request failed before errorMessage was read,
                    // falls back to a prompt to check the network.
                    if (errorMessage.equals("")) {
                        showMsg("请检查网络");
                    } else {
                        showMsg(errorMessage);
                    }
                }
                // Runs for every handled reply, so the pull header is reset and the next bottom
                // scroll can start a load.
                lv_course.onRefreshComplete();
                isLoading = false;
            }
        }
    }
}
