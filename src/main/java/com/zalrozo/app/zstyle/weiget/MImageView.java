/*
 * ImageView that reports a click through its own listener only when the finger lifts close to
 * where it went down, with each axis checked on its own. The allowed distance comes from
 * Utils.dip2px(context, 5), and onTouchEvent returns true for every event so the view keeps
 * receiving the rest of the gesture.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrozo.app.tool.Utils;

public class MImageView extends ImageView {

    private Context context;
    /**
     * Touch-down position, truncated to whole pixels.
     */
    private int sX,sY;
    private OnClickListener listener;
    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This overload takes MImageView.OnClickListener; because onTouchEvent never calls super, a
     * View.OnClickListener set through the inherited method is not triggered by touches.
     */
    public void setOnClickListener(MImageView.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                sX =(int) event.getX();
                sY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int eX =(int) event.getX();
                int eY = (int)event.getY();
                // Example: if the threshold comes out as 10 px, down at (100, 100) and up at (106,
                // 103) is a click, while up at (112, 100) is not, since 12 >= 10.
                if(((eX - sX >= Utils.dip2px(context, 5))||(sX - eX >= Utils.dip2px(context, 5)))||(
                        (eY - sY >= Utils.dip2px(context, 5))||(sY - eY >= Utils.dip2px(context, 5)))){
                    // moved too far: not a click
                }else{
                    if(listener != null){
                        listener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        // Returning true on ACTION_DOWN is what makes the system deliver the later MOVE and UP
        // events to this view.
        return true;
    }

    public interface OnClickListener{
        void onClick(View v);
    }
}
