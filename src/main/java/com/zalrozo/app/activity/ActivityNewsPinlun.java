/*
 * Paged list of messages in one category, chosen by the tos extra: 2 is comments, 3 is likes and 4
 * is system reminders; any other value leaves the title unset but is still sent as the query.
 * loadData starts a QueryCourse AsyncTask for a page of 20 from the tosMessageList service. The
 * task's onPostExecute replaces the list on page 0 or appends on later pages, and records the page
 * in currentPage and the paging info in paginBean. Pull-to-refresh reloads page 0, and scrolling
 * near the end requests the next page. Leaving through the back key or the back row sends
 * updateMessageForQueryWithTos for the same tos.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterNewPinlun;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewsPinlun extends ActivityFrame {
    private RelativeLayout rl_back;
    private Intent intent;
    private int tos = 0;
    /**
     * Prevents overlapping requests: loadData sets it, and onPostExecute clears it whether or not
     * the request succeeded.
     */
    private boolean loading = false;
    private QueryCourse courseQuery;
    private PullRefreshListView lv_pinlun;
    private TextView tv_back, tv_title;
    private PaginBean paginBean;
    private List<ModelNewList> newlists;
    private AdapterNewPinlun adapterNewPinlun;
    /**
     * Index of the last page loaded successfully; it stays null until the first success, and while
     * it is null scrolling requests nothing.
     */
    private Integer currentPage;
    private SelectDialog dialogs;

    public void loadData(Integer pageIndex) {

        // A request goes out only when none is running and the page exists. Before any reply every
        // index passes; after one, pageIndex must be below getPageCount, so with 3 pages indexes 0
        // to 2 load and 3 is skipped.
        if (!loading && (paginBean == null || pageIndex < paginBean.getPageCount())) {
            loading = true;
            Map<String, Object> p = new HashMap<>();
            p.put("service", "tosMessageList");
            p.put("pageIndex", pageIndex);
            p.put("pageSize", 20);
            p.put("tos", tos);
            courseQuery = new QueryCourse(pageIndex);
            courseQuery.execute(p);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pinlun);
        initView();
        bindListener();
        bindData();
    }

    private void bindData() {
        tv_back.setText("消息");
        intent = getIntent();
        tos = intent.getIntExtra("tos", 0);
        if (tos == 2) {
            tv_title.setText("评论");
        } else if (tos == 3) {
            tv_title.setText("赞");
        } else if (tos == 4) {
            tv_title.setText("系统提醒");
        }
        // The list must exist before loadData, because onPostExecute clears it and appends to it.
        newlists = new ArrayList<ModelNewList>();
        loadData(0);
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        lv_pinlun.setOnRefreshListener(new PullRefreshListView.onRefreshListener() {
            // Scroll position captured by Scroll and read by ScrollStateChanged.
            int totalItemCount = 0;
            int lastVisibleItem = 0;

            @Override
            public void onRefresh() {
                loadData(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more only ends the refresh state; further pages come from scrolling
                // instead.
                lv_pinlun.onRefreshComplete();
            }

            @Override
            public void ScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when the scroll nears the end: with 40 items and
                // lastVisibleItem 37, 37 > 36 holds, so page currentPage+1 is requested. loadData
                // drops the request if one is already running or no page is left.
                if (currentPage != null && lastVisibleItem > totalItemCount - 4) {
                    loadData(currentPage + 1);
                }
            }

            @Override
            public void Scroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });
    }

    private void showSendingDialog() {
        dialogs = new SelectDialog(this, R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    private void initView() {
        lv_pinlun = (PullRefreshListView) findViewById(R.id.lv_pinlun);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键时标记该类消息已读
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tos", tos);
            Utils.wsReq("updateMessageForQueryWithTos", map,
                    ActivityNewsPinlun.this, new RequestCallback() {

                        @Override
                        public void complete(WsResult ret) {

                        }
                    });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tos", tos);
                Utils.wsReq("updateMessageForQueryWithTos", map,
                        ActivityNewsPinlun.this, new RequestCallback() {

                            @Override
                            public void complete(WsResult ret) {

                            }
                        });
                // finish does not wait for the request to complete.
                finish();
                break;
        }
        super.onClick(v);
    }

    /**
     * Runs the paged query off the main thread through Utils.getWsResult and applies the result on
     * the main thread; pageIndex decides reset versus append and whether the blocking dialog
     * appears.
     */
    class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
        private Integer pageIndex;

        public QueryCourse(Integer pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected WsResult doInBackground(Map<String, Object>... params) {
            return Utils.getWsResult(params[0], ActivityNewsPinlun.this);
        }

        @Override
        protected void onPostExecute(WsResult result) {
            loading = false;

            if (result.isSucess()) {
                // currentPage advances only on success, so a failed page is requested again on the
                // next scroll.
                currentPage = pageIndex;
                paginBean = Utils.wsConvertData(result, PaginBean.class);
                if (pageIndex == 0) {
                    newlists.clear();
                }
                Gson gson = new Gson();
                // Round-trips the raw results through JSON to turn them into ModelNewList objects.
                List<ModelNewList> lists = gson.fromJson(gson.toJson(result.getResults()), new TypeToken<List<ModelNewList>>() {
                }.getType());
                newlists.addAll(lists);
                // The adapter is created on the first success and then kept; later replies change
                // newlists and only notify it.
                if (adapterNewPinlun == null) {
                    adapterNewPinlun = new AdapterNewPinlun(ActivityNewsPinlun.this, newlists);
                    lv_pinlun.setAdapter(adapterNewPinlun);
                    lv_pinlun.setDividerHeight(0);
                } else {
                    adapterNewPinlun.notifyDataSetChanged();
                    if (pageIndex == 0) {
                        // After a refresh, the list jumps back to the top.
                        lv_pinlun.setSelection(0);
                    }
                }
            } else {
                if (result.isAuthFail()) {
                    openActivity(ActivityNewsPinlun.this, ActivityLogin.class);
                } else {
                    showMsg(result.getErrorMessage());
                }
            }
            lv_pinlun.onRefreshComplete();
            // Only page 0 showed the dialog in onPreExecute, so only page 0 dismisses it.
            if (pageIndex == 0) {
                dialogs.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Page 0, the first load or a refresh, shows a dialog that outside touches cannot
            // cancel; later pages load without it.
            if (pageIndex == 0) {
                showSendingDialog();
            }
        }
    }
}
