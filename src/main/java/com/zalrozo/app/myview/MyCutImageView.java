/*
 * ImageView that, in circle mode, crops its image to a circle: each image setter copies the new
 * image into mBitmap, setup builds a clamped BitmapShader and an oval shape for it, and onDraw
 * scales the shader so the shorter side fills the view width. With circle mode off, drawing falls
 * back to plain ImageView behaviour and any rounding comes from the Universal Image Loader
 * displayer. setLevel lays a translucent white wash over the circle.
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
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyCutImageView extends ImageView {
	/**
	 * Side length of the bitmap a ColorDrawable is painted into; one pixel is enough because the
	 * clamped shader stretches that single colour across the whole shape.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private Bitmap mBitmap = null;
    /**
     * Shorter side of mBitmap as a float, so the scale in onDraw divides without integer
     * truncation.
     */
    private float useBitmapWidth;
    private BitmapShader bitmapShader = null;
    private ShapeDrawable shapeDrawable = null;
    private int BitmapWidth = 0;
    private int BitmapHeight = 0;
    private boolean isCircle = true;//是否为圆形图片，或者是带圆角的矩形图片
    private Matrix matrix = new Matrix();
    /**
     * Kept as a field and reassigned by setRoundCornerImageURL, so a displayer set there is still
     * on the builder when setRoundImageURL builds its options later.
     */
    private DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.resetViewBeforeLoading(true);
	private DisplayImageOptions options = optionsBuilder.build();
    public MyCutImageView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }
    public MyCutImageView(Context context) {  
        this(context, null);  
    }  
    
    public MyCutImageView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
    @Override  
    protected void onDraw(Canvas canvas) {  
        if (isCircle) {
        	// No image yet means nothing is drawn at all, not even the ImageView default.
        	if (mBitmap == null) {
                return;
            }
            if (getWidth() != 0) {
                // Forces the view's height to equal its width so the oval drawn below is a circle
                // rather than an ellipse.
                layout(getLeft(), getTop(), getRight(), getTop() + getWidth());
                // Example: width 200 and a 400x300 bitmap give useBitmapWidth 300 and a scale of
                // about 0.667, so the bitmap becomes about 267x200; its height fills the square
                // and the part past the right edge is cut off, because the shader starts at the
                // top-left corner.
                matrix.setScale(getWidth() / useBitmapWidth , getWidth() / useBitmapWidth);
                bitmapShader.setLocalMatrix(matrix);
            }
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.setBounds(0, 0, getWidth(), getWidth());
            shapeDrawable.draw(canvas);
            
            if (isLevel) {
				// Alpha 154 of 255 covers the whole canvas with roughly 60 percent white,
				// including the corners outside the circle.
				canvas.drawColor(Color.argb(154, 255, 255, 255));
			}
		}else {
			super.onDraw(canvas);
		}
    }  
    
    boolean isLevel;
    public void setLevel(boolean isLevel) {
		this.isLevel = isLevel;
		invalidate();
	}
    /**
     * 设置原始图片
     */
    @Override  
    public void setImageBitmap(Bitmap bm) {  
        super.setImageBitmap(bm);  
        if (isCircle) {
        	mBitmap = bm;  
        	setup();
        }
        invalidate();
    }  

    @Override  
    public void setImageDrawable(Drawable drawable) {  
        super.setImageDrawable(drawable);  
        if (isCircle) {
        	mBitmap = getBitmapFromDrawable(drawable);  
        	setup();
        }
        invalidate();
    }  

    @Override  
    public void setImageResource(int resId) {  
        super.setImageResource(resId);  
        if (isCircle) {
        	mBitmap = getBitmapFromDrawable(getDrawable()); 
        	setup();
        }
        invalidate();
    }  

    @Override  
    public void setImageURI(Uri uri) {  
        super.setImageURI(uri);  
        if (isCircle) {
        	mBitmap = getBitmapFromDrawable(getDrawable());
        	setup();
        }
        invalidate();
    }  
  
    
    /** 
     * Convert Drawable to Bitmap 
     */  
    private Bitmap getBitmapFromDrawable(Drawable drawable) {  
        // A BitmapDrawable hands back its own bitmap; any other drawable is painted into a new
        // ARGB_8888 bitmap at its intrinsic size.
        if (drawable == null) {  
            return null;  
        } else if (drawable instanceof BitmapDrawable) {  
            return ((BitmapDrawable) drawable).getBitmap();  
        }  

        try {  
            Bitmap bitmap;  

            if (drawable instanceof ColorDrawable) {  
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);  
            } else {  
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);  
            }  

            Canvas canvas = new Canvas(bitmap);  
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());  
            drawable.draw(canvas);  
            return bitmap;  
        } catch (OutOfMemoryError e) {  
            return null;  
        }  
    } 
    /**
     * 这里可按具体需求进行配置
     */
    public void setRoundImageURL(String URL,int defaultImageId,boolean isCircle){
    	// The isCircle passed here decides whether onDraw crops to a circle; the same default
    	// image is shown while loading, for an empty URL and on failure.
    	this.isCircle = isCircle;
    	options = optionsBuilder
    			.showImageOnLoading(defaultImageId)
    			.showImageForEmptyUri(defaultImageId)
    			.showImageOnFail(defaultImageId)
    			.build();
    	ImageLoader.getInstance()
    	.displayImage(URL, this,options);
    }
    public void setRoundCornerImageURL(String URL,int defaultImageId,int roundCorner){
    	// Always turns circle mode off, so the ImageView draws the loaded image itself and any
    	// rounding is done by the loader's displayer; a roundCorner of 0 clears the displayer.
    	isCircle = false;
    	if (roundCorner==0) {
    		optionsBuilder = optionsBuilder.displayer(null);
		}else {
			optionsBuilder = optionsBuilder
	    			.displayer(new RoundedBitmapDisplayer(roundCorner));//圆角
		}
    	 options = optionsBuilder
    			.showImageOnLoading(defaultImageId)
    			.showImageForEmptyUri(defaultImageId)
    			.showImageOnFail(defaultImageId)
    			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    			.build();
    	ImageLoader.getInstance()
    	.displayImage(URL, this,options);
    }
    /**
     * 根据当前图片创建着色器和圆形绘制对象
     */
    private void setup() {  
    	if (mBitmap == null) {
    		return;
    	}
    	BitmapWidth = mBitmap.getWidth();
    	BitmapHeight = mBitmap.getHeight();
    	useBitmapWidth = Math.min(BitmapHeight, BitmapWidth);  
        bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);  
        shapeDrawable = new ShapeDrawable(new OvalShape());
    }  

}
