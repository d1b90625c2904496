/*
 * Plain data record for one promo list entry. The logo entry built by MoreAppsManager has null
 * package names.
 */
package com.torneto.fishinphone.moreapps;

public class PromoInfo {

	public String packageName;
	public String altPackageName;
	public int iconResId;
	public String title;
	public String description;
	
	public PromoInfo(int icon, String title, String desc, String pkg, String altpkg) {
		packageName = pkg;
		altPackageName = altpkg;
		iconResId = icon;
		this.title = title;
		this.description = desc;
	}
	
}
