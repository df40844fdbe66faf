/*
 * Bridge plugin for location work: getLocationParam returns the current position as JSON,
 * goOpenGps opens the system location settings when GPS is off, and navigation lets the user open
 * a map app toward a target taken from the message. Each method first casts getContext() to
 * ScBaseWebActivity and stores it in mActivity, so the plugin needs that activity as its host. The
 * position comes from the host's getLocation() and is kept in mBDLocation, where the navigation
 * dialog callbacks read it later.
 */
package com.iflytek.smartcity.hydra.plugins;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.iflytek.framebase.utils.NetUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.smartcity.customView.ShowMapDialog;
import com.iflytek.smartcity.hydra.ScBaseWebActivity;
import com.iflytek.smartcity.utils.BDLocationUtil;
import com.iflytek.smartcity.utils.Gps;
import com.iflytek.smartcity.utils.MapUtils;
import com.iflytek.smartcity.utils.permission.OnPermissionCallback;
import com.iflytek.smartcity.utils.permission.PermissionConstants;
import com.iflytek.smartcity.utils.permission.PermissionInterceptor;
import com.iflytek.smartcity.utils.permission.XXPermissions;

import java.util.List;

import org.json.JSONObject;

public class LocationPlugin extends HydraPlugin {
    private final static String TAG = LocationPlugin.class.getSimpleName();
    /**
     * Reassigned from getContext() at the start of each bridge method rather than once in the
     * constructor.
     */
    private ScBaseWebActivity mActivity;


    public LocationPlugin(HydraEngine engine) {
        super(engine);
    }

    /**
     * 定位相关
     */
    private BDLocation mBDLocation;

