/*
 * The stub server and the fake device's packages are set up before the activity is built, so they
 * are already in place when it starts. Drawing happens only after setup has taken the activity to
 * a resumed, visible state with a laid-out window. main is the entry point, and it turns JUnit's
 * outcome into the exit status.
 */
package bazinga.appmove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/**
 * The start (mvn -q test-compile exec:java): starts the stubs/ server, puts the user apps of
 * stubs/device/apps.txt and a home app on Robolectric's device, starts MYAPP2SDActivity as
 * Android's launcher does, saves a PNG of its screen as target/launcher.png and prints the
 * texts of its views. Not a test: main runs it once through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Set before JUnit loads the Robolectric runner, which reads this property when it
		// prepares the Android classes.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code is 0 only when the run succeeded and 1 otherwise, so a calling script can
		// check the outcome.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		StubServer.start();
		ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each line is package|label|location, and lines starting with # or blank lines are
		// skipped. A line with fewer than three fields throws ArrayIndexOutOfBoundsException.
		for (String line : Files.readAllLines(new File(StubServer.ROOT, "device/apps.txt").toPath())) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\\|");
			PackageInfo pi = new PackageInfo();
			pi.packageName = f[0];
			// auto and preferExternal map to their constants; any other text, a typo included,
			// becomes INSTALL_LOCATION_INTERNAL_ONLY.
			pi.installLocation = f[2].equals("auto") ? PackageInfo.INSTALL_LOCATION_AUTO
					: f[2].equals("preferExternal") ? PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL
					: PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = f[0];
			pi.applicationInfo.nonLocalizedLabel = f[1];
			device.installPackage(pi);
		}
		// every device has a home app
		ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
		device.addActivityIfNotPresent(home);
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// With MAIN, HOME and DEFAULT registered, code that resolves the home intent finds this
		// activity and does not come up empty.
		device.addIntentFilterForActivity(home, homeFilter);

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Builds the activity from the same launch intent for this app's package that a home
		// screen would send; setup runs create, start and resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(MYAPP2SDActivity.class, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; the NATIVE graphics mode makes this draw produce real
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create it.
		File png = new File("target/launcher.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// isShown also requires every ancestor to be visible, so texts inside hidden containers
		// are left out. Buttons are TextViews, so their texts print too.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
