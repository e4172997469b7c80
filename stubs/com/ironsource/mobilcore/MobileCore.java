// Stand-in for the MobileCore ad SDK, which is not rebuilt here: it takes the calls the app makes
// and shows no ad.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum AD_UNITS {
		STICKEEZ
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
	}

	/**
	 * Shows nothing here, unlike the ad SDK.
	 */
	public static void showStickee(Activity activity) {
	}

	public static void showInterstitial(Activity activity, Object callback) {
	}
}
