/*
 * Static helpers shared by the tests. launch starts the stub server before it builds the activity,
 * so anything the activity fetches while starting is already being served.
 */
package bazinga.appmove;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Test helper: user apps on Robolectric's device; the launcher started with the promotion served. */
class Device {
	static PackageInfo app(String pack, int flags, int location) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pack;
		pi.installLocation = location;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pack;
		pi.applicationInfo.flags = flags;
		// The L- prefix is what the tests' expected labels and notification texts are built from.
		pi.applicationInfo.nonLocalizedLabel = "L-" + pack;
		return pi;
	}

	static PackageInfo install(PackageInfo pi) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		// Returns the same object, so a call to Device.app can be wrapped inside it.
		return pi;
	}

	static MYAPP2SDActivity launch() throws Exception {
		StubServer.start();
		return Robolectric.setupActivity(MYAPP2SDActivity.class);
	}
}
