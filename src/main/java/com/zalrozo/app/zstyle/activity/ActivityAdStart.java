/*
 * Shows a startup ad before the home screen. onCreate asks SanBoxService for the valid ad list,
 * stores the list as JSON in shared preferences, and picks an ad of type 101. Once that ad's image
 * loads, a Timer opens ActivityHomePageFragment after the ad's duration in seconds. A failed
 * request, no type-101 ad, or a failed image load goes home at once. Tapping the ad opens
 * ActivityBanner, and the isClick and isHand flags make startActivityAndfinsh do nothing while the
 * user is away or has already skipped; onResume clears them and restarts the countdown.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityAdStart extends ActivityFrame{
	
	@SanBoxViewInject(R.id.iv_ad)
	private ImageView iv_ad;
	
	@SanBoxViewInject(R.id.btn)
	private Button btn;
	
	/**
	 * Set once an ad of type 101 is chosen. Until then, taps on the image are ignored, so iv_ad
	 * only reads mAd after it has been assigned.
	 */
	private boolean isload = false;
	
	private AdModel mAd;
	
	private Timer mTimer;
	
	/**
	 * isClick marks that the ad was opened and isHand that the skip button was used; either one
	 * blocks the timer-driven jump home.
	 */
	private boolean isClick = false;
	private boolean isHand = false;
	/**
	 * Counts onResume calls. The first comes right after onCreate, before any ad has loaded, so
	 * only later resumes restart the timer.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_start);
		SanBoxViewUtils.inject(this);
		
		reqGetValidAdList();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops a pending task from starting the home screen after this activity is
		// gone.
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: returning from ActivityBanner makes count 2, so with mAd set and a duration of
		// 3 the jump home is rescheduled for 3000 ms.
		count++;
		isClick = false;
		isHand = false;
		if(count > 1 && mAd != null){
			if(mTimer != null){
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					startActivityAndfinsh();
				}
			}, mAd.getDuration() * 1000);
		}
		
	}
	
	@SanBoxOnClick(R.id.iv_ad)
	public void iv_ad(View v){
		if(isload){
			// Keeps the still-running timer from leaving while the banner is on screen.
			isClick = true;
			ModelBanners banner = new ModelBanners(mAd.getId(), mAd.getTitle(), mAd.getIntro(), mAd.getImgurl(), null, null, mAd.getUrl());
			Intent intent = new Intent(this, ActivityBanner.class);
			intent.putExtra("url", banner.getShareUrl());
			intent.putExtra("intro", banner.getIntro());
			intent.putExtra("banner", banner);
			startActivity(intent);
		}
	}
	
	
	@SanBoxOnClick(R.id.btn)
	public void btn(View v){
		// Set before finish so a timer firing afterwards does not start the home screen a second
		// time.
		isHand = true;
		Intent intent = new Intent(this, ActivityHomePageFragment.class);
		startActivity(intent);
		finish();
	}
	
	private void reqGetValidAdList(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetValidAdList(this, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					boolean hasAd = false;
					List<AdModel> ads = Utils.wsConvertResults(ret, AdModel.class);
					// The whole list is stored, not only the chosen ad.
					SharedPreferenceUtils.addAD(ActivityAdStart.this, new Gson().toJson(ads));
					for (final AdModel ad : ads) {
						// If several ads have type 101, each one loads its image and reschedules
						// the timer, and mAd ends as the last of them.
						if(ad.getType().intValue() == 101){
							btn.setVisibility(View.VISIBLE);
							mAd = ad;
							isload = true;
							hasAd =true;
							Utils.loadImage(ad.getImgurl(), iv_ad, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									
									startActivityAndfinsh();
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// Any earlier timer is cancelled so only one countdown is
									// pending. The delay is the ad's duration in seconds, e.g. 5
									// gives 5000 ms.
									if(mTimer != null){
										mTimer.cancel();
									}
									mTimer = new Timer();
									mTimer.schedule(new TimerTask() {
										
										@Override
										public void run() {
											startActivityAndfinsh();
										}
									}, ad.getDuration() * 1000);
									
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
						}
					}
					if(!hasAd){
						/**
						 * 跳至主页
						 */
						startActivityAndfinsh();
					}
					
				}else{
					/**
					 * 跳至主页
					 */
					startActivityAndfinsh();
				}
			}
		});
	}
	
	
	private void startActivityAndfinsh(){
		// The shared exit to the home screen for the timer, failure and no-ad cases. It does
		// nothing if the ad was tapped or the user skipped.
		if(!isClick && !isHand){
			Intent intent = new Intent(this, ActivityHomePageFragment.class);
			startActivity(intent);
			finish();
		}
	}
	
}