    /**
     * Replies with code 10000 and a JSON string holding lat, lon and address on success. It
     * replies with 99999 and a text when GPS is off, when outOfChina returns true, or when any
     * step throws; for example, a null location from getLocation ends in the catch block.
     */
    public void getLocationParam(JsMessage jsMessage) {
        Log.d(TAG, "getLocationParam");
        try {
            JSONObject res = new JSONObject();
            //首先判断gps是否可用
            mActivity = (ScBaseWebActivity) getContext();
            boolean gpsEnabled = NetUtil.isGpsEnabled(mActivity);
            if (gpsEnabled) {
                mBDLocation = mActivity.getLocation();
                if (BDLocationUtil.outOfChina(mBDLocation.getLatitude(), mBDLocation.getLongitude())) {
                    sendResult(jsMessage, 99999, "GPS定位失败");
                } else {
                    Log.d("getLocationParam", mBDLocation.getLatitude() + "----" + mBDLocation.getLongitude() + "----" + mBDLocation.getAddress());
                    // Only lat and lon come from the converted Gps point; the address is read
                    // unchanged from the original BDLocation.
                    Gps gps = BDLocationUtil.gcj02_To_Wgs84(mBDLocation.getLatitude(), mBDLocation.getLongitude());
                    res.put("lat", gps.getLat());
                    res.put("lon", gps.getLon());
                    res.put("address", mBDLocation.getAddress().address);
                    sendResult(jsMessage, 10000, res.toString());
                }
            } else {
                sendResult(jsMessage, 99999, "GPS定位未开启");
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(jsMessage, 99999, "获取定位失败");
        }
    }


    /**
     * 进入GPS服务开启页面
     */
    public void goOpenGps(JsMessage jsMessage) {
        // Sends no result to the JS side in either case, and does nothing at all when GPS is
        // already enabled.
        mActivity = (ScBaseWebActivity) getContext();
        boolean gpsEnabled = NetUtil.isGpsEnabled(mActivity);
        if (!gpsEnabled) {
            Toast.makeText(mActivity, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivity(intent);
        }

    }

    /**
     * 添加导航功能
     *
     * @param jsMessage
     */
    public void navigation(JsMessage jsMessage) {
        // The order is: request location permission if it is missing, stop after opening the
        // settings if GPS is off, then parse the target and show the map picker.
        mActivity = (ScBaseWebActivity) getContext();
        // The permission request is asynchronous and its onGranted is empty, so the rest of the
        // method runs at once without waiting for the user's answer.
        if (!XXPermissions.isGranted(mActivity, PermissionConstants.getPermissions("android.permission-group.LOCATION"))) {
            XXPermissions.with(mActivity)
                    .permission(PermissionConstants.getPermissions("android.permission-group.LOCATION"))
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                        }

                    });
        }
        boolean gpsEnabled = NetUtil.isGpsEnabled(mActivity);
        // This early return sends no result, unlike the later GPS check, which replies with 99999.
        if (!gpsEnabled) {
            Toast.makeText(mActivity, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivity(intent);
            return;
        }

        try {
            JSONObject res = new JSONObject();
            ScBaseWebActivity activity = (ScBaseWebActivity) getContext();
            // Both coordinates must arrive as strings. A missing key makes parseDouble(null)
            // throw, and a JSON number such as 36.5 fails the String cast; either way the catch
            // block replies 99999.
            Double latitude = Double.parseDouble((String) jsMessage.parameters.opt("latitude"));
            Double longitude = Double.parseDouble((String) jsMessage.parameters.opt("longitude"));
            //首先判断gps是否可用
            boolean gpsAvailable = NetUtil.isGpsEnabled(activity);
            if (gpsAvailable) {
                // Stored in the field because onBaiduClick and onTencentClick use it as the start
                // point when clicked later; onGaodeClick uses only the target.
                mBDLocation = activity.getLocation();

                ShowMapDialog dialog = new ShowMapDialog(activity);
                dialog.show();
                // These callbacks run after navigation has returned, so the surrounding try no
                // longer covers them. On this path no result is ever sent to the JS side.
                dialog.setOnActionListener(new ShowMapDialog.OnActionListener() {
                    @Override
                    public void onGaodeClick() {
                        if (MapUtils.isGdMapInstalled()) {
                            MapUtils.openGaoDeNavi(mContext, latitude, longitude, "");
                        } else {
                            //跳转应用市场
                            Uri uri = Uri.parse("market://details?id=" + MapUtils.PN_GAODE_MAP);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            // When the map app is missing, the store intent is started only if
                            // some activity can resolve it, so a device with no store just
                            // dismisses the dialog.
                            if (i.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(i);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onBaiduClick() {
                        if (MapUtils.isBaiduMapInstalled()) {
                            //拼装导航参数
                            NaviParaOption para = new NaviParaOption();
                            para.startPoint(new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
                            para.startName("从这里开始");
                            para.endPoint(new LatLng(latitude, longitude));
                            para.endName("到这里结束");
                            // BaiduMapAppNotSupportNaviException is caught here and shown as a
                            // toast, because the outer catch has already finished by the time this
                            // runs.
                            try {
                                //打开百度导航
                                BaiduMapNavigation.openBaiduMapNavi(para, mContext);
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                e.printStackTrace();
                                ScToastUtil.showToast(mContext, "百度地图未安装");
                            }
                        } else {
                            //跳转应用市场
                            Uri uri = Uri.parse("market://details?id=" + MapUtils.PN_BAIDU_MAP);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            // Same store fallback as in onGaodeClick.
                            if (i.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(i);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onTencentClick() {
                        if (MapUtils.isTencentMapInstalled()) {
                            // The current location is passed as the first coordinate pair and the
                            // target as the second.
                            MapUtils.openTencentMap(mContext, mBDLocation.getLatitude(), mBDLocation.getLongitude(), "", latitude, longitude, "", "吕梁经开区");
                        } else {
                            //跳转应用市场
                            Uri uri = Uri.parse("market://details?id=" + MapUtils.PN_TENCENT_MAP);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            if (i.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(i);
                            }
                        }
                        dialog.dismiss();

                    }
                });

            } else {
                // Reached only if GPS was switched off between the first check and this one.
                sendResult(jsMessage, 99999, "GPS定位未开启");
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(jsMessage, 99999, "获取定位失败");
        }
    }

}
