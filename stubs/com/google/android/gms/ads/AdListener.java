// Stand-in for the unserved ads library, with no ad service behind it: ad events; none
// is ever sent.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
