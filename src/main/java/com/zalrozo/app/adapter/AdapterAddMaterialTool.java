/*
 * Binds the material or tool list to rows whose edits are copied into the model objects as the
 * user types, and whose delete link removes the item from the list and resizes the ListView to
 * fit. The adapter keeps the list passed in, not a copy, so the caller reads the results from that
 * same list.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * 添加材料/工具: editable name and remark rows written straight back into the list. Rows are not
 * recycled so each EditText's watcher stays bound to its own item.
 */
public class AdapterAddMaterialTool extends AdapterBase {
	private Context mContext;
	private List<ModelMaterialTool> mList;
	private ListView listView;

	public AdapterAddMaterialTool(Context context, List<ModelMaterialTool> list, ListView listView) {
		super(context, list);
		mContext = context;
		mList = list;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent drops the root's layout params from the XML; every call
		// builds a new row.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_material_tool, null);
		// item is captured by both watchers and the delete listener, so each row acts on the
		// object it was bound to, not on a position that shifts after a delete.
		final ModelMaterialTool item = mList.get(position);
		EditText et_name = (EditText) convertView.findViewById(R.id.et_name);
		EditText et_remark = (EditText) convertView.findViewById(R.id.et_remark);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		et_name.setText(item.getName());
		et_remark.setText(item.getRemark());
		// Watchers are added after setText, so filling in the stored text does not trigger them.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				item.setName(s.toString());
			}
		});
		et_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				item.setRemark(s.toString());
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.remove(item);
				notifyDataSetChanged();
				Utils.setListViewHeightBasedOnChildren(listView);
			}
		});
		return convertView;
	}
}
