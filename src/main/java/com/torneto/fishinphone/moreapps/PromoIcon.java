/*
 * One promoted app: its numeric id, which also names its apps_<id> drawable, its hidden flag and
 * its last slot view id.
 */
package com.torneto.fishinphone.moreapps;

import android.content.Context;

public class PromoIcon {

	public PromoIcon(int id) {
		iconIndex = id;
	}
	
	public int getIconResId(Context context){
		return context.getResources().getIdentifier("apps_"+iconIndex,"drawable", context.getPackageName());
	}
	
	int iconIndex;
	boolean hidden;
	int viewId;
}
