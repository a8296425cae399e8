// Stand-in for the ads SDK, which no registry here serves: a size that nothing measures.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * No width or height, unlike the SDK's SMART_BANNER.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
