// Stand-in for the MobileCore ad SDK's listener type, which is not rebuilt here.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

	enum EVENT_TYPE {
	}

	void onAdUnitEvent(MobileCore.AD_UNITS event_type, EVENT_TYPE ad_status);
}
