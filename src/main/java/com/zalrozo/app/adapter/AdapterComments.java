/*
 * Lists comments and caches each row's views in a Handel holder stored as the row's tag, so
 * recycled rows skip findViewById. Each bind picks the display name, prefixes replies with the
 * name being replied to, loads the avatar and sets the divider's visibility.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * 评论列表. flag true (detail screens) hides the divider under the last row.
 */
public class AdapterComments extends AdapterBase {
	private Context mContext;
	private List<ModelUserComment> comments;
	private boolean flag;

	public AdapterComments(Context context, List<ModelUserComment> list, int screenWidth, boolean flag) {
		super(context, list);
		mContext = context;
		comments = list;
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Handel handel;
		// A row is inflated and its holder built only when no recycled view is given; otherwise
		// the holder comes back from the tag.
		if (convertView == null) {
			handel = new Handel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pinglun, null);
			handel.iv_pinglun_touxiang = (ImageView) convertView.findViewById(R.id.iv_pinglun_touxiang);
			handel.tv_pinglun_content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
			handel.tv_pinglun_name = (TextView) convertView.findViewById(R.id.tv_pinglun_name);
			handel.tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
			handel.v = convertView.findViewById(R.id.v);
			convertView.setTag(handel);
		} else {
			handel = (Handel) convertView.getTag();
		}
		ModelUserComment comment = comments.get(position);
		// With no nickname, whether null or empty, the name falls back to a fixed prefix plus the
		// uid in brackets; uid 42 shows the prefix followed by (42).
		if (comment.getNickname() != null && !comment.getNickname().equals("")) {
			handel.tv_pinglun_name.setText(comment.getNickname());
		} else {
			handel.tv_pinglun_name.setText("闪闪(" + comment.getUid() + ")");
		}
		// A non-empty onickname marks a reply: content "hi" sent to "A" shows the reply prefix,
		// then A, a colon and hi.
		if (comment.getOnickname() != null && !comment.getOnickname().equals("")) {
			handel.tv_pinglun_content.setText("回复" + comment.getOnickname() + ":" + comment.getContent());
		} else {
			handel.tv_pinglun_content.setText(comment.getContent());
		}
		handel.tv_pinglun_time.setText(comment.getCreateTime());
		Utils.loadImage(comment.getHeadimgurl(), handel.iv_pinglun_touxiang);
		// Set on every bind because a recycled row may last have shown the final position.
		handel.v.setVisibility(flag && position == comments.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class Handel {
		public ImageView iv_pinglun_touxiang;
		public TextView tv_pinglun_content, tv_pinglun_name, tv_pinglun_time;
		public View v;
	}
}
