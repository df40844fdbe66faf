/* Stand-in for the Baidu map SDK, which no registry serves: a navigation request. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Start and end of a route for {@link BaiduMapNavigation}. Setters return this for chaining.
 */
public class NaviParaOption {
    LatLng startPoint;
    String startName;
    LatLng endPoint;
    String endName;

    public NaviParaOption startPoint(LatLng point) {
        this.startPoint = point;
        return this;
    }

    public NaviParaOption startName(String name) {
        this.startName = name;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        this.endPoint = point;
        return this;
    }

    public NaviParaOption endName(String name) {
        this.endName = name;
        return this;
    }
}
