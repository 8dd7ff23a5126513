/*
 * Picks one AppFlood ad format at random when constructed, initializes AppFlood with that format,
 * and later shows an ad of the same format on demand. The constructor must run before either
 * display method, since both branch on the stored format; a list or panel ad also draws a random
 * sub-type each time it is displayed.
 */
package com.dalnelia.grecrossword;

import android.app.Activity;

import com.appflood.AppFlood;

import java.util.Random;

public class AppFloodRandomAd {
	
	/**
	 * Credentials passed to AppFlood.initialize together with the chosen ad type.
	 */
	private String appKey = "YOUR_APPFLOOD_APP_KEY";
	private String secretKey ="YOUR_APPFLOOD_SECRET_KEY";
	
	//AppFlood ad types are - 2 = panel, 4 = full screen ad, 8 = list ad , 128 = interstitial ad 
	private int selectedAdType ;
	private Activity activity;
	
	
	AppFloodRandomAd(Activity activity) {
		// Each of the four types is equally likely, since nextInt(4) yields 0 to 3.
		Integer[] adTypes = {8, 2, 128, 4};
		selectedAdType = adTypes[new Random().nextInt(adTypes.length)];			
		AppFlood.initialize(activity, appKey, secretKey, selectedAdType);
		this.activity = activity;
	}

	
	public void displayAppFloodAd() {		
		// Uses the activity captured at construction; the overload below shows the ad on a
		// caller-supplied activity instead.
		if(selectedAdType == 8) {
			Integer adListTypes[] = {2, 0, 1, 3, 4};
			int selectedAdSubType = adListTypes[new Random().nextInt(adListTypes.length)];	
			AppFlood.showList(activity, selectedAdSubType);
		} else if(selectedAdType == 2) {
			Integer adPanelTypes[] = {0, 1};
			int selectedAdSubType = adPanelTypes[new Random().nextInt(adPanelTypes.length)];	
			AppFlood.showPanel(activity, selectedAdSubType);
		} else if(selectedAdType == 128) {
			AppFlood.showInterstitial(activity);
		} else if(selectedAdType == 4) {
			AppFlood.showFullScreen(activity);
		}
	}

	public void displayAppFloodAd(Activity activity) {		
		if(selectedAdType == 8) {
			Integer adListTypes[] = {2, 0, 1, 3, 4};
			int selectedAdSubType = adListTypes[new Random().nextInt(adListTypes.length)];	
			AppFlood.showList(activity, selectedAdSubType);
		} else if(selectedAdType == 2) {
			Integer adPanelTypes[] = {0, 1};
			int selectedAdSubType = adPanelTypes[new Random().nextInt(adPanelTypes.length)];	
			AppFlood.showPanel(activity, selectedAdSubType);
		}  else if(selectedAdType == 128) {
			AppFlood.showInterstitial(activity);
		} else if(selectedAdType == 4) {
			AppFlood.showFullScreen(activity);
		}
	}

	

}
