/*
 * ImageView with two display modes chosen by isCircle, which starts as true. In that mode each
 * setImage override keeps a Bitmap of the new image and setup builds a clamped BitmapShader, which
 * onDraw paints through a square ShapeDrawable as wide as the view, scaled so the shorter bitmap
 * side fills that width. Otherwise normal ImageView drawing is used, and setRoundCornerImageURL
 * has Universal Image Loader round the corners. Both URL methods rebuild options from one shared
 * builder before calling displayImage, and the loader then passes the image back through the
 * setImage overrides.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.tool.Utils;

/**
 * 可按正方形裁剪或圆角方式显示网络图片的ImageView
 */

public class RoundBitmapView extends ImageView {

	/**
	 * Colour drawables and drawables with no intrinsic size are rendered at 1×1, so the shader
	 * stretches one pixel's colour over the whole view.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 1;
	/**
	 * RGB_565 has no alpha channel, so transparency in a converted drawable is lost.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

	boolean isLevel;

	private ShapeDrawable shapeDrawable = null;
	private BitmapShader bitmapShader = null;
	private Bitmap mBitmap = null;
	private int BitmapWidth = 0;// 图片宽
	private int BitmapHeight = 0;// 图片高
	/**
	 * Shorter side of the bitmap. onDraw scales by the view width divided by this value so that
	 * side fills the view.
	 */
	private float useBitmapWidth;// 圆图片边长
	private boolean isCircle = true;// 是否设成圆形
	private Matrix matrix = new Matrix();

	/**
	 * A shared, mutable builder: settings from one load call stay for later ones. For example, a
	 * displayer set by setRoundCornerImageURL remains when setRoundImageURL builds next.
	 */
	private DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
	private DisplayImageOptions options = optionsBuilder.build();

	public RoundBitmapView(Context context) {
		this(context, null);
	}

	public RoundBitmapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isCircle) {
			if (mBitmap != null) {
				if (getWidth() != 0) {
					// Lays the view out again with bottom = top + width, making it square. A
					// 200×300 slot becomes 200×200.
					layout(getLeft(), getTop(), getRight(), getTop() + getWidth());
					// 这里是让图片进行缩放（行号处设置getWidth() 和getHeight() 中的最小值也行）
					matrix.setScale(getWidth() / useBitmapWidth, getWidth() / useBitmapWidth);
					// Example: a 400×300 bitmap has a side of 300. In a 150px-wide view the scale
					// is 0.5, so the top-left 300×300 area fills 150×150 and the rest is cut off.
					bitmapShader.setLocalMatrix(matrix);
				}
				shapeDrawable.getPaint().setShader(bitmapShader);
				shapeDrawable.setBounds(0, 0, getWidth(), getWidth());
				shapeDrawable.draw(canvas);

				if (isLevel) {
					// White with alpha 154 of 255 is drawn over the image and fades it about 60
					// percent toward white.
					canvas.drawColor(Color.argb(154, 255, 255, 255));
				}

			}
		} else {
			// The rounded-corner result from RoundedBitmapDisplayer is drawn through this normal
			// ImageView path.
			super.onDraw(canvas);
		}
	}

	/**
	 * 设置是否在图片上覆盖半透明白色遮罩
	 * 
	 * @param isLevel
	 */
	public void setLevel(boolean isLevel) {
		this.isLevel = isLevel;

		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap kept here is used by setup only in circle mode. Otherwise onDraw falls back
		// to normal drawing.
		super.setImageBitmap(bm);

		if (isCircle) {
			// 转换成Bitmap
			this.mBitmap = bm;
			setup();
		}
		invalidate();

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (isCircle) {
			// 转换成Bitmap
			mBitmap = getBitmapFromDrawable(drawable);
			setup();
		}
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		if (isCircle) {
			// 转换成Bitmap
			mBitmap = getBitmapFromDrawable(getDrawable());
			setup();
		}
		invalidate();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);

		if (isCircle) {
			// 转换成Bitmap
			mBitmap = getBitmapFromDrawable(getDrawable());
			setup();
		}
		invalidate();
	}

	/**
	 * 先判断Drawable 是否为颜色图，如果是采用COLORDRAWABLE_DIMENSION 为width 和height 画图片，如果不是，则采用原始宽高
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable == null) {
			bitmap = null;
		} else if (drawable instanceof BitmapDrawable) {
			// Uses the drawable's own Bitmap object rather than a copy.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {

			try {
				if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
						|| drawable.getIntrinsicHeight() <= 0) {
					bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
				} else {
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
							BITMAP_CONFIG);
				}

				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 設定圓形圖片
	 * 
	 * @param isCircle
	 *            : 是否轉為圓圖
	 */
	public void setRoundImageURL(String URL, int defaultImageId, boolean isCircle) {

		// Set before loading so the setImage calls made by the loader use the new mode.
		this.isCircle = isCircle;

		// One placeholder id is shown while loading, for an empty URI and on failure.
		options = optionsBuilder.showImageOnLoading(defaultImageId).showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId).build();

		ImageLoader.getInstance().displayImage(URL, this, options);
	}

	/**
	 * 設定圓角圖片
	 */
	public void setRoundCornerImageURL(String URL, int defaultImageId, int roundCorner) {

		isCircle = false;

		if (roundCorner == 0) {
			optionsBuilder = optionsBuilder.displayer(null);
		} else {
			// RoundedBitmapDisplayer rounds the corners by roundCorner pixels, and because
			// isCircle is now false the result is drawn normally.
			optionsBuilder = optionsBuilder.displayer(new RoundedBitmapDisplayer(roundCorner));
		}

		options = optionsBuilder.showImageOnLoading(defaultImageId).showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		ImageLoader.getInstance().displayImage(URL, this, options);
	}

	/**
	 * Called after every image change in circle mode. A new shader is bound to the new bitmap, and
	 * a null bitmap leaves the old shader in place while onDraw skips drawing.
	 */
	private void setup() {
		// 没有图片时无需初始化
		if (mBitmap == null) {
			return;
		}
		BitmapWidth = mBitmap.getWidth();
		BitmapHeight = mBitmap.getHeight();
		// 取宽高中的较小值作为边长
		useBitmapWidth = Math.min(BitmapHeight, BitmapWidth);
		// 初始化BitmapShader，传入bitmap对象
		bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 初始化ShapeDrawable对象，传入边界图形对象
		shapeDrawable = new ShapeDrawable(new RectShape());
	}

	private class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1.16));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

}
