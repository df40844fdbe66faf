/*
 * Tests BDLocationUtil's WGS-84 and GCJ-02 conversions and MapUtils' shift to BD-09, then the
 * intents MapUtils starts for the Gaode, Tencent and Baidu map apps. Each route check calls one
 * MapUtils method and then reads the activity's next started intent, so calls and reads must
 * alternate in this order.
 */
package com.iflytek.smartcity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Coordinate conversions and the route intents MapUtils builds. */
@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {
    /** The app calls these from its web activity. */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Pops the next intent the activity started, or returns null when none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void conversionsRoundTripAndChinaBounds() {
        // A point inside China, so the GCJ-02 shift is applied.
        Gps gcj = BDLocationUtil.wgs84_To_Gcj02(31.82, 117.22);
        assertTrue(Math.abs(gcj.lat - 31.82) > 1e-4); // the GCJ-02 shift is really applied
        // The exact inverse returns within 2e-6 degrees of the start, while the plain inverse is
        // only within 1e-4.
        Gps exact = BDLocationUtil.gcj02_To_Wgs84_exact(gcj.lat, gcj.lon);
        assertEquals(31.82, exact.lat, 2e-6);
        assertEquals(117.22, exact.lon, 2e-6);
        Gps rough = BDLocationUtil.gcj02_To_Wgs84(gcj.lat, gcj.lon);
        assertEquals(31.82, rough.lat, 1e-4);
        assertEquals(117.22, rough.lon, 1e-4);

        assertFalse(BDLocationUtil.outOfChina(31.82, 117.22));
        // 48.85, 2.35 falls outside by longitude, and 60, 117 falls outside by latitude.
        assertTrue(BDLocationUtil.outOfChina(48.85, 2.35));
        assertTrue(BDLocationUtil.outOfChina(60, 117));

        // BD-09 lies about 0.006 north and 0.0065 east of GCJ-02; bdToGaoDe undoes it as [lon, lat].
        LatLng bd = MapUtils.GCJ02ToBD09(new LatLng(31.82, 117.22));
        assertEquals(31.82 + 0.006, bd.latitude, 1e-3);
        assertEquals(117.22 + 0.0065, bd.longitude, 1e-3);
        // bdToGaoDe returns longitude first, so back[0] is checked against 117.22.
        double[] back = MapUtils.bdToGaoDe(bd.latitude, bd.longitude);
        assertEquals(117.22, back[0], 1e-5);
        assertEquals(31.82, back[1], 1e-5);
    }

    @Test
    public void routeIntents() {
        // The Gaode navigation URI always carries sourceApplication DIVProject, dev=1 and style=0,
        // around the given name and lat/lon.
        MapUtils.openGaoDeNavi(app, 31.9, 117.3, "B");
        Intent i = started();
        assertEquals(MapUtils.PN_GAODE_MAP, i.getPackage());
        assertEquals("androidamap://navi?sourceApplication=DIVProject&poiname=B&lat=31.9&lon=117.3&dev=1&style=0",
                i.getDataString());

        // Tencent takes each end as a name plus a lat,lon pair, with the referer passed last.
        MapUtils.openTencentMap(app, 31.8, 117.2, "A", 31.9, 117.3, "B", "app");
        i = started();
        assertEquals(MapUtils.PN_TENCENT_MAP, i.getPackage());
        assertEquals("qqmap://map/routeplan?type=drive&policy=0&referer=app&from=A&fromcoord=31.8,117.2"
                + "&to=B&tocoord=31.9,117.3", i.getDataString());

        // Baidu gets both ends converted from GCJ-02 to BD-09, so the expected URI is built from
        // the same conversion, not from fixed numbers.
        MapUtils.openBaiDuNavi(app, 31.8, 117.2, "A", 31.9, 117.3, "B");
        LatLng from = MapUtils.GCJ02ToBD09(new LatLng(31.8, 117.2));
        LatLng to = MapUtils.GCJ02ToBD09(new LatLng(31.9, 117.3));
        i = started();
        assertEquals(MapUtils.PN_BAIDU_MAP, i.getPackage());
        assertEquals("baidumap://map/direction?mode=driving&origin=latlng:" + from.latitude + "," + from.longitude
                + "|name:A&destination=latlng:" + to.latitude + "," + to.longitude + "|name:B", i.getDataString());

        // The empty ids are left out of the Gaode route URI; only the filled fields appear, in a
        // fixed order.
        MapUtils.toGaoDeRoute(app, "app", "", "31.8", "117.2", "A", "", "31.9", "117.3", "B", "0", "0");
        assertEquals("androidamap://route/plan?sourceApplication=app&sla=31.8&slon=117.2&sname=A"
                + "&dlat=31.9&dlon=117.3&dname=B&dev=0&t=0", started().getDataString());

        // The empty arguments are dropped from the Baidu URI.
        MapUtils.toBaiDuDirection(app, "", "latlng:31.9,117.3|name:B", "driving", "合肥", "", "", "", "", "", "gcj02", "app");
        assertEquals("baidumap://map/direction?mode=driving&destination=latlng:31.9,117.3|name:B&region=合肥"
                + "&coord_type=gcj02&src=app", started().getDataString());
        // With origin and destination both empty, no intent is started and a toast asks for them
        // instead.
        MapUtils.toBaiDuDirection(app, "", "", "driving", "", "", "", "", "", "", "", "");
        assertNull(started());
        assertEquals(" 请输入起点或目的地", ShadowToast.getTextOfLatestToast());
    }
}
