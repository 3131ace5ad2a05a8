// Stand-in for the ClipImageLayout crop view: the picture fitted under a centred square frame; clip() cuts out what the frame holds.
package com.zhy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private ImageView imageView;
	private Bitmap bitmap;
	private Paint paint = new Paint();
	private int padding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		padding = (int) (20 * density);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPath(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
	}

	private int frameSide() {
		return Math.min(getWidth(), getHeight()) - 2 * padding;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int side = frameSide();
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		canvas.drawRect(left, top, left + side, top + side, paint);
	}

	// the largest centred square of the picture inside the frame
	public Bitmap clip() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// the picture is shown at this scale; before layout the whole centred square is taken
		float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
		if (scale > 0) {
			side = Math.min(side, (int) (frameSide() / scale));
		}
		return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
	}
}
