/*
 * Builds list rows that each show up to three media-store thumbnails side by side, each with a
 * checkbox. Every list item is a string of image ids joined by semicolons. getView splits that
 * string and fetches a thumbnail for each id through the ContentResolver. It crops each thumbnail
 * with Utils.ImageCrop and sizes the three tiles from the row width passed in. Checkbox states
 * live in the caller's maps object, keyed by row position times three plus the slot index, so the
 * same map both seeds the boxes and receives the user's selections.
 */
package com.zalrozo.app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;

import java.util.List;
import java.util.Map;

public class AdapterPhoto extends AdapterBase {
	/**
	 * The same list the base class receives, held here as strings; each entry holds one to three
	 * numeric image ids separated by semicolons.
	 */
	List<String> bitmaps;
	Context mContext;
	/**
	 * Full row width in pixels, split below into three equal tiles with 8-pixel gaps.
	 */
	int mwidth;
	ContentResolver cr;
	Cursor cursor;
	/**
	 * Selection state shared with the caller, keyed row*3+slot; getView unboxes the stored value
	 * into setChecked, so every key a bound row reaches needs an entry.
	 */
	Map<Integer, Boolean> maps;
	public AdapterPhoto(Context context, List items,int mwidth
			,Map<Integer, Boolean> maps) {
		super(context, items);
		mContext = context;
		bitmaps = items;
		cr = context.getContentResolver();
		cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
		if (cursor != null) {
			cursor.close();
		}
		this.mwidth = mwidth;
		this.maps = maps;
	}
	
	/**
	 * The holder is stored in the view's tag, so findViewById runs only when a new row is
	 * inflated, and recycled rows reuse the holder.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        Handel handel;
        if (convertView == null) {
        	handel = new Handel();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_photos,null);
            handel.iv_photo1 = (ImageView) convertView.findViewById(R.id.iv1);
            handel.iv_photo2 = (ImageView) convertView.findViewById(R.id.iv2);
            handel.iv_photo3 = (ImageView) convertView.findViewById(R.id.iv3);
            handel.cb1 = (CheckBox) convertView.findViewById(R.id.cb1);
            handel.cb2 = (CheckBox) convertView.findViewById(R.id.cb2);
            handel.cb3 = (CheckBox) convertView.findViewById(R.id.cb3);
            convertView.setTag(handel);
        } else {
        	handel = (Handel) convertView.getTag();
        }
        // Each tile is (mwidth - 16)/3 wide and (mwidth - 32)/3 tall. With mwidth 1080 that is 354
        // by 349 pixels. The left margins come out as 8, 370 and 732, leaving 8 pixels between
        // tiles and 8 on the right of the third.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((mwidth - 16) / 3, (mwidth - 32) / 3);
		params1.leftMargin = 8;
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((mwidth - 16) / 3, (mwidth - 32) / 3);
		params2.leftMargin = (mwidth - 16) / 3 + 16;
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((mwidth - 16) / 3, (mwidth - 32) / 3);
		params3.leftMargin = (mwidth - 16) / 3 * 2 + 24;
		params3.rightMargin = 8;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// When the list is empty, no thumbnail is fetched and only the checkbox wiring below runs.
		if (bitmaps != null && bitmaps.size() > 0) {
			// Each part is parsed with Long.valueOf, which throws NumberFormatException for text
			// that is not a number.
			String[] st = bitmaps.get(position).split(";");
			Bitmap bm1 = MediaStore.Images.Thumbnails
					.getThumbnail(cr, Long.valueOf(st[0]).longValue(), 3, options);
				
				handel.iv_photo1.setLayoutParams(params1);
				handel.iv_photo2.setLayoutParams(params2);
				handel.iv_photo3.setLayoutParams(params3);
				
				if (bm1 != null) {
					handel.iv_photo1
					.setBackgroundDrawable(new BitmapDrawable(Utils.ImageCrop(bm1)));
				}
				
				// Slots beyond the ids present get their background cleared and their checkbox
				// hidden, because a recycled view may still show another row's images; for example
				// "12;34" fills two slots and hides the third.
				if (st.length > 1) {
					Bitmap bm2 = MediaStore.Images.Thumbnails
							.getThumbnail(cr, Long.valueOf(st[1]).longValue(), 3, options);
						if (bm2 != null) {
							handel.iv_photo2
							.setBackgroundDrawable(new BitmapDrawable(Utils.ImageCrop(bm2)));
							handel.cb2.setVisibility(View.VISIBLE);
						}
						if (st.length > 2) {
							Bitmap bm3 = MediaStore.Images.Thumbnails
									.getThumbnail(cr, Long.valueOf(st[2]).longValue(), 3, options);
								if (bm3 != null) {
									handel.iv_photo3
									.setBackgroundDrawable(new BitmapDrawable(Utils.ImageCrop(bm3)));
									handel.cb3.setVisibility(View.VISIBLE);
								}
						}else{
							handel.iv_photo3.setBackgroundDrawable(null);
							handel.cb3.setVisibility(View.GONE);
						}
				}else{
					handel.iv_photo2.setBackgroundDrawable(null);
					handel.cb2.setVisibility(View.GONE);
				}
		} 
        
        final int pos = position;
        final Handel handel1 = handel;
        handel.cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the new state under row*3, using the position this listener was created
				// for.
				maps.put(pos*3, handel1.cb1.isChecked());
			}
		});
        // The listener is replaced before setChecked, so the restore fires the new listener and
        // rewrites the same value under this row's key; setting the box first would let the
        // previous row's listener write this state under the old key.
        handel.cb1.setChecked(maps.get(pos*3));
        handel.cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				maps.put(pos*3+1, handel1.cb2.isChecked());
			}
		});
        handel.cb2.setChecked(maps.get(pos*3+1));
        handel.cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				maps.put(pos*3+2, handel1.cb3.isChecked());
			}
		});
        handel.cb3.setChecked(maps.get(pos*3+2));
        return convertView;
    }
	
	class Handel {
    	 public ImageView iv_photo1,iv_photo2,iv_photo3;
    	 public CheckBox cb1,cb2,cb3;
     }
}
