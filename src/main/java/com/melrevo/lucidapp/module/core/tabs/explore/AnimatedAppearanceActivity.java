/*
 * Grows an activity's content view from a screen rectangle chosen by the caller up to full size on
 * entry, and shrinks it back into that rectangle on back press. The rectangle arrives as "left",
 * "top", "width" and "height" intent extras. A one-shot pre-draw listener measures where the
 * content view really sits and turns the gap into translation deltas. After a 50 ms delay it
 * starts the enter animation. Subclasses hook in through onStartEnterAnimation and
 * onStartExitAnimation, which run only when a size was supplied, and both animations rewrite
 * layout params and translation on every frame for ANIM_DURATION ms.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.common.base.BaseActivity;

@SuppressWarnings("deprecation")
public class AnimatedAppearanceActivity extends BaseActivity {
	public static final int ANIM_DURATION = 300;

	/**
	 * Start rectangle size from the extras; once the exit animation begins, these are overwritten
	 * with the full-size view's dimensions and serve as its starting size.
	 */
	private int height;
	private int width;

	private int left;
	private int top;

	private View mRootView;
	/**
	 * Offset from the content view's on-screen origin to the start rectangle: with left 100 and
	 * the content at x 0 it is 100. The enter animation decays it to 0 and the exit animation
	 * grows it back.
	 */
	private int mLeftDelta;
	private int mTopDelta;

	/**
	 * Set on the first back press so further presses during the 300 ms exit animation don't start
	 * it again.
	 */
	private boolean mIsClosing;
	/**
	 * Cleared when no size was supplied; it gates only the subclass hooks, while the animations
	 * themselves still run.
	 */
	private boolean mShouldRunAnimation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareAppearanceAnimation();
	}

	/**
	 * The launching intent must carry extras, since getExtras() is dereferenced directly; missing
	 * keys read as 0.
	 */
	protected void prepareAppearanceAnimation() {
		Bundle bundle = getIntent().getExtras();

		left = bundle.getInt("left");
		top = bundle.getInt("top");
		width = bundle.getInt("width");
		height = bundle.getInt("height");

		mRootView = findViewById(android.R.id.content);
		// Kept invisible until runEnterAnimation, so the full-size layout never shows before it is
		// shrunk to the start rectangle.
		mRootView.setVisibility(View.INVISIBLE);
		ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed first so the measurement and the delayed animation happen once, on the
				// first pre-draw only.
				mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
				int[] screenLocation = new int[2];
				mRootView.getLocationOnScreen(screenLocation);
				mLeftDelta = left - screenLocation[0];
				mTopDelta = top - screenLocation[1];
				
				// With no size, the view's own size becomes both start and end size and the offset
				// is zero, so the animations change nothing visible.
				if(width == 0 || height == 0) {
					// This coordinates were not provided from caller
					width = mRootView.getWidth();
					height = mRootView.getHeight();
					
					mLeftDelta = 0;
					mTopDelta = 0;
					
					mShouldRunAnimation = false;
				}

				// Delay animation until root view will be drawn fully
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						runEnterAnimation();
					}
				}, 50);
				
				// Returning true lets this frame draw, and the view is still invisible at that
				// point.
				return true;
			}
		});
	}

	private boolean runEnterAnimation() {
		mRootView.setVisibility(View.VISIBLE);
		if (mShouldRunAnimation) {
			onStartEnterAnimation();
		}

		// Set start values for the view
		mRootView.setTranslationX(mLeftDelta);
		mRootView.setTranslationY(mTopDelta);

		// Store end values for the view
		final int targetHeight = mRootView.getHeight();
		final int targetWidth = mRootView.getWidth();

		mRootView.getLayoutParams().height = height;
		mRootView.getLayoutParams().width = width;
		mRootView.setVisibility(View.VISIBLE);

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation transformation) {
				mRootView.setTranslationX(mLeftDelta * (1 - interpolatedTime));
				mRootView.setTranslationY(mTopDelta * (1 - interpolatedTime));

				// The last frame restores MATCH_PARENT rather than the captured pixel size, so the
				// view keeps following its parent's size afterwards.
				if (interpolatedTime == 1) {
					mRootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					mRootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					// Linear blend by interpolated time: growing from 200 to 1800 tall, time 0.5
					// gives 200 + 1600 × 0.5 = 1000.
					int curHeight = (int) (height + (targetHeight - height)
							* interpolatedTime);
					int curWidth = (int) (width + (targetWidth - width)
							* interpolatedTime);
					mRootView.getLayoutParams().width = curWidth;
					mRootView.getLayoutParams().height = curHeight;
				}

				mRootView.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Entry accelerates; the exit below uses the decelerate interpolator instead.
		animation.setInterpolator(this, android.R.anim.accelerate_interpolator);
		animation.setDuration(ANIM_DURATION);

		mRootView.startAnimation(animation);

		return true;
	}

	protected void onStartEnterAnimation() {

	}

	protected void onStartExitAnimation() {

	}

	@Override
	public void onBackPressed() {
		// Only the first press starts the exit; the default back handling is not called, and
		// finishing happens inside runExitAnimation.
		if (mIsClosing == false) {
			mIsClosing = true;
			runExitAnimation();
		}
	}

	private void runExitAnimation() {
		if (mShouldRunAnimation) {
			onStartExitAnimation();
		}

		// With no root view or no size there is nothing to shrink into, so the activity finishes
		// at once and the closing flag is cleared.
		if (mRootView == null || width == 0 || height == 0) {
			finish();
			
			mIsClosing = false;
			return;
		}

		// Start and end swap roles compared with entry: the target is the original rectangle and
		// the start is the current full size read below.
		final int targetHeight = height;
		final int targetWidth = width;

		width = mRootView.getWidth();
		height = mRootView.getHeight();

		mRootView.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation transformation) {
				// Translation grows from 0 to the stored delta, moving the view back over the
				// start rectangle.
				mRootView.setTranslationX(mLeftDelta * interpolatedTime);
				mRootView.setTranslationY(mTopDelta * interpolatedTime);

				if (interpolatedTime == 1) {
					mRootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					mRootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					// The last frame hides the view, drops its click listener and closes with a
					// fade-out in place of the default transition.
					mRootView.setVisibility(View.GONE);
					mRootView.setOnClickListener(null);

					overridePendingTransition(0, android.R.anim.fade_out);
					finish();
				} else {
					int curWidth = (int) (width + (targetWidth - width)
							* interpolatedTime);
					int curHeight = (int) (height + (targetHeight - height)
							* interpolatedTime);
					mRootView.getLayoutParams().width = curWidth;
					mRootView.getLayoutParams().height = curHeight;
				}

				mRootView.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setInterpolator(this, android.R.anim.decelerate_interpolator);
		animation.setDuration(ANIM_DURATION);

		mRootView.startAnimation(animation);
	}
}
