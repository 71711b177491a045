/*
 * Plays short view animations loaded from animation resources: a scale, a click effect and a "plus
 * one" pop. Each call loads a fresh Animation object, so a listener set in one call never carries
 * over to the next. The click variant that takes an IAniFinishListener reports when the animation
 * ends and hands back the animated view, so one listener can serve several views.
 */
package com.rennetec.iball.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rennetec.iball.R;

public class AniManager {

	public static void scaleAni(Activity activity, View aniView) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.ani_icon_scale);
		aniView.startAnimation(scaleAnimation);
	}

	public static void scaleAni(Activity activity, View aniView,
			Animation.AnimationListener animationListener) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.ani_icon_scale);
		scaleAnimation.setAnimationListener(animationListener);
		aniView.startAnimation(scaleAnimation);
	}
	
	public static void clickAni(Activity activity, View aniView) {
		Animation clickAni = AnimationUtils.loadAnimation(activity, R.anim.ani_click);
		aniView.startAnimation(clickAni);
	}
	
	/**
	 * The listener is called from onAnimationEnd, so whatever it does waits until the click effect
	 * has finished playing. The listener must not be null.
	 */
	public static void clickAni(Activity activity, final View aniView,
			final IAniFinishListener listener) {
		Animation clickAni = AnimationUtils
				.loadAnimation(activity, R.anim.ani_click);
		clickAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAniFinish(aniView);
			}
		});
		aniView.startAnimation(clickAni);
	}
	
	/**
	 * The view is visible only while the animation plays. It is made visible at start and set to
	 * INVISIBLE at the end, so it still takes its layout space.
	 */
	public static void plusOne(Activity activity, final View plusView) {
		Animation plusAni = AnimationUtils
				.loadAnimation(activity, R.anim.ani_plus);
		plusAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				plusView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				plusView.setVisibility(View.INVISIBLE);
			}
		});
		plusView.startAnimation(plusAni);
	}
	
	public interface IAniFinishListener {
		void onAniFinish(View clickView);
	}
	
}
