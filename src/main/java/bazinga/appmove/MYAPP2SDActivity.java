/*
 * Lists the installed apps that CanMoveChecker rates ONPhone_Recommand and opens the system
 * settings page of the tapped one. names feeds the list adapter, while packs keeps the package
 * names in the same order, so a list position picks its package. The options menu cleans memory or
 * opens the uninstaller screen, and back may first show a cross-promotion.
 */
package bazinga.appmove;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bazinga.crosspromotion.NewAppChecker;

import java.util.ArrayList;

public class MYAPP2SDActivity extends ListActivity {
	static final int MENU_CLEAN = 1;
	static final int MENU_UNINSTALL = 2;
	ArrayList<String> packs = new ArrayList<String>();
	NewAppChecker checker = new NewAppChecker();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		ArrayList<String> names = new ArrayList<String>();
		// Receivers, services and meta-data are requested because check reads them to lower the
		// rating.
		for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_RECEIVERS
				| PackageManager.GET_SERVICES | PackageManager.GET_META_DATA)) {
			App a = new App();
			CanMoveChecker.check(this, pm, pi, pi.applicationInfo, a);
			// Both lists grow together only here, which keeps list row i and packs.get(i) on the
			// same app.
			if (a.conclusion == CanMoveChecker.Conclusion.ONPhone_Recommand) {
				names.add(pm.getApplicationLabel(pi.applicationInfo).toString());
				packs.add(pi.packageName);
			}
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		checker.checkNew(this, R.string.lang);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// the system's app-details screen, where the user moves the app
		startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packs.get(position))));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CLEAN, 0, R.string.cleanmem);
		menu.add(0, MENU_UNINSTALL, 0, R.string.uninstaller);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CLEAN)
			Util.cleanProcess(this);
		else if (item.getItemId() == MENU_UNINSTALL)
			startActivity(new Intent(this, bazinga.uninstaller.main.class));
		return true;
	}

	@Override
	public void onBackPressed() {
		// While the checker is ready, back shows the promotion instead of leaving; otherwise the
		// activity closes as usual.
		if (checker.isReady())
			checker.showPromotion(this);
		else
			super.onBackPressed();
	}
}
