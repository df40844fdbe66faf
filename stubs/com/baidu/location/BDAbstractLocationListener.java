/* Stand-in for the Baidu location SDK, which no registry serves: the listener for fixes. */
package com.baidu.location;

/**
 * Receives fixes from a {@link LocationClient}, on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
