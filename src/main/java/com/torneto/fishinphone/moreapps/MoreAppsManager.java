/*
 * Builds the list of promoted apps and fills a row of ImageView slots on screen with their icons,
 * rotating which apps appear first. Each app is a PromoIcon with a numeric id, and private switch
 * lookups map that id to a primary package name, an alternate package name, a title and a
 * description. init must run first, to store the slot view ids and create the PromoLauncher.
 * showPromoIcons then marks apps hidden via PromoLauncher.isHidden, advances a rotation index
 * saved in AppPrefs every two minutes, and wires each visible icon to launch its packages.
 * buildPromoInfos uses the same hidden flags to produce PromoInfo entries, ending with a logo
 * entry.
 */
package com.torneto.fishinphone.moreapps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torneto.fishinphone.AppPrefs;
import com.torneto.fishinphone.R;

import java.util.ArrayList;

public class MoreAppsManager {

	/**
	 * Maps an app id to its primary package name. Any id not listed in the cases gets the literal
	 * string "null", not a null reference.
	 */
	private static final String getPackageName(int id) {
		switch(id) {
		case 0: return "com.torneto.mouseonscreen";  
		case 1: return "com.torneto.snakeonscreen";  
		case 2: return "com.torneto.xrayscanner";              
		case 3: return "com.torneto.antsonscreen"; 
		case 4: return "com.torneto.spiderinphone"; 
		case 5: return "com.usefullapps.megazoomcamera";  
		case 6: return "com.torneto.firephonescreen";  
		case 7: return "com.jut4fun.geckoinphone";  
		case 8: return "com.torneto.virtualcola";  
		case 9: return "com.torneto.simplevoicechanger";  
		case 10: return "com.torneto.buginphone";  
		case 11: return "com.torneto.lizardinphone";  
		case 12: return "com.torneto.butterflyinphone";  
		case 13: return "com.torneto.earthworminphone";  
		case 14: return "com.torneto.frogwalkingonscreen";  
		case 15: return "com.torneto.ladybuginphone";  
		case 16: return "com.torneto.snailinphone";  
		case 17: return "com.torneto.flyinphone";  
		case 200: return "com.just4funmobile.bunnyinphone"; 
		case 201: return "com.just4funmobile.catwalksinphone"; 
		}
		return "null";
	}
	
	/**
	 * Keyed by the same ids as getPackageName, and for several ids both methods return the same
	 * package. Both names are handed to the launcher when an icon is clicked.
	 */
	private static final String getAltPackageName(int id) {
		switch(id) {
		case 0: return "com.altpublisher.mouseonscreen";  
		case 1: return "com.torneto.snakeonscreen";  
		case 2: return "com.altpublisher.xrayscanner";              
		case 3: return "com.altpublisher.antsonscreen"; 
		case 4: return "com.altpublisher.spiderinphone"; 
		case 5: return "com.altpublisher.megazoomcamera";  
		case 6: return "com.altpublisher.firephonescreen";  
		case 7: return "com.jut4fun.geckoinphone";  
		case 8: return "com.altpublisher.virtualcola";  
		case 9: return "com.altpublisher.simplevoicechanger";  
		case 10: return "com.altpublisher.buginphone";  
		case 11: return "com.altpublisher.lizardinphone";  
		case 12: return "com.torneto.butterflyinphone";  
		case 13: return "com.torneto.earthworminphone";  
		case 14: return "com.torneto.frogwalkingonscreen";  
		case 15: return "com.torneto.ladybuginphone";  
		case 16: return "com.torneto.snailinphone";  
		case 17: return "com.altpublisher.flyinphone";  
		case 200: return "com.just4funmobile.bunnyinphone"; 
		case 201: return "com.just4funmobile.catwalksinphone"; 
		}
		return "null";
	}
	
