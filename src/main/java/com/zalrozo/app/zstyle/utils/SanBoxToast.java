/*
 * Shows custom-layout toasts through one static Toast that is reused across calls. The first
 * makeText builds it from the chosen ToastView and keeps its TextView. Later calls only replace
 * the text and duration, ignoring the context and style passed, until dismiss clears the toast.
 */
package com.zalrozo.app.zstyle.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;

public class SanBoxToast {
	public static Toast result;
	private static TextView textView;
	/**
	 * These match the values of Toast.LENGTH_SHORT and LENGTH_LONG and are passed straight to
	 * setDuration.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;

	public enum ToastView {
		type1, 
	}
	
	@SuppressLint("ShowToast")
	public static Toast makeText(Context context, CharSequence text,
			int duration,ToastView toastView) {
		if (result == null) {
			result = getToast(context, toastView);
		}
		setText(text);
		result.setDuration(duration);
		return result;
	}

	public static Toast makeText(Context context, int resId, int duration,
			ToastView toastView) throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId),
				duration, toastView);
	}

	private static void setText(CharSequence text) {
		textView.setText(text);
	}

	/**
	 * type1 is the only constant and builds the centred toast_layout1 toast; any other value would
	 * return null.
	 */
	private static Toast getToast(Context context,ToastView toastView) {
		Toast toast = null;
		if(toastView==ToastView.type1){
			toast = getToast1(context);
		}
		return toast;
	}

	private static Toast getToast1(Context context) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View tv = View.inflate(context, R.layout.toast_layout1, null);
		textView = (TextView) tv.findViewById(R.id.tv_toast);
		toast.setView(tv);
		return toast;
	}
	
	/**
	 * Cancels the current toast and drops it, so the next makeText builds a fresh one.
	 */
	public static void dismiss(){
		result.cancel();
		result = null;
	}
}
