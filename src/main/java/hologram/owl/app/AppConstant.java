/*
 * Holds the account and app identifiers that the activities pass to the StartApp init calls. It
 * also registers a MobileCore listener that shows the STICKEEZ ad unit whenever an event arrives
 * for it.
 */
package hologram.owl.app;

import android.app.Activity;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;

public class AppConstant {

	public static final String hash_Code = "YOUR_HASH_CODE";
	public static final String app_Id = "YOUR_APP_ID";
	public static final String account_Id = "YOUR_ACCOUNT_ID";

	public static void showStickeezWhenReady(final Activity activity) {
		try {
			MobileCore
					.setAdUnitEventListener(new AdUnitEventListener() {

						@Override
						public void onAdUnitEvent(
								MobileCore.AD_UNITS event_type,
								EVENT_TYPE ad_status) {
							// Only the unit type is checked; ad_status is ignored, so every
							// STICKEEZ event calls showStickee.
							if (event_type == MobileCore.AD_UNITS.STICKEEZ) {
								MobileCore.showStickee(activity);
							}
						}

					});
		} catch (Exception e) {
		}
	}

}
