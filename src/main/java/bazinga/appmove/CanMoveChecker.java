/*
 * Sorts an installed app into one Conclusion by testing, in a fixed order, the system flag, the
 * external-storage flag, the declared install location, and finally its services and widget
 * receivers.
 */
package bazinga.appmove;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CanMoveChecker {

	public enum Conclusion {
		SystemApp, ONSD, ONPhone_CannotMove, ONPhone_NotRecommand, ONPhone_Recommand
	}

	/**
	 * Rates an installed app. pi must carry its receivers, services and meta-data
	 * (GET_RECEIVERS | GET_SERVICES | GET_META_DATA): an app with a service or an
	 * app widget stops working while the SD card is unmounted, so it stays on the phone.
	 */
	static void check(Context c, PackageManager pm, PackageInfo pi,
			ApplicationInfo ai, App app) {
		// System apps are ruled out first, so a system app that also has the external-storage flag
		// still counts as SystemApp.
		if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			app.conclusion = Conclusion.SystemApp;
		} else if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			app.conclusion = Conclusion.ONSD;
		} else if (pi.installLocation != PackageInfo.INSTALL_LOCATION_AUTO
				&& pi.installLocation != PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
			// Only the auto and prefer-external locations allow a move; internal-only or any other
			// value lands here.
			app.conclusion = Conclusion.ONPhone_CannotMove;
		} else {
			app.conclusion = Conclusion.ONPhone_Recommand;
			// The rating starts as recommended and can only be lowered: any service, or any
			// receiver whose meta-data names an app widget provider, lowers it.
			if (pi.services != null && pi.services.length > 0)
				app.conclusion = Conclusion.ONPhone_NotRecommand;
			if (pi.receivers != null)
				for (ActivityInfo r : pi.receivers) {
					if (r.metaData != null
							&& r.metaData.containsKey("android.appwidget.provider"))
						app.conclusion = Conclusion.ONPhone_NotRecommand;
				}
		}
	}
}
