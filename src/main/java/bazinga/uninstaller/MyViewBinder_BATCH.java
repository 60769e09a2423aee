/*
 * Binds SimpleAdapter row values to views in the batch list by matching the view's type against
 * the data's type. A SelectState on an ImageView picks the selected or unselected batch image, and
 * a Boolean on an ImageView picks R.drawable.sd for true or R.drawable.phon for false. A Drawable
 * is shown with anti-aliasing, dithering and filtering turned on when it is a BitmapDrawable, and
 * a SpannableString becomes TextView text.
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

public class MyViewBinder_BATCH implements SimpleAdapter.ViewBinder {
	Context context;

	public MyViewBinder_BATCH(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Returning true for null stops SimpleAdapter from applying its own default binding, so a
		// recycled view keeps whatever it showed before.
		if (data == null) {
			return true;
		}

		if ((view instanceof ImageView) & (data instanceof SelectState)) {
			SelectState state = (SelectState) data;
			if (state.selected) {
				((ImageView) view).setImageResource(R.drawable.uninstall_batch4);
			} else {
				((ImageView) view).setImageResource(R.drawable.uninstall_batch3);
			}
			view.invalidate();
			return true;
		} else {
			// Reached only when the data is not a SelectState, so a SelectState never falls into
			// the Boolean or Drawable branches.
			if ((view instanceof ImageView) & (data instanceof Boolean)) {
				ImageView iv = (ImageView) view;

				if (data.equals(true)) {
					iv.setImageResource(R.drawable.sd);
				} else {
					iv.setImageResource(R.drawable.phon);
				}

				return true;
			}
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
		// Any other pairing of view and data is handed back to SimpleAdapter's default binding.
		return false;
	}

}
