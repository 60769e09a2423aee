/*
 * Keeps apps and data as parallel lists whose index is the list position; load rebuilds both
 * together from the non-system installed packages. Sizes arrive later: querySize asks the package
 * manager about each app, and its answer is posted to the main thread, written into that app's
 * row, and shown by refreshing the adapter. Uninstalls go to the system's delete screen, and
 * uninstall sets deleting so that onResume reloads the lists when the user comes back. batch
 * decides which view binder load installs and whether rows carry a SelectState under "check".
 */
package bazinga.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import bazinga.appmove.R;

/**
 * The uninstaller screen: the installed user apps, one row each. In single mode a tap waves the row
 * and then asks the system to uninstall that app; in batch mode a tap selects the row and a menu
 * item uninstalls the selected apps.
 */
public class main extends Activity implements AdapterView.OnItemClickListener {
	// When true, MyViewBinder_SINGLE leaves the icons still.
	static boolean forcap = false;
	static final int MENU_BATCH = Menu.FIRST;
	static final int MENU_UNINSTALL = Menu.FIRST + 1;
	/**
	 * SimpleAdapter binds key from[i] to view to[i], so both arrays must keep the same length and
	 * order.
	 */
	static final String[] from = { "icon", "name", "size", "date", "sd", "check" };
	static final int[] to = { R.id.iconframe, R.id.name, R.id.size, R.id.date, R.id.sd, R.id.check };
	ArrayList<App> apps = new ArrayList<App>();
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	ListView list;
	Handler handler = new Handler();
	boolean batch;
	/**
	 * Set by uninstall and cleared by load; it tells onResume that the lists may be stale.
	 */
	boolean deleting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
		// The adapter wraps data itself, so rows are changed in place and shown through
		// notifyDataSetChanged.
		adapter = new SimpleAdapter(this, data, R.layout.uninstall_item, from, to);
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the system's uninstall screens: list what is still installed
		if (deleting) {
			load();
		}
	}

	void load() {
		deleting = false;
		apps.clear();
		data.clear();
		PackageManager pm = getPackageManager();
		// Flags 0 are enough, since only the application info, label, icon and update time are
		// read.
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = pi.applicationInfo;
			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			App app = new App(ai.loadLabel(pm).toString(), 0, "", ai.loadIcon(pm),
					pi.packageName, pi.lastUpdateTime);
			app.installOnSD = (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("icon", app.icon);
			row.put("name", app.appname);
			row.put("size", app.SizeText);
			row.put("date", app.LastUpdateText);
			row.put("sd", app.installOnSD);
			// Only batch rows get a SelectState. onItemClick and uninstallSelected cast it in
			// batch mode, so they depend on it being there.
			if (batch) {
				row.put("check", new SelectState(false, false));
			}
			apps.add(app);
			data.add(row);
			// Called after the row is added, because the answer later rewrites this same row map.
			querySize(pm, app, row);
		}
		adapter.setViewBinder(batch ? new MyViewBinder_BATCH(this)
				: new MyViewBinder_SINGLE(this));
		// a new binding from fresh rows, so no shake is left over from single mode
		list.setAdapter(adapter);
	}

	// getPackageSizeInfo is hidden: reached by reflection, its answer comes on a binder thread.
	void querySize(PackageManager pm, final App app, final HashMap<String, Object> row) {
		try {
			// The method is looked up for each app. If it is missing or the call throws, the
			// exception is printed and the row keeps its first size text.
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, app.packageName, new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
					// The callback comes off the main thread, so the row and the adapter are
					// touched only in a Runnable posted to the handler, which was created with the
					// activity on the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							app.setSizeInfo(pStats);
							app.computeSize(main.this);
							row.put("size", app.SizeText);
							adapter.notifyDataSetChanged();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (batch) {
			// A batch tap only flips the row's selection and marks it changed, then has the binder
			// redraw.
			SelectState state = (SelectState) data.get(position).get("check");
			state.selected = !state.selected;
			state.changed = true;
			adapter.notifyDataSetChanged();
		} else {
			// The package is read now, so the uninstall that follows the wave names the tapped app
			// even if the lists are rebuilt in the meantime.
			final String pack = apps.get(position).packageName;
			PlayAnim.playAnim(this, R.anim.wave, view, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uninstall(pack);
				}
			}, 0, handler);
		}
	}

	void uninstall(String pack) {
		// Set before leaving, so that returning to this screen reloads the list.
		deleting = true;
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pack)));
	}

	void uninstallSelected() {
		// Starts one system delete screen per selected row, in list order.
		for (int i = 0; i < data.size(); i++) {
			if (((SelectState) data.get(i).get("check")).selected) {
				uninstall(apps.get(i).packageName);
			}
		}
		// With nothing selected, deleting is still false from load and the rows stay as they are.
		if (!deleting) {
			return;
		}
		// While the batch runs, only the rows being uninstalled keep their check image; the
		// phone/SD images stay as they are.
		for (HashMap<String, Object> row : data) {
			// From here on, the rows hold a Boolean under check instead of a SelectState, until
			// the next load rebuilds them.
			row.put("check", ((SelectState) row.get("check")).selected);
			row.remove("sd");
		}
		adapter.setViewBinder(new MyViewBinder_BATCH_BEING_NO_DISMISS_ANIMITION(this));
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_BATCH, 0, R.string.batchmode).setCheckable(true);
		menu.add(0, MENU_UNINSTALL, 0, R.string.uninstallselected);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The batch item's check mark mirrors batch, and the uninstall-selected item is shown only
		// in batch mode.
		menu.findItem(MENU_BATCH).setChecked(batch);
		menu.findItem(MENU_UNINSTALL).setVisible(batch);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_BATCH) {
			// Toggling and then reloading gives every row a fresh check entry or none, and swaps
			// the binder.
			batch = !batch;
			load();
		} else if (item.getItemId() == MENU_UNINSTALL) {
			uninstallSelected();
		} else {
			// Other items go to the default handling, which reports them as unhandled.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
