/*
 * Bottom popup holding a text field and a send label. init() inflates the layout and fills the
 * annotated views through SanBoxViewUtils.inject. It then dims the activity window to 50% and
 * shows the popup at the bottom of the R.id.main view. changeKeyboard() hides the soft keyboard
 * and closes the popup only when the hide request reports success. dismiss() restores full window
 * opacity.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class EditPop extends PopupWindow {

    private Activity activity;

    @SanBoxViewInject(R.id.et)
    private EditText et;
    @SanBoxViewInject(R.id.tv_send)
    private TextView tv_send;

    public EditPop(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.edit_pop, null);
        setContentView(view);
        SanBoxViewUtils.inject(this, view);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // Height wraps the content so the popup sits as a strip at the bottom rather than covering
        // the screen.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    public void changeKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true when the hide request succeeded; in that case the
        // popup closes too, otherwise only the keyboard-closing helper runs.
        if (imm.hideSoftInputFromWindow(et.getWindowToken(), 0)) {
            Utils.closeKeyboard(activity);// 隐藏
            this.dismiss();
        } else {
            Utils.closeKeyboard(activity);
        }
    }

    @Override
    public void dismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }
}
