/*
 * Bottom action-sheet popup built by chaining create(), addBtn(names) and show(), with
 * setOnClickListener called before the first tap. create() inflates a LinearLayout and dims the
 * activity window to 50% at once, before show(). addBtn appends one button per name, rounded by
 * position and separated by thin lines, then a cancel button whose tag equals the name count.
 * onClick reads a button's tag and calls onCencle for cancel or onOther with the index. dismiss()
 * restores full opacity.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class AutoBtnPop extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private LinearLayout view;
    private int size;
    private OnClickListener listener;

    public AutoBtnPop(Activity activity) {
        this.activity = activity;
    }

    public AutoBtnPop create() {
        // The cast needs the root of autobtn_pop to be a LinearLayout; buttons are appended to it
        // in order.
        this.view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.autobtn_pop, null);
        setContentView(view);
        // 注入控件
        SanBoxViewUtils.inject(this, view);
        // 设置宽度大小
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 外部是否可以点
        setOutsideTouchable(true);
        // 设置背景
        setBackgroundDrawable(new BitmapDrawable());
        // 焦点事件
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        return this;
    }

    public AutoBtnPop addBtn(String... names) {
        // Kept so onClick can recognise the cancel tag; a second addBtn call resets it to the new
        // count and tags its buttons from 0 again.
        size = names.length;
        for (int i = 0; i < size; i++) {
            View line = null;
            final Button btn = getButton(names[i]);
            // 背景判断 完成line展示
            if (i == 0 && i == names.length - 1) {
                btn.setBackgroundResource(R.drawable.bg_corner_white);
                line = getLine();
            } else if (i == 0) {
                btn.setBackgroundResource(R.drawable.bg_corner_white_top);
                line = getLine();
            } else if (i == names.length - 1) {
                btn.setBackgroundResource(R.drawable.bg_corner_white_bottom);
            } else {
                btn.setBackgroundColor(Color.WHITE);
                line = getLine();
            }

            btn.setTag(i);
            btn.setOnClickListener(this);
            view.addView(btn);
            if (line != null) {
                view.addView(line);
            }
        }
        // 最后取消
        final Button btn = getButton("取消");
        // The cast holds because getButton installed LinearLayout.LayoutParams; 10 dp margins set
        // the cancel button apart from the group.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp.topMargin = Utils.dip2px(activity, 10);
        lp.bottomMargin = Utils.dip2px(activity, 10);
        btn.setBackgroundResource(R.drawable.bg_corner_white);
        btn.setLayoutParams(lp);
        // Tag equals size, which onClick treats as cancel; for two names the buttons carry 0 and 1
        // and cancel carries 2.
        btn.setTag(names.length);
        btn.setOnClickListener(this);
        view.addView(btn);
        return this;
    }

    public void show() {
        view.requestLayout();
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }

    private View getLine() {
        View line = new View(activity);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
        // Integer division halves the pixel count, so if dip2px returns 3 the separator is 1 px
        // high.
        lp.height = Utils.dip2px(activity, 1) / 2;// 使用最小分割线
        lp.leftMargin = Utils.dip2px(activity, 20);
        lp.rightMargin = Utils.dip2px(activity, 20);
        line.setLayoutParams(lp);
        line.setBackgroundColor(0xffededed);
        return line;
    }

    private Button getButton(String name) {
        Button btn = new Button(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = Utils.dip2px(activity, 45);
        lp.leftMargin = Utils.dip2px(activity, 20);
        lp.rightMargin = Utils.dip2px(activity, 20);
        btn.setLayoutParams(lp);
        btn.setText(name);
        btn.setTextColor(0xff4876ff);
        return btn;
    }

    @Override
    public void onClick(View v) {
        // Tags are boxed Integers set in addBtn; the listener is used unguarded, so it must be set
        // before any tap.
        int position = (Integer) v.getTag();
        if (size == position) {
            listener.onCencle();
        } else {
            listener.onOther(position);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps: onCencle for the trailing cancel button, onOther with the zero-based index of
     * a named button.
     */
    public interface OnClickListener {
        void onCencle();

        void onOther(int position);
    }
}
