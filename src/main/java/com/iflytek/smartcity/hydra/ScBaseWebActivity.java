/*
 * Hosts a Hydra web container inside an activity and keeps an optional Baidu location feed beside
 * it. onCreate registers with EventBus and, only when the stored USER_AUTHORIZATION value equals
 * "authorization", starts a location utility whose listener caches each fix for getLocation. A
 * subclass must call hydraLoadUrl before the first onResume, because onResume and loadJSUrl use
 * mHydraWebView without a null check. Location updates start in onResume and stop in onStop, and
 * onDestroy releases EventBus, Hydra, the chrome client and the WebView before the base teardown.
 */
package com.iflytek.smartcity.hydra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.framebase.utils.ScStatusBarUtil;
import com.iflytek.hydra.framework.Hydra;
import com.iflytek.hydra.framework.HydraContainer;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.hydra.control.HydraPluginHelper;
import com.iflytek.smartcity.hydra.control.MyWebChromeClient;
import com.iflytek.smartcity.utils.BDLocationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *web容器
 */
public class ScBaseWebActivity extends BaseWebActivity implements HydraContainer {
    /**
     * Set only by hydraLoadUrl; until then registerPlugin and addPlugin do nothing.
     */
    public Hydra mHydra;
    public MyWebChromeClient mHydraWebChromeClient;
    private FrameLayout fullscreenContainer;
    public LocationClient mLocationClient = null;
    public BDLocationUtil bdLocationUtil;
    /**
     * Replaced by each location callback; stays null before the first fix or when consent was not
     * stored.
     */
    private BDLocation mBDLocation;
    private MyApplication application;

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private View customView;
    public WebView mHydraWebView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    public HydraPluginHelper mHydraPluginHelper;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // The cast needs the manifest's application class to be MyApplication, otherwise it throws
        // ClassCastException at startup.
        application = (MyApplication) getApplicationContext();
        mHydraPluginHelper = new HydraPluginHelper();
        // EventBus rejects a subscriber with no @Subscribe method, which is why the empty
        // onEventMainThread exists; unregister happens first in onDestroy.
        EventBus.getDefault().register(this);
        // The constant is the receiver, so a missing key gives false rather than a
        // NullPointerException.
        if ("authorization".equals(application.getString("USER_AUTHORIZATION"))){
            SDKInitializer.setAgreePrivacy(application, true);
            LocationClient.setAgreePrivacy(true);
            // The constructor declares a checked exception; wrapping it makes creation fail loudly
            // instead of continuing with a null client.
            try {
                mLocationClient = new LocationClient(getApplicationContext());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            bdLocationUtil = new BDLocationUtil(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    mBDLocation = bdLocation;
                }
            }, this);
            bdLocationUtil.start();
        }
    }

    public BDLocationUtil getBdLocationUtil() {
        return bdLocationUtil;
    }

    public void hydraLoadUrl(ViewGroup group, HydraContainer hydraContainer, String url) {
        mHydra = new Hydra(hydraContainer, url);
        mAppView = mHydra;
        mHydraPluginHelper.addAllPlugin(mHydra);

        mHydraWebView = (WebView) mHydra.getView();
        // The suffix is appended with no separator, so an agent ending in X becomes
        // "Xiflytek_mmp.linkmessenger", which the page can match on.
        String agent = mHydraWebView.getSettings().getUserAgentString()+"iflytek_mmp.linkmessenger";
        mHydraWebView.getSettings().setUserAgentString(agent);
        mHydraWebView.getSettings().setJavaScriptEnabled(true);
        // Zoom is allowed by gesture, but no on-screen zoom buttons are shown.
        mHydraWebView.getSettings().setSupportZoom(true);
        mHydraWebView.getSettings().setBuiltInZoomControls(false);
        // With overview mode below, a wide page is laid out at its viewport width and first shown
        // zoomed out to fit the screen.
        mHydraWebView.getSettings().setUseWideViewPort(true);
        mHydraWebView.getSettings().setGeolocationEnabled(true);
        mHydraWebView.getSettings().setLoadWithOverviewMode(true);
        mHydraWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mHydraWebView.getSettings().setDomStorageEnabled(true);
        mHydraWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mHydraWebChromeClient = new MyWebChromeClient(this);
        mHydraWebView.setWebChromeClient(mHydraWebChromeClient);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // group must be non-null; the view fills it in both directions.
        group.addView(mHydra.getView(), params);
    }

    /**
     * 隐藏状态栏时候的一些处理
     *
     * @param isComing
     */
    private void setStatusBarVisibility(boolean isComing) {
        // true gives 0 under the FLAG_FULLSCREEN mask, clearing it and showing the bar; false sets
        // the flag. Other window flags are untouched.
        int flag = isComing ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 状态栏颜色修改
     * */
    public void setStatusBarTextColor(int color){
        // Only 1 selects light mode; any other value, such as 0 or 2, takes the else branch.
        if (color == 1){
            ScStatusBarUtil.statusBarLightMode(this, true, true);
        }else {
            ScStatusBarUtil.statusBarLightMode(this, false, true);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // No container is built here; this class attaches the web view only to the group passed to
        // hydraLoadUrl.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }

    public void registerPlugin(String action, String plugin) {
        if (mHydra != null) {
            mHydra.registerPlugin(action, plugin);
        }
    }

    public void addPlugin(HydraPlugin plugin) {
        if (mHydra != null) {
            mHydra.addPlugin(plugin);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes "javascript:" URLs as well as pages, as onResume does.
     */
    public void loadJSUrl(String url){
        mHydraWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume whatever consent was stored in onCreate.
        SDKInitializer.setAgreePrivacy(application, true);
        LocationClient.setAgreePrivacy(true);
        // onCreate, the only place bdLocationUtil is created, made it only if consent was stored
        // then; consent stored later (getUmengToken) must not reach a null bdLocationUtil.
        if (bdLocationUtil != null){
            bdLocationUtil.start();
        }

        // Calls a global appOnResume function that the loaded page is expected to define.
        mHydraWebView.loadUrl("javascript:appOnResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start in onResume so that updates stop while the activity is not visible.
        if (bdLocationUtil != null){
            bdLocationUtil.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no event reaches this activity during teardown.
        EventBus.getDefault().unregister(this);
        if (mHydra != null) {
            mHydra.onDestroy();
        }
        if (mHydraWebChromeClient != null) {
            // The chrome client is cleaned up before the WebView it was set on is destroyed.
            mHydraWebChromeClient.recycleRunnable();
        }
        if (mHydraWebView != null) {
            // The view is hidden and its children removed before destroy, so nothing is drawn
            // during release.
            mHydraWebView.setVisibility(View.GONE);
            mHydraWebView.removeAllViews();
            mHydraWebView.destroy();
        }

        // Called last, after the EventBus listeners and the WebView are released.
        super.onDestroy();
    }

    public BDLocation getLocation() {
        // Returns the last cached fix, or null if none has arrived.
        return this.mBDLocation;
    }

}
