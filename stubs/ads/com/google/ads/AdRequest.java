// Stand-in for the AdMob SDK's ad request (an ad service, not rebuilt here).
package com.google.ads;

/**
 * Empty here, unlike the AdMob class, which holds request settings.
 */
public class AdRequest {
}
