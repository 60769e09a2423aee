/*
 * Binds SimpleAdapter row values for a batch list in which a Boolean on an ImageView toggles that
 * view's visibility instead of choosing an image. Drawables go to an ImageView directly or to the
 * icon child of a FrameLayout, with BitmapDrawable smoothing turned on. SpannableString data
 * becomes TextView text.
 */
package bazinga.uninstaller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bazinga.appmove.R;

public class MyViewBinder_BATCH_BEING_NO_DISMISS_ANIMITION implements
		SimpleAdapter.ViewBinder {
	Context context;

	public MyViewBinder_BATCH_BEING_NO_DISMISS_ANIMITION(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// True for null tells SimpleAdapter the view is handled, so it is left untouched.
		if (data == null) {
			return true;
		}

		
	 // There is no SelectState branch here, so a SelectState value reaches the final return false.
	 if ((view instanceof ImageView) & (data instanceof Boolean)) {

			if (data.equals(true)) {
				view.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space in the row, so the layout
				// does not shift as it toggles.
				view.setVisibility(View.INVISIBLE);
			}

			return true;
		} else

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

			return true;
		} else
		// 图标
		if ((view instanceof FrameLayout) & (data instanceof Drawable)) {
			FrameLayout fl = (FrameLayout) view;
			ImageView ic = fl.findViewById(R.id.icon);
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

			return true;
		} else if ((view instanceof LinearLayout) & (data instanceof Drawable)) {
			return true;
		} else if ((view instanceof TextView) & (data instanceof SpannableString)) {
			Log.d("p", "bind");
			((TextView) view).setText((SpannableString) data);
			return true;
		}
		// False lets SimpleAdapter bind any unmatched pairing in its default way.
		return false;
	}

}
