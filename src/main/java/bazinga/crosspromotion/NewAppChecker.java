/*
 * Downloads a promoted app's package name, its text description and its icon, then shows them in a
 * dialog. checkNew runs on a background thread and sets promotionApp only when every required
 * value was fetched and the package is neither installed nor already promoted. isReady reports
 * whether that has happened, and only then does showPromotion display anything. showPromotion
 * builds the dialog once and reuses it. Each call records the package in the "pro" preferences, so
 * later checkNew calls skip it. Cancelling the dialog or pressing its cancel view ends this app's
 * own process.
 */
package bazinga.crosspromotion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import bazinga.appmove.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

public class NewAppChecker {
	boolean test;
	 
	public boolean isTest() {
		return test;
	}
	
	/**
	 * setTest(false) switches all three URLs to the /promote/ paths. The field initializers apply
	 * otherwise, so call this before checkNew for it to take effect.
	 */
	public void setTest(boolean test) {
		this.test = test;
		if(!test){
			url = "http://www.promo-apps.example/promote/new.txt";
			iconurl = "http://www.promo-apps.example/promote/icon.png";
			packurl = "http://www.promo-apps.example/promote/pack.txt";
		}
	}

	CrossPromotionApp promotionApp;
	Dialog dialog;
	String packurl = "http://www.promo-apps.example/pack.txt";
	String url = "http://www.promo-apps.example/new.txt";
	String iconurl = "http://www.promo-apps.example/icon.png";
	/**
	 * Reset on every showPromotion call; the back-key listener measures its 3000 ms window from
	 * here.
	 */
	long showTime = -1;
	public void showPromotion(final Context c ) {
		try{
			showTime = System.currentTimeMillis();
			if (promotionApp != null) {
				if (dialog == null) {
					dialog = new Dialog(c);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// swallow the back key during the first three seconds
					dialog.setOnKeyListener(new OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Returning true consumes the key, so back is ignored within 3 seconds
							// of the latest show and cancels the dialog afterwards.
							return keyCode==KeyEvent.KEYCODE_BACK && System.currentTimeMillis()-showTime<3000;
						}
					});	
					LayoutInflater inflater = LayoutInflater.from(c);
					dialog.setContentView(inflater.inflate(
							R.layout.checknewapp, null));
					((ImageView) dialog.findViewById(R.id.icon))
							.setImageBitmap(promotionApp.icon);
					((TextView) dialog.findViewById(R.id.name))
							.setText(promotionApp.name);
					((TextView) dialog.findViewById(R.id.des))
							.setText(promotionApp.des);
					((TextView) dialog.findViewById(R.id.ver))
							.setText(promotionApp.versionText);
					

					if(promotionApp.showNewFlag)
					((TextView) dialog.findViewById(R.id.name))
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newflag, 0, 0, 0);
					
					if(!promotionApp.showStore)
						((TextView) dialog.findViewById(R.id.pro_ok))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						
					
					((TextView) dialog.findViewById(R.id.title)).setText(promotionApp.title);
					

					
					View ok = dialog.findViewById(R.id.l1);
					View more = dialog.findViewById(R.id.pro_more);
					View cancel = dialog.findViewById(R.id.pro_cancel);

					
					
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String urlfix = "&utm_source=scrossapp2sd&utm_medium=scrossapp2sd&utm_campaign=scrossapp2sd";
							try {
								// A tracking query is appended to marketUrl. If starting the
								// activity throws, for example because nothing handles the URI,
								// downloadUrl is tried instead when it is non-blank.
								Uri uri = Uri.parse(promotionApp.marketUrl+urlfix);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								c.startActivity(intent);
							} catch (Exception e ) {
								try{
									e.printStackTrace();
									if(promotionApp.downloadUrl!=null && !promotionApp.downloadUrl.trim().equals("")){
										String target = promotionApp.downloadUrl+urlfix;
										Uri uri = Uri.parse(target);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										c.startActivity(intent);
									}					
								}catch(Exception e2){
									e2.printStackTrace();
								}
							}
						}
					});

					more.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								String target = "market://search?q=pub:Example Dev&utm_source=sself2app2sd&utm_medium=mself2app2sd&utm_campaign=nself2app2sd";
								Uri uri = Uri.parse(target);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								c.startActivity(intent);
							} catch (Exception e ) {
								try{
									e.printStackTrace();
									String target = "http://market.android.com/search?q=pub:Example Dev&utm_source=sself2app2sd&utm_medium=mself2app2sd&utm_campaign=nself2app2sd";								
									Uri uri = Uri.parse(target);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									c.startActivity(intent);

								}catch(Exception e2){
									e2.printStackTrace();
								}
							}
						}
					});

					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							android.os.Process.killProcess(android.os.Process
									.myPid());

						}
					});

					dialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							android.os.Process.killProcess(android.os.Process
									.myPid());

						}
					});

				}

				SharedPreferences prefs = c
						.getSharedPreferences("pro", Context.MODE_PRIVATE);
				// Any stored value marks the package as promoted; checkNew only tests for the
				// key's presence.
				prefs.edit().putString(promotionApp.pack, "a").commit();

				dialog.show();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean isReady() {
		return promotionApp != null;
	}

	private String getLatestPackName() throws IOException{
		try (InputStream in = new URL(packurl).openStream()) {
			// BOMInputStream strips a leading byte-order mark, so trim() alone is enough to
			// compare the name.
			String latestPack = IOUtils.toString(new BOMInputStream(in), "utf-8");
			Log.d("aaa", "latest pack="+latestPack);
			return latestPack.trim();
		}
	}
	
	private List<String> getText() throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.readLines(new BOMInputStream(in), "utf-8");
		}
	}

	private Bitmap getIcon() throws IOException {
		byte[] bytes;
		try (InputStream in = new URL(iconurl).openStream()) {
			bytes = IOUtils.toByteArray(in);
		}
		// decodeByteArray returns null for bytes that are not an image; checkNew treats that as a
		// failed fetch.
		return BitmapFactory.decodeByteArray(bytes, 0,
				bytes.length);
	}

	/**
	 * Returns the text after the first "=" on the first line whose trimmed form starts with the
	 * trimmed prefix. For example "name_en=Foo" gives "Foo". The match is by prefix, so "ver" also
	 * matches a line "version=2". A matching line with no "=" yields the whole line, and no match
	 * yields "".
	 */
	private String getValue(List<String> list, String prefix) {
		try {
			for (String s : list) {
				if (s.trim().startsWith(prefix.trim())) {
					return s.substring(s.indexOf("=") + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	public void checkNew(final Context c , final int languageResId) {		 
		new Thread() {
			public void run() {
				try {
					String pack = getLatestPackName();
					// A blank remote package name means there is nothing to promote, so the text
					// file is not fetched.
					if(pack.trim().equals(""))
						return;
					List<String> strings = getText();
					SharedPreferences sp = c.getSharedPreferences("pro",
							Context.MODE_PRIVATE);
					if(pack==null || pack.trim().equals("")){
						 
						
					}else if (sp.contains(pack)) {
						Log.d("aaa" , "promoted");
					} else {																	
						try {
							PackageInfo pi = c.getPackageManager().getPackageInfo(pack, 0);
							if(pi!=null){
								Log.d("aaa" , "already exist");
								// An installed package is not promoted; getPackageInfo throwing
								// means the package is absent and the check continues.
								return ;
							}
						} catch (Exception e) {
							// pack not exist
							e.printStackTrace();
						}

						String lang = (String) c.getText(languageResId);
						// The language code comes from a resource the caller supplies. For
						// example, with "de", the code looks up "name_de", falls back to "name_en"
						// when that is empty, and gives up when the name or description is still
						// empty.
						if (lang.equals("")) {
							lang = "en";
						}
						String appname = getValue(strings, "name_" + lang);
						String des = getValue(strings, "des_" + lang);
						String title = getValue(strings, "title_" + lang);
						if (appname.equals(""))
							appname = getValue(strings, "name_en");
						if (des.equals(""))
							des = getValue(strings, "des_en");
						if (title.equals(""))
							title = getValue(strings, "title_en");
						if(appname.equals("")||des.equals(""))
							return;
						String ver = getValue(strings, "ver");
						// The file stores line breaks as the two characters backslash and n; they
						// are turned into real newlines here.
						des = des.replace("\\n", "\n");

						Bitmap icon = getIcon();
						if (icon == null)
							return;

						String marketUrl = getValue(strings, "url1");
						String downloadUrl = getValue(strings, "url2");
						// Without url1 the ok action has no primary target, so no promotion is
						// built.
						if(marketUrl.equals(""))
							return;

						String isNew = getValue(strings, "new");
						boolean shownewIcon = false;
						// Only the exact value "1" (after trimming) enables a flag; anything else,
						// including a missing key, leaves it off.
						if(isNew.trim().equals("1"))
							shownewIcon = true;
						
						String showStoreFlag = getValue(strings, "store");
						boolean showStore = false;
						if(showStoreFlag.trim().equals("1"))
							showStore = true;
						
						
						// Assigned last, so isReady turns true only after every required field has
						// been fetched.
						promotionApp = new CrossPromotionApp(icon,
								appname, pack, des, ver, marketUrl , downloadUrl, title, shownewIcon, showStore);
						
						
						Log.d("aaa" , "get new app info succ");
										
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
				}
			}

		}.start();
	}
}
