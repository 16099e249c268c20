// Stand-in for the Fabric SDK's kit base class (not served on any registry): the common type of the
// kits handed to Fabric.with(...). It holds nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
