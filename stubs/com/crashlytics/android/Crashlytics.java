// Stand-in for the unserved crash reporting library, with no service behind it: the crash reporting
// part, which reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