	/**
	 * Titles and descriptions use the same id keys, and an id missing from the switch yields the
	 * string "null" here too.
	 */
	private static final String getTitle(int id) {
		switch(id) {
		case 0: return "Mouse on Screen Scary Joke";  
		case 1: return "Snake On Screen Hissing Joke";  
		case 2: return "XRay Body Scanner Simulator";              
		case 3: return "Ants on screen funny joke"; 
		case 4: return "Spider in phone funny joke"; 
		case 5: return "Mega Zoom Camera";  
		case 6: return "Fire Phone Screen effect";  
		case 7: return "Gecko in Phone scary joke";  
		case 8: return "Virtual Cola drinking";  
		case 9: return "Easy Voice Changer";  
		case 10: return "Bug in Phone funny joke";  
		case 11: return "Lizard in phone funny joke";  
		case 12: return "Butterfly in Phone lovely joke";  
		case 13: return "Earthworm in phone slimy joke";  
		case 14: return "Frog walking on screen joke";  
		case 15: return "Ladybug in Phone Funny joke";  
		case 16: return "Snail in Phone best joke";  
		case 17: return "Fly in phone funny joke";  
		case 200: return "Bunny in Phone cute joke"; 
		case 201: return "Cat Walks in Phone Cute Joke"; 
		}
		return "null";
	}
	
	private static final String getDescription(int id) {
		switch(id) {
		case 0: return "Realistic effect of mouse on the screen. Scare all of your friends!";  
		case 1: return "A snake is crawling on the screen of your phone.";  
		case 2: return "Turn your phone into an X-ray machine simulator.";              
		case 3: return "Very realistic Ants walks on the screen of your phone."; 
		case 4: return "Frightful spider walking on the screen of your phone!"; 
		case 5: return "Take a photo even with x50 zoom. Download to check you zoom level.";  
		case 6: return "Fire simulator on the screen of your phone.";  
		case 7: return "Gecko is walking on the screen of your phone.";  
		case 8: return "Drink a virtual Cola using your mobile phone or a tablet";  
		case 9: return "Change your voice into voice of child, alien, robot or cyborg.";  
		case 10: return "Throw animated bugs on the screen of your mate's phone.";  
		case 11: return "Crawling lizard on the screen of your phone.";  
		case 12: return "A butterfly is flying on the screen of your phone.";  
		case 13: return "Slithery earthworm on the screen of your phone or tablet";  
		case 14: return "A green frog walks on the screen of your phone";  
		case 15: return "Ladybug walking on the screen of your phone - cool effect!";  
		case 16: return "A snail is crawling on the screen of your phone.";  
		case 17: return "Flies walking on the screen of your phone or tablet.";  
		case 200: return "A bunny is hopping on the screen of your phone. Realistic animation."; 
		case 201: return "Cute cat walking and meowing on the screen of your phone. Realistic animation."; 
		}
		return "null";
	}

	/**
	 * Must run before showPromoIcons, which reads viewIds and launcher without checks.
	 */
	public static void init(Context context, int[] ids){
		viewIds = ids;
		// Created once here and shared by every click listener that showPromoIcons sets up.
		launcher = PromoLauncher.create(context);
	}
	
	/**
	 * Sets the rotation order. showPromoIcons walks this array starting at the saved index, so an
	 * entry's position, not its id, decides when it appears. Each id also selects a drawable named
	 * apps_<id>.
	 */
	public static final PromoIcon[] apps = {
			new PromoIcon(201),
			new PromoIcon(2),
			new PromoIcon(3),
			new PromoIcon(0),
			new PromoIcon(4),
			new PromoIcon(6),
			new PromoIcon(1),
			new PromoIcon(5),
			new PromoIcon(7),
			new PromoIcon(200),
			new PromoIcon(8),
			new PromoIcon(9),
			new PromoIcon(10),
			new PromoIcon(11),
			new PromoIcon(12),
			new PromoIcon(13),
			new PromoIcon(14),
			new PromoIcon(15),
			new PromoIcon(16),
			new PromoIcon(17)
			};

