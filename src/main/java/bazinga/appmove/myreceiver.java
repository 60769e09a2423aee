/*
 * Responds to a package broadcast whose data URI names an app and posts a notification when that
 * app should be moved off phone storage. It returns early when external storage is emulated, when
 * the URI is missing, or when the "notify" preference is off. It fills an App with
 * CanMoveChecker.check and notifies only for the ONPhone_Recommand conclusion. Tapping the
 * notification opens MYAPP2SDActivity.
 */
package bazinga.appmove;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class myreceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("p", "myreceiver received");
		// On API 11+ with emulated external storage, the receiver never notifies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB	&& Environment.isExternalStorageEmulated())			
			return;
		
		if (intent == null)
			return;
		try {
			if (intent.getData() == null)
				return;

			SharedPreferences prefs = context.getSharedPreferences("",
					Context.MODE_PRIVATE);
			// Notifications are on by default; only an explicit false stored under "notify"
			// disables them.
			if (!prefs.getBoolean("notify", true)) {
				return;
			}
			// For a URI such as "package:com.x", the scheme-specific part is "com.x".
			String packname = intent.getData().getEncodedSchemeSpecificPart();
			PackageManager pm = context.getPackageManager();

			PackageInfo pi = null;
			ApplicationInfo ai = null;
			try {
				pi = pm.getPackageInfo(packname,
						PackageManager.GET_RECEIVERS
								| PackageManager.GET_SERVICES
								| PackageManager.GET_META_DATA);
				ai = pi.applicationInfo;

			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			App a = new App();
			
			CanMoveChecker.check(context , pm , pi , ai , a);
			if (a.conclusion == CanMoveChecker.Conclusion.ONPhone_Recommand) {
				String appLabel = (String) pm.getApplicationLabel(ai);
				Drawable icon = pm.getApplicationIcon(ai);
				sendNotification(context, appLabel, icon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendNotification(Context context, String appName,
			Drawable icon) {

		Intent intent = new Intent();
		intent.setClass(context, MYAPP2SDActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String tickerText = context.getResources().getText(R.string.canmove)
				.toString();
		tickerText = String.format(tickerText, appName);
		Notification n = new NotificationCompat.Builder(context)
				.setContentTitle(
						context.getResources().getText(R.string.app_name))
				.setContentText(tickerText).setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setContentIntent(pi).build();

		// The notification id is always 0, so a newer notification replaces the previous one
		// instead of stacking.
		nm.notify(0, n);
	}

}
