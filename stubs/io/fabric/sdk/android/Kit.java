// Stand-in for Fabric (io.fabric.sdk.android.Kit): not served by any registry here.
// A kit that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Empty here; Fabric's Kit declares abstract methods.
 */
public abstract class Kit {
}
