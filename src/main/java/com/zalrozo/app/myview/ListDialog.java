/*
 * Dialog that shows a list of ModelClassification entries through AdapterFeilei, with confirm and
 * cancel buttons handled by this class's onClick. Row taps and the confirm button are reported to
 * the OnMyClickListener given at construction. The content view is built in onCreate, so the
 * adapter made in the constructor is what the list shows.
 */
package com.zalrozo.app.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterFeilei;
import com.zalrozo.app.model.ModelClassification;

import java.util.List;

public class ListDialog extends AlertDialog implements android.view.View.OnClickListener{
	private AdapterFeilei adapterFeilei;
    private OnMyClickListener clickListener;
    
	public ListDialog(Context context,int theme) {
		super(context,theme);
	}	
	
	public ListDialog(Context context, List<ModelClassification> list,OnMyClickListener clickListener) {
		super(context);
		adapterFeilei = new AdapterFeilei(context, list);
		this.clickListener = clickListener;
	}
	
	 public interface OnMyClickListener {
	        public void OnClick();
			public void OnItemClick(int position);
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		ListView lv = (ListView) findViewById(R.id.lv_fenlei);
		lv.setAdapter(adapterFeilei);
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position goes to the listener first and the adapter is refreshed afterwards,
				// so any selection state the listener changes is redrawn; with no listener a tap
				// does nothing.
				if (clickListener != null) {
					clickListener.OnItemClick(position);
					adapterFeilei.notifyDataSetChanged();
				}
			}
		});
		
		Button btn_queding = (Button) findViewById(R.id.btn_queding);
		Button btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		btn_queding.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_queding:
			// Confirm notifies and dismisses only when a listener exists, so without one the
			// dialog stays open; cancel always closes without notifying.
			if (clickListener != null) {
				clickListener.OnClick();
				dismiss();
			}
			break;
		case R.id.btn_quxiao:
			dismiss();
			break;
		default:
			break;
		}
		
	}

}
