// Stand-in for the unserved crash reporting library, with no service behind it: a part given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