	/**
	 * Counts the visible apps first so the array holds them plus one logo slot. For example, 20
	 * apps with 3 hidden gives 18 slots: the loop fills 17 and the logo fills the last.
	 */
	public static PromoInfo[] buildPromoInfos(Context context) {
		PromoInfo[] infos;
		int visible = refreshInstalledFlags(context);
		infos = new PromoInfo[visible+1];
		int j=0;
		for (int i=0; i<apps.length; i++){
			PromoIcon app = apps[i];
			// Skips hidden apps, so the filled entries keep the array order of the visible ones.
			if (app.hidden) continue;
			
			// Looks up the icon resource by its name apps_<id>, and getIdentifier returns 0 when
			// no such drawable exists.
			PromoInfo inf = new PromoInfo(
					context.getResources().getIdentifier("apps_"+app.iconIndex,"drawable", context.getPackageName()),
					getTitle(app.iconIndex),
					getDescription(app.iconIndex),
					getPackageName(app.iconIndex),
					getAltPackageName(app.iconIndex));
			infos[j] = inf;
			j++;
			if (j>infos.length-1) break;
		}
		
		// Logo entry without package names goes last
		infos[visible] = new PromoInfo(
				R.drawable.j4f_logo,
				context.getResources().getString(R.string.moreApps_j4fapps_title),
				context.getResources().getString(R.string.moreApps_j4fapps_desc),
				null,
				null);
		
		return infos;
	}
	
	/**
	 * Recomputes each app's hidden flag from its primary package via PromoLauncher.isHidden and
	 * returns how many apps remain visible. It overwrites the flags that showPromoIcons also
	 * reads.
	 */
	private static int refreshInstalledFlags(Context context) {
		int shown = 0;
		for (int i=0; i<apps.length; i++){
			apps[i].hidden = PromoLauncher.isHidden(getPackageName(apps[i].iconIndex), context);
			if (!apps[i].hidden) shown++;
		}
		return shown;
	}

	/**
	 * Shared static state: viewIds and launcher come from init. shownApps is rebuilt on every
	 * showPromoIcons call, holding the apps that got a slot, in slot order.
	 */
	static ArrayList<PromoIcon> shownApps;
	static int[] viewIds;
	static PromoLauncher launcher;
	
	public static void showPromoIcons(final Activity activity){
		
		long time = AppPrefs.getOtherGamesRotationTime(activity);
		// A time that was never set starts the timer now, so the first call never rotates.
		if (time == Long.MIN_VALUE) { 
			time = System.currentTimeMillis();
			AppPrefs.setOtherGamesRotationTime(activity);
		}
		int index = AppPrefs.getOtherGamesRotationIndex(activity);
		//time up?
		if (System.currentTimeMillis() - time > 1*2*60*1000){
			index += viewIds.length -1;
			if (index > apps.length -1) index=0;
			AppPrefs.setOtherGamesRotationIndex(activity, index);
			AppPrefs.setOtherGamesRotationTime(activity);
		}
		
		// The flags must be current before the slot loop, which skips hidden apps.
		refreshInstalledFlags(activity);
		
		shownApps = new ArrayList<PromoIcon>();
		
        for (int i=0; i<viewIds.length; i++){
        	ImageView icon = (ImageView) activity.findViewById(viewIds[i]);
        	// Hides every slot first so slots left unfilled after the loop stay invisible.
        	if (icon != null) icon.setVisibility(View.INVISIBLE);
        }
        
        // pos counts filled slots while index walks the apps in a circle. At most apps.length apps
        // are tried, so if there are fewer visible apps than slots, the remaining slots stay
        // invisible.
        int pos =0;
        for (int i=0; i<apps.length; i++){
        	if (pos >= viewIds.length) break;
        	// Wraps the walk back to the start of apps once it passes the end.
        	if (index > apps.length -1) index =0;
        	
        	final PromoIcon icon = apps[index];
        	if (!icon.hidden){
	        	ImageView img = (ImageView) activity.findViewById(viewIds[pos]);
	        	// A slot whose view is not found still uses up a position, so the next app goes to
	        	// the following slot.
	        	if (img != null){
	        		shownApps.add(icon);
	        		img.setImageResource(icon.getIconResId(activity));
	        		img.setVisibility(View.VISIBLE);
	        		img.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Uses the captured final icon, so each listener launches the app that
							// was placed in its own slot.
							launcher.launch(activity, getPackageName(icon.iconIndex), getAltPackageName(icon.iconIndex));
						}
	        		});
	        		icon.viewId = viewIds[pos];
	        	}
	        	pos++;
        	} 
        	index++;
        }
	}
	
}
