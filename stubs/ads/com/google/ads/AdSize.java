// Stand-in for the AdMob SDK's banner sizes (an ad service, not rebuilt here).
package com.google.ads;

public class AdSize {
	/**
	 * Has no width or height here, unlike the AdMob constant.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
