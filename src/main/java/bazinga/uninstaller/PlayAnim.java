/*
 * Chains a view animation to a click action. A click on one view plays an animation on a possibly
 * different view. Only after that animation ends, plus a delay posted on the supplied Handler,
 * does the given listener run.
 */
package bazinga.uninstaller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import bazinga.appmove.R;

public class PlayAnim {

	public static void bindViewWithShakeAnimationClick(final Context context,
			View clickWho, final View whoShake,
			final View.OnClickListener clickListener, final long delay,
			final Handler handler) {
		// The animation played here is R.anim.wave; shakeView is the method that loads
		// R.anim.shake.
		bindViewWithAnimationClick(context, clickWho, whoShake, R.anim.wave,
				clickListener, delay, handler);
	}

	public static void bindViewWithAnimationClick(final Context context,
			View clickWho, final View whoShake, final int anim,
			final View.OnClickListener clickListener, final long delay,
			final Handler handler) {
		clickWho.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playAnim(context, anim, whoShake, clickListener, delay, handler);
			}
		});
	}

	public static void playAnim(final Context context, int anim, final View view,
			final View.OnClickListener clickListener, final long delay,
			final Handler handler) {
		Animation shake = AnimationUtils.loadAnimation(context, anim);
		shake.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener receives the animated view, not the clicked one; the handler must
				// not be null, and delay is in milliseconds, as postDelayed takes it.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						clickListener.onClick(view);
					}
				}, delay);
			}
		});
		view.startAnimation(shake);

	}

	/**
	 * Plays R.anim.shake once with no listener, so nothing runs after it ends.
	 */
	public static void shakeView(Context context, View view) {
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		view.startAnimation(shake);
	}

}
