/* Stand-in for the Baidu map SDK, which no registry serves: navigation is not possible. */
package com.baidu.mapapi.navi;

/**
 * Thrown when the Baidu map app is missing or cannot take a navigation request.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
