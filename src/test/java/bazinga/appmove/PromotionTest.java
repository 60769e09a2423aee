/*
 * Robolectric tests of the cross-promotion dialog that a back press shows on the launcher, with
 * data from the stub server. Each test waits for NewAppChecker's background thread before checking
 * anything, because the promotion check runs on that thread.
 */
package bazinga.appmove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import bazinga.crosspromotion.NewAppChecker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	static final String PACK = "com.example.flashlight";

	/** Waits (bounded) for checkNew's thread. */
	static void waitCheck() throws InterruptedException {
		// Matches on the class name prefix so that nested or anonymous thread classes of
		// NewAppChecker also count. Each join is capped at 10 s, so a stuck thread cannot hang the
		// test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(NewAppChecker.class.getName()))
				t.join(10000);
	}

	static MYAPP2SDActivity back() throws Exception {
		MYAPP2SDActivity a = Device.launch();
		waitCheck();
		a.onBackPressed();
		return a;
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void backShowsPromotion() throws Exception {
		MYAPP2SDActivity a = back();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The icon must have been decoded into a bitmap 36 pixels wide.
		assertEquals(36, ((BitmapDrawable) ((ImageView) d.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
		assertEquals("Flash Light", text(d, R.id.name));
		assertEquals("A bright torch.\nOne tap to switch it on.", text(d, R.id.des));
		assertEquals("Version 1.2", text(d, R.id.ver));
		assertEquals("New from us", text(d, R.id.title));
		d.findViewById(R.id.l1).performClick();
		// After the click, the started intent must be ACTION_VIEW on the market link for PACK with
		// the scrossapp2sd tracking parameters.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=" + PACK
				+ "&utm_source=scrossapp2sd&utm_medium=scrossapp2sd&utm_campaign=scrossapp2sd", i.getDataString());
	}

	@Test
	public void noPromotionWhenPromotedOrInstalled() throws Exception {
		SharedPreferences pro = RuntimeEnvironment.getApplication().getSharedPreferences("pro", 0);
		// A PACK entry in the pro preferences marks the app as already promoted, so back must
		// finish the activity straight away.
		pro.edit().putString(PACK, "a").commit();
		assertTrue(back().isFinishing());
		pro.edit().clear().commit();
		// Then, with that record cleared, an installed PACK must also skip the dialog.
		Device.install(Device.app(PACK, 0, 0));
		assertTrue(back().isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingLanguageFallsBackToEnglish() throws Exception {
		MYAPP2SDActivity a = Device.launch();
		NewAppChecker n = new NewAppChecker();
		// A fresh checker runs the same check, and the dialog it shows must carry the same name as
		// in backShowsPromotion.
		n.checkNew(a, R.string.app_name);
		waitCheck();
		n.showPromotion(a);
		assertEquals("Flash Light", text(ShadowDialog.getLatestDialog(), R.id.name));
	}
}
