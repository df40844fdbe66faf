/* Stand-in for the VasSonic SDK, which no registry serves: the web view side of a session. */
package com.tencent.sonic.sdk;

/**
 * The client of a Sonic session. The app only passes it through, so it has no members.
 */
public abstract class SonicSessionClient {
}
