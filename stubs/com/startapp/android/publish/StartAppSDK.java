// Stand-in for the StartApp ad SDK, which is not rebuilt here: it takes the calls the app makes
// and shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/**
	 * Sets nothing up, unlike StartApp.
	 */
	public static void init(Context context, String developerId, String appId,
			boolean returnAds) {
	}
}
