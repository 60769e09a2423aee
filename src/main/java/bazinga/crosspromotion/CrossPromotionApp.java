/*
 * Holds one promoted app's details. NewAppChecker.checkNew builds it from downloaded text and an
 * icon, and showPromotion reads its fields into the dialog. Every field is set once in the
 * constructor.
 */
package bazinga.crosspromotion;

import android.graphics.Bitmap;

public class CrossPromotionApp {
	Bitmap icon;
	String name;
	String pack;
	String des;
	String versionText;
	String marketUrl;
	String downloadUrl;
	String title;
	/**
	 * Decides whether the new-flag drawable is shown beside the name.
	 */
	boolean showNewFlag;
	/**
	 * When false, the dialog removes the drawables from the pro_ok text view.
	 */
	boolean showStore;
	CrossPromotionApp(Bitmap icon , String name , String pack , String des , String versionText, String marketUrl, String downloadUrl, String title, boolean showNewFlag, boolean showStore){
		this.icon = icon;
		this.name = name;
		this.pack = pack;
		this.des = des;
		this.versionText = versionText;
		this.marketUrl = marketUrl;
		this.downloadUrl = downloadUrl;
		this.title = title;
		this.showNewFlag = showNewFlag;
		this.showStore = showStore;
	}
	@Override
	public String toString() {
		return "CrossPromotionApp [icon=" + icon + ", name=" + name + ", pack="
				+ pack + ", des=" + des + ", versionText=" + versionText
				+ ", marketUrl=" + marketUrl + ", downloadUrl=" + downloadUrl + ", title=" + title
				+ ", showNewFlag=" + showNewFlag + ", showStore=" + showStore
				+ "]";
	}
	
	
	
}
