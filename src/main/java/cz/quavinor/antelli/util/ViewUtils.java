/*
 * Animates views in and out: text fields slide while fading, and plain views only fade. Show calls
 * set VISIBLE before animating so the motion is seen, and hidden views end INVISIBLE, keeping
 * their layout space.
 */
package cz.quavinor.antelli.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cz.quavinor.antelli.R;

public class ViewUtils {

	public static void showInputText(final Context context, final TextView what) {

		what.setVisibility(View.VISIBLE);

		AnimationSet set = new AnimationSet(true);
		// A duration set on the AnimationSet overrides the children's own, so the loaded fade also
		// runs for 700 ms; true makes the children share one interpolator.
		set.setDuration(700);
		// The Y offsets are in pixels: the field starts 200 below its final place and ends on it.
		Animation translate = new TranslateAnimation(0, 0, 200, 0);
		translate.setDuration(700);
		set.addAnimation(translate);
		set.addAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		what.startAnimation(set);
	}

	public static void hideInputText(final Context context, final TextView what) {

		AnimationSet set = new AnimationSet(true);
		set.setDuration(700);
		Animation translate = new TranslateAnimation(0, 0, 0, -200);
		translate.setDuration(700);
		set.addAnimation(translate);
		set.addAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
		// A view animation leaves the view's real state unchanged, so clearing the text and hiding
		// must wait until the end; without this the field would stay visible once the animation
		// stops.
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				what.setText("");
				what.setVisibility(View.INVISIBLE);
			}
		});

		what.startAnimation(set);
	}

	public static void hideView(Context context, final View what) {

		// Only a visible view is faded, so calling this on an already hidden view does nothing.
		if (what.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					what.setVisibility(View.INVISIBLE);
				}
			});
			what.startAnimation(fadeOut);
		}

	}

	public static void showView(Context context, View what) {
		what.setVisibility(View.VISIBLE);
		what.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
	}


}
