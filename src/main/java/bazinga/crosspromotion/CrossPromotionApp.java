package bazinga.crosspromotion;

import android.graphics.Bitmap;

public class CrossPromotionApp {
	Bitmap icon;
	String name;
	String pack;
	String des;
	String versionText;
	String url1;
	String url2;
	String title;
	boolean showNewFlag;
	boolean showStore;
	CrossPromotionApp(Bitmap icon , String name , String pack , String des , String versionText, String marketurl, String downloadurl, String title, boolean showNewFlag, boolean showStore){
		this.icon = icon;
		this.name = name;
		this.pack = pack;
		this.des = des;
		this.versionText = versionText;
		this.url1 = marketurl;
		this.url2 = downloadurl;
		this.title = title;
		this.showNewFlag = showNewFlag;
		this.showStore = showStore;
	}
	@Override
	public String toString() {
		return "CrossPromotionApp [icon=" + icon + ", name=" + name + ", pack="
				+ pack + ", des=" + des + ", versionText=" + versionText
				+ ", url1=" + url1 + ", url2=" + url2 + ", title=" + title
				+ ", showNewFlag=" + showNewFlag + ", showStore=" + showStore
				+ "]";
	}
	
	
	
}
