/*
 * Drives a ViewPager whose page 0 holds eight ability icons and whose other pages hold eight
 * category icons. It also keeps a row of dot indicators, one dot per page. The constructor builds
 * the dots in ll_circle at once, and the paging code is expected to call changeCricle with the new
 * page index to move the highlight. instantiateItem attaches this adapter as the click listener
 * each time a page is created. onClick turns the tapped icon's id into a sticky EventBus event: an
 * AbilityEvent with a string code, or a ClassificationsEvent carrying an entry of R.array.sort.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.AbilityEvent;
import com.zalrozo.app.zstyle.event.ClassificationsEvent;
import com.zalrozo.app.zstyle.weiget.MImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/***
 * ViewPager适配器-->圆点指示器,首页分类-能力
 * 
 * 
 */

public class CricleViewPagerAdapter extends ViewPagerAdapter implements
		MImageView.OnClickListener {

	/**
	 * Receives one dot per page; changeCricle reads its children 0..n-1 as those dots in page
	 * order.
	 */
	private LinearLayout ll_circle;

	
	public CricleViewPagerAdapter(Activity activity, List<View> views,
			LinearLayout ll_circle) {
		super(activity, views);

		this.ll_circle = ll_circle;

		// changeCricle treats child i as the dot for page i, so ll_circle is expected to hold
		// nothing else before this call.
		initCricle(activity, views);
	}
	
	//小圆点
	public void initCricle(Activity activity,List<View> views) {

		// 默认第一个指示为选中状态
		for (int i = 0; i < views.size(); i++) {
			// The tag stores the page index as an Integer so changeCricle can match it against the
			// page position.
			ImageView iv = new ImageView(activity);
			iv.setTag(i);
			// Each dot is 7dp square; only dots after the first get a 10dp left margin, so the
			// spacing falls between dots and not before the first one.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(
					activity, 7), Utils.dip2px(activity, 7));

			if (i != 0) {
				lp.leftMargin = Utils.dip2px(activity,
						10);
			}

			iv.setLayoutParams(lp);

			// Page 0 starts highlighted; every other dot starts dimmed.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.point_hgary);
			} else {
				iv.setBackgroundResource(R.drawable.point_lgary);
			}

			ll_circle.addView(iv);
		}

	}
	
	// 改变圆点
	public void changeCricle(int position) {
		// 指示器切换效果（当前页面对应的指示器显示为选中状态）。
		for (int i = 0; i < views.size(); i++) {

			ImageView iv = (ImageView) ll_circle.getChildAt(i);

			// The position is autoboxed to Integer, so equals compares values: with three pages,
			// position 1 highlights the second dot and dims the other two.
			if (iv.getTag().equals(position)) {
				iv.setBackgroundResource(R.drawable.point_hgary);
			} else {
				iv.setBackgroundResource(R.drawable.point_lgary);
			}

		}
	}
	
	//初始化数据并显示
	@Override
	public View instantiateItem(ViewGroup container, int position) {

		View v = views.get(position);

		// Only index 0 is treated as the ability grid; every other page gets the category
		// listeners, so with three pages, pages 1 and 2 both look up category ids.
		if (position == 0) {

			initAbilityViewAndListener(v);

		} else {

			initTypeViewAndListener(v);

		}

		// The page is added to the container again each time it is instantiated, and its listeners
		// are reattached each time.
		container.addView(v);

		return v;
	}
	
	//初始化分类viewpager的点击事件
	public void initTypeViewAndListener(View v){
		
		// The page layout must contain all eight ids; a missing one leaves null here and the
		// setOnClickListener call below throws.
		MImageView iv_color_clay_pottery = (MImageView) v.findViewById(R.id.iv_color_clay_pottery);//泥陶
		MImageView iv_jigsaw_puzzle = (MImageView) v.findViewById(R.id.iv_jigsaw_puzzle);//拼图
		MImageView iv_little_garden = (MImageView) v.findViewById(R.id.iv_little_garden);//园艺
		MImageView iv_graffiti_painting = (MImageView) v.findViewById(R.id.iv_graffiti_painting);//涂鸦
		MImageView iv_adorable_baby_food = (MImageView) v.findViewById(R.id.iv_adorable_baby_food);//美食
		MImageView iv_blanket_cloth = (MImageView) v.findViewById(R.id.iv_blanket_cloth);//织布
		MImageView iv_diy = (MImageView) v.findViewById(R.id.iv_diy);//DIY
		MImageView iv_all_sort = (MImageView) v.findViewById(R.id.iv_all_sort);//全部分类
		
		iv_color_clay_pottery.setOnClickListener(this);
		iv_jigsaw_puzzle.setOnClickListener(this);
		iv_little_garden.setOnClickListener(this);
		iv_graffiti_painting.setOnClickListener(this);
		iv_adorable_baby_food.setOnClickListener(this);
		iv_blanket_cloth.setOnClickListener(this);
		iv_diy.setOnClickListener(this);
		iv_all_sort.setOnClickListener(this);
	}
	
	//初始化能力viewpager的点击事件
	public void initAbilityViewAndListener(View v) {

		MImageView iv_intelligence = (MImageView) v
				.findViewById(R.id.iv_intelligence);
		MImageView iv_originality = (MImageView) v
				.findViewById(R.id.iv_originality);
		MImageView iv_art = (MImageView) v.findViewById(R.id.iv_art);
		MImageView iv_exercise = (MImageView) v.findViewById(R.id.iv_exercise);
		MImageView iv_social_contact = (MImageView) v
				.findViewById(R.id.iv_social_contact);
		MImageView iv_eq = (MImageView) v.findViewById(R.id.iv_eq);
		MImageView iv_labor = (MImageView) v.findViewById(R.id.iv_labor);
		MImageView iv_all = (MImageView) v.findViewById(R.id.iv_all);

		iv_intelligence.setOnClickListener(this);
		iv_originality.setOnClickListener(this);
		iv_art.setOnClickListener(this);
		iv_exercise.setOnClickListener(this);
		iv_social_contact.setOnClickListener(this);
		iv_eq.setOnClickListener(this);
		iv_labor.setOnClickListener(this);
		iv_all.setOnClickListener(this);
		
	}

	/**
	 * One listener serves all sixteen icons, and dispatch is on view id alone, so ids must be
	 * unique across both page layouts.
	 */
	@Override
	public void onClick(View v) {
		// 能力和分类的点击事件
		switch (v.getId()) {
			case R.id.iv_intelligence:
				// postSticky keeps the latest event of each type in EventBus, so a subscriber that
				// registers after the click still receives it.
				EventBus.getDefault().postSticky(new AbilityEvent("1"));
				break;
			case R.id.iv_originality:
				EventBus.getDefault().postSticky(new AbilityEvent("2"));
				break;
			case R.id.iv_art:
				EventBus.getDefault().postSticky(new AbilityEvent("3"));
				break;
			case R.id.iv_exercise:
				EventBus.getDefault().postSticky(new AbilityEvent("4"));
				break;
			case R.id.iv_social_contact:
				EventBus.getDefault().postSticky(new AbilityEvent("5"));
				break;
			case R.id.iv_eq:
				EventBus.getDefault().postSticky(new AbilityEvent("6"));
				break;
			case R.id.iv_labor:
				EventBus.getDefault().postSticky(new AbilityEvent("7"));
				break;
			case R.id.iv_all:
				// The "all" ability icon posts "0", while the seven specific abilities post "1" to
				// "7" in icon order.
				EventBus.getDefault().postSticky(new AbilityEvent("0"));
				break;
			case R.id.iv_color_clay_pottery:
				// Category icons map to R.array.sort indices 1 to 7 in icon order, and "all
				// categories" maps to index 0, so the array needs at least eight entries or the
				// lookup throws ArrayIndexOutOfBoundsException.
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[1]));
				break;
			case R.id.iv_jigsaw_puzzle:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[2]));
				break;
			case R.id.iv_little_garden:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[3]));
				break;
			case R.id.iv_graffiti_painting:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[4]));
				break;
			case R.id.iv_adorable_baby_food:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[5]));
				break;
			case R.id.iv_blanket_cloth:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[6]));
				break;
			case R.id.iv_diy:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[7]));
				break;
			case R.id.iv_all_sort:
				EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[0]));
				break;
		}
	}



}
