/*
 * Robolectric tests for the SD-card mover. They cover the notification rules of the package-added
 * receiver, the checker's conclusion for each combination of flags and install location, and the
 * launcher list with its click and menu actions. Apps come from Device.app, so every label is the
 * package name with an L- prefix, and the expected strings rely on that.
 */
package bazinga.appmove;

import static android.content.pm.PackageInfo.*;
import static bazinga.appmove.CanMoveChecker.Conclusion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppMoveTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Installs the package, then calls the first receiver registered for ACTION_PACKAGE_ADDED
	 * directly with a package: data URI. It returns every notification posted so far, not just the
	 * new one, so callers assert that the list is empty after each silent case, which keeps get(0)
	 * pointing at the later one.
	 */
	List<Notification> added(PackageInfo pi) {
		Device.install(pi);
		shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).get(0)
				.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pi.packageName)));
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void notifiesRecommendedNewApp() {
		// First case: an app that declares a service gets no notification, even though its install
		// location is auto.
		PackageInfo pi = Device.app("a.service", 0, INSTALL_LOCATION_AUTO);
		pi.services = new ServiceInfo[] { new ServiceInfo() };
		pi.services[0].packageName = "a.service";
		pi.services[0].name = "S";
		assertTrue(added(pi).isEmpty());
		// Second case: a receiver with android.appwidget.provider meta-data, as app widgets have,
		// also suppresses the notification.
		pi = Device.app("a.widget", 0, INSTALL_LOCATION_AUTO);
		pi.receivers = new ActivityInfo[] { new ActivityInfo() };
		pi.receivers[0].packageName = "a.widget";
		pi.receivers[0].name = "W";
		pi.receivers[0].metaData = new Bundle();
		pi.receivers[0].metaData.putInt("android.appwidget.provider", 1);
		assertTrue(added(pi).isEmpty());
		// Third case: notify set to false in this preferences file silences an otherwise eligible
		// app. commit writes before the receiver runs, and the later clear brings back the
		// default.
		app.getSharedPreferences("", 0).edit().putBoolean("notify", false).commit();
		assertTrue(added(Device.app("a.off", 0, INSTALL_LOCATION_AUTO)).isEmpty());
		app.getSharedPreferences("", 0).edit().clear().commit();
		// Last case: a plain auto app does notify, and its content intent must open
		// MYAPP2SDActivity.
		Notification n = added(Device.app("a.rec", 0, INSTALL_LOCATION_AUTO)).get(0);
		assertEquals("L-a.rec can be moved to the SD card", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MYAPP2SDActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void checkerRules() {
		// Each row holds application flags, install location and expected conclusion. A system
		// flag wins over an auto location, the external storage flag means the app is already on
		// the SD card, internal-only and unspecified cannot move, and prefer-external is
		// recommended.
		Object[][] cases = { { ApplicationInfo.FLAG_SYSTEM, INSTALL_LOCATION_AUTO, SystemApp },
				{ ApplicationInfo.FLAG_EXTERNAL_STORAGE, INSTALL_LOCATION_AUTO, ONSD },
				{ 0, INSTALL_LOCATION_INTERNAL_ONLY, ONPhone_CannotMove },
				{ 0, INSTALL_LOCATION_UNSPECIFIED, ONPhone_CannotMove },
				{ 0, INSTALL_LOCATION_PREFER_EXTERNAL, ONPhone_Recommand } };
		for (Object[] c : cases) {
			PackageInfo pi = Device.app("p", (Integer) c[0], (Integer) c[1]);
			// Each package gets one empty receiver, so the checker sees a non-null receivers
			// array.
			pi.receivers = new ActivityInfo[] { new ActivityInfo() };
			App a = new App();
			CanMoveChecker.check(app, app.getPackageManager(), pi, pi.applicationInfo, a);
			assertEquals(c[2], a.conclusion);
		}
	}

	@Test
	public void listsRecommendedAppsAndCleans() throws Exception {
		Device.install(Device.app("a.rec", 0, INSTALL_LOCATION_AUTO));
		Device.install(Device.app("a.internal", 0, INSTALL_LOCATION_INTERNAL_ONLY));
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, ShadowResolveInfo.newResolveInfo("Home", "a.home", "a.home.H"));
		MYAPP2SDActivity a = Device.launch();
		ListView l = a.getListView();
		// Only a.rec is listed; the internal-only app is left out.
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("L-a.rec", l.getAdapter().getItem(0));
		// A row click must open the system app details screen for that package.
		shadowOf(l).performItemClick(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
		assertEquals("package:a.rec", i.getDataString());
		// Clean, when there is nothing to clean, shows the notneedcleanpro toast; uninstall starts
		// the uninstaller's main activity.
		shadowOf(a).clickMenuItem(MYAPP2SDActivity.MENU_CLEAN);
		assertEquals(a.getString(R.string.notneedcleanpro), ShadowToast.getTextOfLatestToast());
		shadowOf(a).clickMenuItem(MYAPP2SDActivity.MENU_UNINSTALL);
		assertEquals(bazinga.uninstaller.main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
