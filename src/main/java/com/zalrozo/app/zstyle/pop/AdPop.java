/*
 * Full-screen popup that shows one banner image over a dimmed activity window. Call init() after
 * construction: it inflates the layout and fills the annotated image fields through
 * SanBoxViewUtils.inject. It then shows the popup centred on the activity's R.id.main view and
 * loads the banner image. Tapping either image stores the current time with
 * SharedPreferenceUtils.addTime and closes the popup; the main image also opens ActivityBanner
 * with the banner's share URL, intro and the banner object. The dimming set in init() is undone in
 * dismiss().
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

public class AdPop extends PopupWindow {

    private Activity activity;

    @SanBoxViewInject(R.id.iv_ad_tp)
    private ImageView iv_ad_tp;
    @SanBoxViewInject(R.id.iv_del_ad)
    private ImageView iv_del_ad;

    private ModelBanners tPBanner;

    public AdPop(Activity activity, ModelBanners tPBanner) {
        this.activity = activity;
        this.tPBanner = tPBanner;
    }

    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_pop, null);
        setContentView(view);
        SanBoxViewUtils.inject(this, view);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background to dismiss on outside taps and Back on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 30% opacity; dismiss() sets it back to 1.0.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);

        Utils.loadImage(tPBanner.getImgurl(), iv_ad_tp);
    }

    @SanBoxOnClick(R.id.iv_del_ad)
    public void iv_del_ad(View v) {
        // Timestamp in epoch milliseconds is stored before closing, the same as on the image tap.
        SharedPreferenceUtils.addTime(activity, System.currentTimeMillis());
        dismiss();
    }

    @SanBoxOnClick(R.id.iv_ad_tp)
    public void iv_ad_tp(View v) {
        Intent intent = new Intent(activity, ActivityBanner.class);
        intent.putExtra("url", tPBanner.getShareUrl());
        intent.putExtra("intro", tPBanner.getIntro());
        intent.putExtra("banner", tPBanner);
        activity.startActivity(intent);
        SharedPreferenceUtils.addTime(activity, System.currentTimeMillis());
        dismiss();
    }

    @Override
    public void dismiss() {
        // Dismissals, including the PopupWindow's own outside-tap dismissal, pass through here, so
        // the window returns to full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }
}
