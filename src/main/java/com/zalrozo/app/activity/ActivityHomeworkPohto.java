/*
 * Shows one full-screen photo whose address arrives as the "url" intent extra. It loads the photo
 * through the shared Universal Image Loader instance, with one placeholder drawable used while
 * loading, for an empty address and on failure. onCreate must run initImageLoader before bindData,
 * because bindData hands the options built there to displayImage. The back icon finishes the
 * screen. A width-scaling helper and an inner loading listener can scale a loaded bitmap to the
 * screen width stored in w.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 大图
 */
public class ActivityHomeworkPohto extends ActivityFrame {

    /**
     * Display options built once in initImageLoader: memory and disk caching, EXIF orientation
     * honoured, stretched exact scaling and RGB_565 bitmaps, which use two bytes per pixel instead
     * of four.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private WindowManager wm;
    private ImageView imageView;
    private Intent intent;
    /**
     * Screen width in pixels, read in bindData; the listener passes it to setScaleImage as the
     * target width, so it is zero until bindData has run.
     */
    private int w;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_homework_photo);
        // Order matters: the loader, its options and the views must all exist before bindData
        // calls displayImage.
        initImageLoader();
        initView();
        bindData();
    }

    private void bindData() {
        intent = getIntent();
        // A missing "url" extra gives null, which these options show as the same placeholder used
        // for an empty address.
        imageLoader.displayImage(intent.getStringExtra("url"), imageView, options);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        w = wm.getDefaultDisplay().getWidth();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_photo);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zanweitu)
                .showImageForEmptyUri(R.drawable.zanweitu).showImageOnFail(R.drawable.zanweitu)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 按宽度等比缩放图片
     *
     * @param bm    原图
     * @param width 目标宽度
     * @return 新的bitmap
     */
    public Bitmap setScaleImage(Bitmap bm, int width) {
        // Uniform scale factor, target width over source width, applied to both axes so the aspect
        // ratio is kept; for example width 1080 on a 540x300 bitmap gives 2.0 and a 1080x600
        // result.
        float scaleWidht = (float) width / bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleWidht);
        // 如果不是高质量，内存会很小，但图片相对模糊
        if (bm.getWidth() > 0 && bm.getHeight() > 0) {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    matrix, true);
        } else {
            // A bitmap with zero width or height is handed back unchanged instead of being scaled.
            return bm;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
        // After the local handling, the base class still receives every click.
        super.onClick(v);
    }

    /**
     * Loading listener that replaces the bitmap in the target view with a copy scaled to the
     * screen width; its other callbacks do nothing.
     */
    private class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is skipped, leaving whatever the loader already placed in the view.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(setScaleImage(loadedImage, w));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
