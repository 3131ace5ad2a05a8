/*
 * Lists the tutorials related to one post. It reads homeworkId from the Intent and requests
 * "relaCourses" through Utils.wsReq; on success the results become ModelRelationCourse items shown
 * by AdapterRelationHomeWork. Tapping a row opens course details for that row's id. The
 * rl_guanlian button opens ActivityCourseNew with homeworkId when a token is stored, and opens
 * login otherwise.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterRelationHomeWork;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相关教程
 * 
 */
public class ActivityHomeworkCourse extends ActivityFrame implements
        AdapterView.OnItemClickListener {
    private RelativeLayout rl_back, rl_guanlian;
    private TextView tv_title;
    private AdapterRelationHomeWork adapterRelationHomeWork;
    /**
     * The same list instance is handed to the adapter, so a ListView position in onItemClick
     * indexes directly into it.
     */
    private List<ModelRelationCourse> relationCourses;
    private ListView lv_course;
    private Intent intent;
    private int homeworkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_homework);
        initView();
        bindData();
        bindListener();
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        rl_guanlian.setOnClickListener(this);
        lv_course.setOnItemClickListener(this);
    }

    private void bindData() {
        tv_title.setText("相关教程");
        intent = getIntent();
        // Defaults to 0 when the extra is absent; that 0 is still sent and passed on.
        homeworkId = intent.getIntExtra("homeworkId", 0);
        relationCourses = new ArrayList<ModelRelationCourse>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("homeworkId", homeworkId);
        // complete is called with the response. The adapter is only created on success, so on
        // failure the list stays empty and shows no rows.
        Utils.wsReq("relaCourses", params, this, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    relationCourses.addAll(Utils.wsConvertResults(ret,
                            ModelRelationCourse.class));
                    adapterRelationHomeWork = new AdapterRelationHomeWork(
                            ActivityHomeworkCourse.this, relationCourses);
                    lv_course.setAdapter(adapterRelationHomeWork);
                    // A divider height of 0 removes the lines between rows.
                    lv_course.setDividerHeight(0);
                } else {
                    showMsg(ret.getErrorMessage());
                }

            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_course = (ListView) findViewById(R.id.lv_course);
        rl_guanlian = (RelativeLayout) findViewById(R.id.rl_guanlian);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            finish();
            break;
        case R.id.rl_guanlian:
            // An empty stored token is treated as not logged in, which sends the user to login
            // instead.
            if (!Utils.getToken(ActivityHomeworkCourse.this).equals("")) {
                intent = new Intent(ActivityHomeworkCourse.this,
                        ActivityCourseNew.class);
                intent.putExtra("homeworkId", homeworkId);
                startActivity(intent);
            } else {
                openActivity(ActivityHomeworkCourse.this, ActivityLogin.class);
            }
            break;
        default:
            break;

        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(ActivityHomeworkCourse.this,
                ActivityCourseDetails.class);
        // Uses the tapped row's course id from relationCourses, which matches the adapter's order.
        intent.putExtra("courseId", relationCourses.get(position).getId());
        startActivity(intent);
    }
}
