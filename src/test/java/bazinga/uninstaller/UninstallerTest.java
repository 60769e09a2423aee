/*
 * Robolectric tests of the uninstaller's list rows, its single and batch uninstall flows, its
 * three view binders and App's size sum. Packages are added with fixed stats and a fixed update
 * time so that sizes and dates are predictable. The main looper is advanced by hand with idle,
 * because rows and the uninstall step only appear after posted work has run.
 */
package bazinga.uninstaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import bazinga.appmove.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UninstallerTest {
	Context c = RuntimeEnvironment.getApplication();

	static void add(Context c, String p, String name, long code, int flags) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = p;
		pi.lastUpdateTime = 1399982400000L; // 2014-05-13 12:00 UTC
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = p;
		pi.applicationInfo.nonLocalizedLabel = name;
		pi.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		PackageStats ps = new PackageStats(p);
		ps.codeSize = code;
		ps.dataSize = 8192;
		// addPackage registers the stats as well, so size queries for this package return them.
		shadowOf(c.getPackageManager()).addPackage(pi, ps);
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Searches only the children the ListView has laid out, so a row scrolled out of view
			// is not found.
			if (((TextView) v.findViewById(R.id.name)).getText().toString().equals(name)) return v;
		}
		throw new AssertionError(name);
	}

	static int res(View row, int id) {
		// The resource id Robolectric recorded when the drawable was loaded, so icons can be
		// compared by id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs the tasks and animation frames
		// that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(ListView list, String name) {
		View v = row(list, name);
		list.performItemClick(v, list.getPositionForView(v), 0);
	}

	@Test
	public void listsAndUninstalls() {
		add(c, "com.a", "Alpha", 4096, 0);
		add(c, "com.b", "Beta", -1, ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		main m = Robolectric.setupActivity(main.class);
		ShadowActivity sa = shadowOf(m);
		idle(100);
		View a = row(m.list, "Alpha"), b = row(m.list, "Beta");
		// Alpha's size is code plus data, 4096 + 8192 = 12288; Beta's code size of -1 must add
		// nothing, which leaves 8192 rather than 8191.
		assertEquals(Formatter.formatFileSize(c, 12288), ((TextView) a.findViewById(R.id.size)).getText().toString());
		assertEquals(Formatter.formatFileSize(c, 8192), ((TextView) b.findViewById(R.id.size)).getText().toString());
		assertEquals("2014-05-13", ((TextView) a.findViewById(R.id.date)).getText().toString());
		// Internal apps show the phone icon, and apps flagged FLAG_EXTERNAL_STORAGE show the SD
		// icon.
		assertEquals(R.drawable.phon, res(a, R.id.sd));
		assertEquals(R.drawable.sd, res(b, R.id.sd));

		// single mode: the wave first, then the system's uninstall
		click(m.list, "Beta");
		// Nothing starts at the moment of the click; the delete intent only appears after a second
		// of looper time.
		assertNull(sa.peekNextStartedActivity());
		idle(1000);
		Intent i = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		assertEquals("package:com.b", i.getDataString());

		// batch mode: a tap selects, the menu uninstalls the selected app only
		sa.clickMenuItem(main.MENU_BATCH);
		idle(100);
		assertEquals(R.drawable.uninstall_batch3, res(row(m.list, "Alpha"), R.id.check));
		click(m.list, "Alpha");
		idle(100);
		assertEquals(R.drawable.uninstall_batch4, res(row(m.list, "Alpha"), R.id.check));
		sa.clickMenuItem(main.MENU_UNINSTALL);
		idle(100);
		// Only com.a is uninstalled: the next call returns null, so Beta, which was never
		// selected, started nothing.
		assertEquals("package:com.a", sa.getNextStartedActivity().getDataString());
		assertNull(sa.getNextStartedActivity());
		// After the batch uninstall, Alpha's check and SD icons stay visible and Beta's check is
		// invisible.
		assertEquals(View.VISIBLE, row(m.list, "Alpha").findViewById(R.id.check).getVisibility());
		assertEquals(View.INVISIBLE, row(m.list, "Beta").findViewById(R.id.check).getVisibility());
		assertEquals(View.VISIBLE, row(m.list, "Alpha").findViewById(R.id.sd).getVisibility());
	}

	@Test
	public void bindersAndSize() {
		View r = LayoutInflater.from(c).inflate(R.layout.uninstall_item, null);
		View fl = r.findViewById(R.id.iconframe), iv = r.findViewById(R.id.check);
		ImageView icon = r.findViewById(R.id.icon);
		TextView tv = r.findViewById(R.id.name);
		MyViewBinder_SINGLE single = new MyViewBinder_SINGLE(c);
		MyViewBinder_BATCH batch = new MyViewBinder_BATCH(c);
		MyViewBinder_BATCH_BEING_NO_DISMISS_ANIMITION being = new MyViewBinder_BATCH_BEING_NO_DISMISS_ANIMITION(c);

		// Returning true means the binder handled the value itself; SelectState(false, true) must
		// come out as uninstall_batch3.
		assertTrue(batch.setViewValue(iv, new SelectState(false, true), ""));
		assertEquals(R.drawable.uninstall_batch3, res(r, R.id.check));
		// The single binder returns false for a SelectState, but handles a Boolean, and true gives
		// the SD icon.
		assertFalse(single.setViewValue(iv, new SelectState(true, true), ""));
		assertTrue(single.setViewValue(iv, true, ""));
		assertEquals(R.drawable.sd, res(r, R.id.check));
		// The batch-being binder hides the check for false and leaves the SD drawable from the
		// previous step in place.
		assertTrue(being.setViewValue(iv, false, ""));
		assertEquals(View.INVISIBLE, iv.getVisibility());
		assertEquals(R.drawable.sd, res(r, R.id.check));

		ColorDrawable d = new ColorDrawable();
		// With the static forcap on, the single binder sets the icon without starting an
		// animation; with it off, the icon animates. Being static, forcap is switched back here
		// before the next assertion relies on the animated path.
		main.forcap = true;
		assertTrue(single.setViewValue(fl, d, ""));
		assertSame(d, icon.getDrawable());
		assertNull(icon.getAnimation());
		main.forcap = false;
		single.setViewValue(fl, d, "");
		assertNotNull(icon.getAnimation());
		// The batch-being binder replaces the icon drawable too.
		assertTrue(being.setViewValue(fl, new ColorDrawable(1), ""));
		assertNotSame(d, icon.getDrawable());

		SpannableString s = new SpannableString("x");
		s.setSpan(new StyleSpan(1), 0, 1, 0);
		// A Spanned title keeps its StyleSpan, and a plain String is refused with false. Two
		// binders accept null without changing the text, which stays x.
		assertTrue(batch.setViewValue(tv, s, "x"));
		assertEquals(1, ((Spanned) tv.getText()).getSpans(0, 1, StyleSpan.class).length);
		assertFalse(batch.setViewValue(tv, "y", "y"));
		assertTrue(being.setViewValue(tv, null, ""));
		assertTrue(single.setViewValue(tv, null, ""));
		assertEquals("x", tv.getText().toString());

		// Without size info, computeSize keeps the SizeText it was given.
		App app = new App("A", 5, "old", null, "p", 0);
		app.computeSize(c);
		assertEquals("old", app.SizeText);
		PackageStats ps = new PackageStats("p");
		ps.codeSize = 4096;
		ps.dataSize = 8192;
		ps.externalCodeSize = -1;
		ps.cacheSize = 100;
		app.setSizeInfo(ps);
		app.computeSize(c);
		// Only code and data count: 4096 + 8192 = 12288. Adding the cache would give 12388, and
		// adding the external -1 would give 12287.
		assertEquals(12288, app.size);
	}
}
