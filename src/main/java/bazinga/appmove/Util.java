/*
 * Frees memory by ending other apps' background processes and reports the result in a toast; it
 * also reads the saved shortcut package list. cleanProcess is the entry point: it finds the
 * home-screen package, samples available memory, calls killAllProcess, then samples memory again.
 * killAllProcess picks one of two enumeration paths by API level. Both paths skip packages that
 * are in the static whitelist or that match the launcher package.
 */
package bazinga.appmove;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class Util {
	/**
	 * Names checked by exact match against process names (pre-API-20 path) or package names (API
	 * 20+ path); a listed entry protects only that exact string.
	 */
	static ArrayList<String> whitelist  = new ArrayList<String>();
	static{
		whitelist.add("com.android.inputmethod");
		whitelist.add("system");
		whitelist.add("com.android.phone");
		whitelist.add("android.process.acore");
		whitelist.add("com.android.alarmclock");
		whitelist.add("android.process.media");
		whitelist.add("com.android.bluetooth");
		whitelist.add("com.android.inputmethod");
		whitelist.add("com.sec.android.widgetapp.favoriteswidget");		
	}
	/**
	 * Splits the ";"-joined "shortcutapps" preference into package names, dropping one leading
	 * separator. For example ";a;b" gives ["a","b"], and a missing or blank value gives an empty
	 * array.
	 */
	static String[] getShortcutAppPacks(SharedPreferences sp){
		String s = sp.getString("shortcutapps", "");
		if(s!=null){
			if(s.length()>=1 && s.charAt(0)==';'){
				s = s.substring(1);
			}
			if(!s.trim().equals("")){
				return s.split(";");
			}
		}
		return new String[0];		
	}
	 
	
	/**
	 * Returns 0 when the query throws, so a caller comparing two readings sees a failed one as
	 * zero.
	 */
	public static long getAvailableMemory(ActivityManager activityManager) {
        long avail = 0;
        try{
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            avail = mi.availMem;
        }catch(Exception e){
        	e.printStackTrace();
        } 
        return avail;
    }
	
	/**
	 * A process is protected when its name is whitelisted or when any package it hosts is the
	 * launcher.
	 */
	private static boolean cannotclean(ActivityManager.RunningAppProcessInfo info , String launcher){
		if(info.processName!=null && whitelist.contains(info.processName))
			return true;
		if(info.pkgList!=null){
			for(String pack:info.pkgList){
				if(pack!=null && pack.equals(launcher))
					return true;				
			}
		}
		
		return false;
	}
	
	/**
	 * Resolves the activity that handles the HOME intent, which is the current default launcher.
	 */
	private static String findLauncherPackageName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
    	ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);    	
    	return res.activityInfo.packageName;
	}

	static int killAllProcess(Context c , String launcher) {
		// KITKAT_WATCH is API 20; from there on, processes are listed through AndroidProcesses
		// instead of ActivityManager.getRunningAppProcesses.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH)
			return killAllProcessAfter5(c , launcher );
		else return killAllProcessbefore5(c , launcher);
		
		
	}

	private static boolean cannotcleanPack(String pack , String launcher){
		if(whitelist.contains(pack))
			return true;
		if(pack!=null && pack.equals(launcher))
			return true;				
		return false;
	}
	
	static int killAllProcessAfter5(Context c , String launcherpack) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<AndroidAppProcess> list = AndroidProcesses.getRunningAppProcesses();
		int killn = 0;
		for (AndroidAppProcess info : list) {
			if (info == null
					|| info.getPackageName()==null
					)
				continue;
			try{
				// killn is incremented before restartPackage runs, so a call that then throws is
				// still counted.
				if (!cannotcleanPack(info.getPackageName(), launcherpack)) {
					Log.d("ppp","***************************kill p =:"+info.getPackageName());
			    	killn++;
			    	am.restartPackage(info.getPackageName());							
					
				}
			}catch(Exception e2){
				e2.printStackTrace();
			}
			
			
		}
		return killn;
	}
	
	
	
	static int killAllProcessbefore5(Context c , String launcherpack) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		int killn = 0;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info == null
					|| info.processName == null
					|| info.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
					|| cannotclean(info, launcherpack))
				continue;
			String[] packs = info.pkgList;
			if(packs!=null)
			for(String pack: packs){
				try{
					am.restartPackage(pack);
					// Counted only after restartPackage returns, and once per package, so a
					// process hosting three packages adds 3.
					killn ++;
				}catch(Exception e){
					e.printStackTrace();
		    		
				}						
			}
		}
		return killn;
	}
	
	
	static void cleanProcess(Context c){
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		String launcherpack = Util.findLauncherPackageName(c);
		long mem1 = Util.getAvailableMemory(am);
		int killn = Util.killAllProcess(c , launcherpack);
		
		long mem2 = Util.getAvailableMemory(am);
		
		// The detailed toast appears only when available memory rose by more than 15360000 bytes;
		// any smaller gain, or a drop, shows the short "not needed" message.
		if(mem2 - mem1>15360000L){
			String freed = Formatter.formatFileSize(c, mem2 - mem1);
			String before = Formatter.formatFileSize(c, mem1);
			String after = Formatter.formatFileSize(c, mem2);
			
			Log.d("ppp","***************************Free mem:"+freed);
			
			String result = (String) c.getText(R.string.pcleaned);
			// The string resource carries "11" and "22Mb" placeholders, which are replaced with
			// the kill count and the formatted freed size.
			result = result.replace("11", ""+killn).replace("22Mb", freed);
			result = result + "\n\n";
			result = result +  c.getText(R.string.meminkill) + " : ";
			result = result + before + " -> " + after ;
			
			Toast.makeText(c, result , Toast.LENGTH_LONG).show();
			
		}else{
			Toast.makeText(c, R.string.notneedcleanpro , Toast.LENGTH_SHORT).show();
		}
				
	}
	
}
