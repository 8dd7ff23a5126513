// Stand-in for the AppFlood ad SDK, an outside service that cannot be had here. It shows no ad: it
// only logs each call with the ad type or subtype it was given, so what the app asked for can be seen.
package com.appflood;

import android.app.Activity;
import android.util.Log;

public class AppFlood {
	private static final String TAG = "AppFlood";

	public static void initialize(Activity activity, String appKey, String secretKey, int adType) {
		Log.i(TAG, "initialize type " + adType);
	}

	public static void showList(Activity activity, int subType) {
		Log.i(TAG, "show type 8 subtype " + subType);
	}

	public static void showPanel(Activity activity, int subType) {
		Log.i(TAG, "show type 2 subtype " + subType);
	}

	public static void showInterstitial(Activity activity) {
		Log.i(TAG, "show type 128");
	}

	public static void showFullScreen(Activity activity) {
		Log.i(TAG, "show type 4");
	}
}
