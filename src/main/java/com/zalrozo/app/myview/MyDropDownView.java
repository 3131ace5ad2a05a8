/*
 * Selectable list view: it inflates a layout holding a ListView, fills it through a TextAdapter
 * with the display strings in items and the matching values in itemsVaule, and reports a tap as
 * the value and display string at the same index. The last tapped text is remembered for
 * getShowText. Both arrays are read by the same position, so they must have the same length.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.TextAdapter;

public class MyDropDownView extends RelativeLayout implements ViewBaseAction {
	private String[] items;
	private String[] itemsVaule;
	private String showText;
	private ListView mListView;
	private TextAdapter adapter;
	private Context mContext;
	private String mDistance;
	private OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public String getShowText() {
		// Before any tap this falls back to the first item, so items must not be empty.
		return showText != null ? showText : items[0];
	}

	public MyDropDownView(Context context, String[] items, String[] itemsVaule) {
		super(context);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context,items,itemsVaule);
	}

	public MyDropDownView(Context context, AttributeSet attrs,String[] items, String[] itemsVaule) {
		super(context, attrs);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context,items,itemsVaule);
	}

	public MyDropDownView(Context context, AttributeSet attrs, int defStyle,String[] items, String[] itemsVaule) {
		super(context, attrs, defStyle);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context,items,itemsVaule);
	}

	private void init(Context context,final String[] items,final String[] itemsVaule) {
		mContext = context;
		// Inflated with attachToRoot true, so the returned view is this RelativeLayout itself and
		// the lookup below searches inside it.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_distance, this,true);
		mListView = (ListView) view.findViewById(R.id.listView);
		adapter = new TextAdapter(context, items,itemsVaule, R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		 adapter.setTextSize(17);
		if (mDistance!=null) {
			for (int i = 0; i < itemsVaule.length; i++) {
				if (itemsVaule[i].equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items[i];
					break;
				}
			}
		}
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// showText only changes when a listener is registered, so taps made before
				// setOnSelectListener leave getShowText unchanged.
				if (mOnSelectListener!=null) {
					showText = items[position];
					mOnSelectListener.getValue(itemsVaule[position],items[position]);
				}
			}

		});
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
	
	@Override
	public boolean isShown() {
		// True only once the list is on screen, marked visible and has laid out at least one row.
		return mListView.isShown() && mListView.getVisibility() == VISIBLE && mListView.getChildCount() > 0;
	}


	public View getViewById(int id) {
		Integer postion = adapter.getItemPostionById(id);
		// getChildAt counts from the first visible row, so the position matches a child only while
		// the list is unscrolled; a null position or an index past the laid-out rows gives null.
		return postion != null ? mListView.getChildAt(postion) : null;
	}
	public interface OnSelectListener {
		void getValue(String value,String showStr);
	}
}
