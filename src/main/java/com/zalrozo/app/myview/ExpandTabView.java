/*
 * Horizontal row of equal-width toggle tabs, each tied by index to a content view. setValue must
 * run before setTitle, getTitle or performClick. It creates the shared PopupWindow and its
 * FrameLayout container, then one ToggleButton per view, tagged with that view's index. Checking a
 * tab moves its view into the container and opens the popup under the row. Unchecking the tab,
 * touching outside or pressing back dismisses the popup, which unchecks the tab, and views
 * implementing ViewBaseAction get hide and show calls around each swap.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * 下拉菜单的标签栏: a row of toggle tabs; a checked tab shows its view in a popup below the row.
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * The tab whose click was handled last, or null before any click; onDismiss unchecks it.
	 */
	private ToggleButton selectedButton;
	private FrameLayout mContainer;
	private PopupWindow popupWindow;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		mViewArray = viewArray;
		mContainer = new FrameLayout(getContext());
		popupWindow = new PopupWindow(mContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
		// Tab i reads textArray.get(i), so textArray needs at least as many entries as viewArray.
		// setTitle looks up mToggleButton.get(i), which matches the new button only when the list
		// started empty.
		for (int i = 0; i < viewArray.size(); i++) {
			ToggleButton tButton = new ToggleButton(getContext());
			tButton.setBackgroundColor(Color.WHITE);
			tButton.setTextColor(0xFF333333);
			tButton.setTag(i);
			addView(tButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mToggleButton.add(tButton);
			setTitle(textArray.get(i), i);
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tb = (ToggleButton) v;
					// ToggleButton flips its checked state before the listener runs, so isChecked
					// is already the new state. Unchecking the previous tab keeps at most one tab
					// checked.
					if (selectedButton != null && selectedButton != tb) {
						selectedButton.setChecked(false);
					}
					selectedButton = tb;
					if (tb.isChecked()) {
						showView((Integer) tb.getTag());
					} else {
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	private void showView(int position) {
		hideCurrent();
		mContainer.removeAllViews();
		View view = mViewArray.get(position);
		mContainer.addView(view);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		// If the popup is already open, only its content is swapped, so switching tabs does not
		// close and reopen it.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(this);
		}
	}

	private void hideCurrent() {
		if (mContainer.getChildCount() > 0 && mContainer.getChildAt(0) instanceof ViewBaseAction) {
			((ViewBaseAction) mContainer.getChildAt(0)).hide();
		}
	}

	public void setTitle(String title, int position) {
		ToggleButton tButton = mToggleButton.get(position);
		tButton.setTextOn(title);
		tButton.setTextOff(title);
		tButton.setText(title);
	}

	public String getTitle(int position) {
		return mToggleButton.get(position).getText().toString();
	}

	/**
	 * 关闭展开的菜单, 有展开的返回true
	 */
	public boolean onPressBack() {
		// popupWindow is null until setValue runs, so this returns false before then.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	public void performClick(int position) {
		mToggleButton.get(position).performClick();
	}

	@Override
	public void onDismiss() {
		if (selectedButton != null) {
			selectedButton.setChecked(false);
		}
		hideCurrent();
	}
}
