/*
 * Shows a gallery of image URLs from the Intent's "imageurl" list, starting at the "index" extra.
 * A row of dot indicators, one per image, and an "n/total" counter follow the selected item. Any
 * tap on a gallery image, or on the top, bottom or back image, closes the screen.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterHomeworkphoto;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.myview.DetialGallery;

import java.util.List;

/**
 * 帖子图片
 * 
 */
public class ActivityHomeworkPhoto extends ActivityFrame implements AdapterView.OnItemClickListener {
    private DetialGallery gallery;
    private LinearLayout viewgroup;
    private ImageView imageviews[];
    private int index;// 记录传入的index
    private AdapterHomeworkphoto adapterLeading;
    private TextView tv_num;// 描述图片序号
    private ImageView iv_bottom, iv_top;
    private RelativeLayout rl_all;
    private ImageView iv_back;
    private Intent intent;
    private List<String> imageurl;///存放轮播图片取值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_photo);
        initView();
        bindData();
    }

    private void bindData() {
        intent = getIntent();
        // Defaults to 0, which is the first image, when the extra is absent.
        index = intent.getIntExtra("index", 0);
        imageurl = intent.getStringArrayListExtra("imageurl");
        // One dot is created per URL before the adapter is set, so the dot array and the gallery
        // always have the same length for onItemSelected to index.
        imageviews = setGalleryIndex(viewgroup, imageurl.size());
        adapterLeading = new AdapterHomeworkphoto(this, imageurl);
        gallery.setAdapter(adapterLeading);
        gallery.setOnItemClickListener(this);
        gallery.setSelection(index);
        // "1/total" is only the starting text; onItemSelected rewrites it whenever the selection
        // is reported.
        tv_num.setText("1/" + imageurl.size());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The position is 0-based, so the third of five images shows "3/5".
                tv_num.setText((position + 1) + "/" + imageurl.size());
                // 焦点图片的切换
                for (int i = 0; i < imageviews.length; i++) {
                    imageviews[i].setImageResource(R.drawable.dot_unselected);
                }
                imageviews[position].setImageResource(R.drawable.dot_selected);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

    }

    /**
     * Adds number dots of 30x10 px each to viewgroup and marks the first one as selected. A number
     * of 0 adds nothing and returns an empty array.
     */
    private ImageView[] setGalleryIndex(LinearLayout viewgroup, int number) {
        final ImageView[] imageViews = new ImageView[number];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView newimage = new ImageView(this);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 10);
            imageViews[i] = newimage;

            imageViews[i].setImageResource(R.drawable.dot_unselected);
            viewgroup.addView(imageViews[i], params);

        }


        if (imageViews.length > 0) {
            imageViews[0]
                    .setImageResource(R.drawable.dot_selected);
        }
        return imageViews;
    }

    private void initView() {
        gallery = (DetialGallery) findViewById(R.id.gallery);
        viewgroup = (LinearLayout) findViewById(R.id.linearlayout_id);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The top, bottom and back images all just finish this screen.
        iv_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHomeworkPhoto.this.finish();
            }
        });
        iv_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHomeworkPhoto.this.finish();
            }
        });
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHomeworkPhoto.this.finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap on any gallery image closes the viewer.
        finish();
    }


}
