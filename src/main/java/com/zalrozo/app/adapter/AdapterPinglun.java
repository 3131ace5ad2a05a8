/*
 * Shows one comment per row, taken from three parallel lists of names, contents and times that are
 * read at the same position. Each bind fills the name, time and content text, with the content
 * prefixed by a run of spaces. It also sets a minimum line count for the content, estimated from
 * its length and the row width, and hides view v on the last row.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;

import java.util.List;

public class AdapterPinglun extends AdapterBase {
	List<String> names,contents,times;
	Context mContext;
	int mWidth;
	public AdapterPinglun(Context context, List items,List contents,List creatTimes,int mWidth) {
		super(context, items);
		mContext = context;
		names = items;
		this.contents = contents;
		times = creatTimes;
		this.mWidth = mWidth;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        Handel handel;
        if (convertView == null) {
        	handel = new Handel();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_pinglun,null);
            handel.iv_pinglun_touxiang = (ImageView) convertView.findViewById(R.id.iv_pinglun_touxiang);
            handel.tv_pinglun_content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
            handel.tv_pinglun_name = (TextView) convertView.findViewById(R.id.tv_pinglun_name);
            handel.tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
            handel.v = convertView.findViewById(R.id.v);
            convertView.setTag(handel);
        } else {
        	handel = (Handel) convertView.getTag();
        }
        
        // Both branches are needed because a recycled view may come from a row at a different
        // position.
        if (position == names.size() - 1) {
        	handel.v.setVisibility(View.GONE);
        } else {
        	handel.v.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handel.tv_pinglun_content.getLayoutParams();
        // The division is done in integers before widening to double, giving whole characters per
        // line; mWidth 720 with margins 20 and 20 gives 680/26 = 26.
        double num = (mWidth - params.leftMargin - params.rightMargin)/26;
        // Ten is added to the text length before dividing; a 70-character comment at 26 per line
        // gives 80/26 = 3.07, truncated to 3, so setMinLines receives 4.
        int s = (int) ((contents.get(position).length() + 10)/num);
        handel.tv_pinglun_content.setMinLines(s + 1);
        StringBuffer buffer = new StringBuffer("");
        buffer.append("             ");
        buffer.append(contents.get(position));
        handel.tv_pinglun_content.setText(buffer.toString());
        handel.tv_pinglun_name.setText(names.get(position));
        handel.tv_pinglun_time.setText(times.get(position));
        return convertView;
    }
	
	class Handel {
    	 public ImageView iv_pinglun_touxiang;
    	 public TextView tv_pinglun_content,tv_pinglun_name,tv_pinglun_time;
    	 public View v;
	}
}
