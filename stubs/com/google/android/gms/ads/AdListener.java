// Stand-in for the ads SDK, which no registry here serves: there is no ad server, so no ad is
// ever shown and onAdClosed is never called by it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
