/*
 * Binds SimpleAdapter row values for the single-item list, where each bound icon gets an endlessly
 * repeating shake animation unless main.forcap is set. A Drawable goes straight into an ImageView
 * or into the icon child of a FrameLayout, whose uninstall child shakes with it. A Boolean picks
 * between two images and a SpannableString becomes TextView text.
 */
package bazinga.uninstaller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bazinga.appmove.R;

public class MyViewBinder_SINGLE implements
		SimpleAdapter.ViewBinder {
	Context context;

	public MyViewBinder_SINGLE(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (data == null) {
			return true;
		}

		if ((view instanceof ImageView) & (data instanceof Drawable)) {
			ImageView iv = (ImageView) view;
			Drawable drawable = (Drawable) data;
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setAntiAlias(true);
			}
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setDither(true);
			}
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setFilterBitmap(true);
			}
			iv.setImageDrawable(drawable);
			
			// Checking getAnimation first keeps a recycled view from getting a new animation on
			// each rebind; once one is attached, later binds only swap the drawable.
			if(iv.getAnimation()==null){
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.shake);
			// Infinite repeats and fillAfter keep the shake going until it is cleared;
			// setAnimation only attaches it, so it starts when the view is next drawn.
			shake.setRepeatCount(Animation.INFINITE);
			shake.setFillAfter(true);
			if(!main.forcap){
			iv.setAnimation(shake);
			}}
			return true;
		} else if ((view instanceof ImageView) & (data instanceof Boolean)) {
			ImageView iv = (ImageView) view;

			if (data.equals(true)) {
				iv.setImageResource(R.drawable.sd);
			} else {
				iv.setImageResource(R.drawable.phon);
			}

			return true;
		} else
		// 图标
		if ((view instanceof FrameLayout) & (data instanceof Drawable)) {
			FrameLayout fl = (FrameLayout) view;
			ImageView ic = fl.findViewById(R.id.icon);
			ImageView un = fl.findViewById(R.id.uninstall);
			Drawable drawable = (Drawable) data;
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setAntiAlias(true);
			}
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setDither(true);
			}
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setFilterBitmap(true);
			}
			ic.setImageDrawable(drawable);
			// Only the icon's animation is checked; the uninstall view is set in the same step and
			// so follows the same condition.
			if(ic.getAnimation()==null){
			Animation shake = AnimationUtils.loadAnimation(context,
					R.anim.shake);
			shake.setRepeatCount(Animation.INFINITE);
			shake.setFillAfter(true);
			if(!main.forcap){
			ic.setAnimation(shake);
			// Both views get the same Animation object, so the icon and the uninstall image move
			// in step.
			un.setAnimation(shake);
			}}
			
			return true;
		} else if ((view instanceof LinearLayout) & (data instanceof Drawable)) {
			return true;
		} else if ((view instanceof TextView) & (data instanceof SpannableString)) {
			Log.d("p", "bind");
			((TextView) view).setText((SpannableString) data);
			return true;
		}
		return false;
	}

}
