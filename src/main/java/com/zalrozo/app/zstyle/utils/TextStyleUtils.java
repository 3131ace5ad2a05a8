/*
 * Applies character styles to the text of one TextView through a single shared instance. init
 * copies the view's current text into a SpannableString, and each add method attaches one span
 * over start to end and sets the text again so the view redraws. Because every add method works on
 * the same SpannableString, spans from successive calls accumulate until init is called again.
 * init must run before any add method, since spanString and tv are null until then.
 */
package com.zalrozo.app.zstyle.utils;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class TextStyleUtils {

    /**
     * Lazily created single instance; all callers share its current TextView and text.
     */
    private static TextStyleUtils textStyleUtils;
    private SpannableString spanString;
    private TextView tv;

    public static TextStyleUtils getInstance(){
        if(textStyleUtils == null){
            textStyleUtils = new TextStyleUtils();
        }
        return textStyleUtils;
    }

    private TextStyleUtils(){
    }

    public void init(TextView tv){
         this.tv = tv;
         // toString drops any spans the view's text already carried, so styling starts from plain
         // text.
         spanString = new SpannableString(tv.getText().toString());
    }

    public void addUrlSpan(String tel,int start,int end){
         // Example: with the text "Call 12345", addUrlSpan("12345", 5, 10) links characters 5 to 9
         // to the URI tel:12345.
         URLSpan span = new URLSpan("tel:"+tel);
         // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end;
         // start and end must lie within the text with start not after end, or setSpan throws
         // IndexOutOfBoundsException.
         spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv.setText(spanString);
    }

    public void addBackColorSpan(int color,int start,int end){
    	BackgroundColorSpan span = new BackgroundColorSpan(color);
    	spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addForeColorSpan(int color,int start,int end){
    	ForegroundColorSpan span = new ForegroundColorSpan(color);
    	spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addFontSpan(int size,int start,int end){
    	// The true flag makes size a dip value rather than pixels.
    	AbsoluteSizeSpan span = new AbsoluteSizeSpan(size, true);
    	spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addStyleSpan(int start,int end){
    	// Always applies bold and italic together.
    	StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
    	spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addStrikeSpan(int start,int end){
    	StrikethroughSpan span = new StrikethroughSpan();
    	spanString.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addUnderLineSpan(int start, int end){
    	UnderlineSpan span = new UnderlineSpan();
    	spanString.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }

    public void addImageSpan(Drawable drawable, int start, int end){
    	// Bounds are set to the drawable's intrinsic size because ImageSpan draws the drawable
    	// within its bounds; with empty bounds it would draw at zero size.
    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    	// The image is drawn in place of characters start to end - 1, with its bottom on the text
    	// baseline.
    	ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    	spanString.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(spanString);
    }
}
