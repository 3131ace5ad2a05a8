/*
 * Confirmation screen shown after a homework submission, offering two ways out. bindData reads
 * homeworkId and courseId from the launching intent, each defaulting to 0 when absent. onClick
 * either forwards both ids to the homework detail screen or opens the home page, and finishes this
 * screen in both cases so it leaves the back stack.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 提交作业成功
 */
public class ActivityHomeworkSuccess extends ActivityFrame {
    private Button btn_chakan, btn_gohmoe;
    private Intent intent;
    private int courseId, homeworkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_success);
        initView();
        bindListener();
        bindData();
    }

    private void bindData() {
        intent = getIntent();
        homeworkId=intent.getIntExtra("homeworkId",0);
        courseId=intent.getIntExtra("courseId",0);
    }

    private void bindListener() {
        btn_chakan.setOnClickListener(this);
        btn_gohmoe.setOnClickListener(this);

    }


    private void initView() {
        btn_chakan = (Button) findViewById(R.id.btn_chakan);
        btn_gohmoe = (Button) findViewById(R.id.btn_gohmoe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chakan:
                // This local Intent shadows the field, which only holds the launching intent.
                Intent intent=new Intent(ActivityHomeworkSuccess.this,ActivityHomeWorkDetail.class);
                intent.putExtra("homeworkId",homeworkId);
                intent.putExtra("courseId",courseId);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_gohmoe:
                openActivity(ActivityHomeworkSuccess.this, ActivityHomePageFragment.class);
                finish();
                break;
        }
        // The base class still receives the click after finish has been requested.
        super.onClick(v);
    }

}
