// Stand-in for the unserved ads library, with no ad service behind it: banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
