// Stand-in for Fabric (no registry serves it): a kit Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
