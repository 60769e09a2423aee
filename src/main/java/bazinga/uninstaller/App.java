/*
 * Holds one installed app's display data (name, icon, package name, size and last-update time)
 * with text forms of the size and date for list display. The date text is fixed in the
 * constructor. Size text comes through the constructor or setter and is rebuilt by computeSize.
 * computeSize sums selected fields of the PackageStats stored by setSizeInfo, so setSizeInfo must
 * run first for computeSize to change anything.
 */
package bazinga.uninstaller;

import android.content.Context;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class App {
	String appname;
	long size;
	String SizeText;
	Drawable icon;
	String packageName;
	long lastupdate;
	String LastUpdateText;
	PackageStats sizeInfo;
	/**
	 * Shared by every App and filled once from fieldNames in the static block below; computeSize
	 * tests each PackageStats field name against it.
	 */
	static HashSet<String> maybeContainFields = new HashSet<String>();
	/**
	 * PackageStats public field names that computeSize adds up. A name the platform's
	 * PackageStats lacks is never matched, so it is skipped without error.
	 */
	static String[] fieldNames = { "codeSize", "dataSize", "externalCodeSize",
			"externalDataSize", "externalMediaSize", "externalObbSize" };
	static {
		for (int i = 0; i < fieldNames.length; i++) {
			maybeContainFields.add(fieldNames[i]);
		}
	}
	boolean installOnSD;

	public boolean isNewInstalledApp() {

		return true;
	}

	/**
	 * LastUpdateText is derived only here, as yyyy-MM-dd in the device's default time zone;
	 * setLastupdate later changes lastupdate alone and leaves this text as it was.
	 */
	public App(String appname, long size, String SizeText, Drawable icon,
			String packageName, long lastupdate) {
		super();
		this.appname = appname;
		this.size = size;
		this.SizeText = SizeText;
		this.icon = icon;
		this.packageName = packageName;
		this.lastupdate = lastupdate;
		Date date = new Date(lastupdate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		LastUpdateText = format.format(date);
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSizeText() {
		return SizeText;
	}

	public void setSizeText(String sizeText) {
		SizeText = sizeText;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	public PackageStats getSizeInfo() {
		return sizeInfo;
	}

	public void setSizeInfo(PackageStats sizeInfo) {
		this.sizeInfo = sizeInfo;
	}

	/**
	 * Does nothing when sizeInfo is null, so size and SizeText keep their earlier values; any
	 * exception is printed, not thrown.
	 */
	public void computeSize(Context con) {
		try {
			if (sizeInfo != null) {

				long size = 0;
				// sum the size fields of PackageStats via reflection
				Field fields[] = PackageStats.class.getFields();
				for (Field field : fields) {
					// Field.get boxes a long field as Long, so only long fields pass the
					// instanceof test, and values of zero or below are skipped. Example: codeSize
					// 4096, dataSize 8192 and externalCodeSize -1 give a total of 12288.
					if (maybeContainFields.contains(field.getName())) {

						try {
							Object v = field.get(sizeInfo);
							if (v instanceof Long) {
								if ((Long) v > 0) {
									size += (Long) v;
								}
							}
						} catch (IllegalArgumentException e) {

							e.printStackTrace();
						} catch (IllegalAccessException e) {

							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}

				// Only positive values are added, so the total never drops below its start of 0
				// and the new size and its Formatter text replace the old ones.
				if (size >= 0) {
					this.size = size;
					SizeText = Formatter.formatFileSize(con, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
