package com.iflytek.smartcity.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.application.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper standing in for WeChat, which is outside this machine (the SDK stops at its check of
 * WeChat's signature): the app's IWXAPI records the requests that leave for WeChat, and WeChat's
 * answer reaches the entry activity as the bundle WeChat sends, which it reads into the answer.
 */
public final class WeChat {
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    /** WeChat present on the device. */
    public static void install() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(Page.app().getPackageManager()).installPackage(wx);
        SENT.clear();
        api(Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                SENT.add((BaseReq) a[0]);
            } else if (m.getName().equals("handleIntent")) {
                Bundle b = ((Intent) a[0]).getExtras();
                ((IWXAPIEventHandler) a[1]).onResp(b.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH
                        ? new SendAuth.Resp(b) : new WXLaunchMiniProgram.Resp(b));
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        }));
    }

    /** Sets MyApplication's static api (null: the app creates its own again). */
    public static void api(Object api) throws Exception {
        Field f = MyApplication.class.getDeclaredField("api");
        f.setAccessible(true);
        f.set(null, api);
    }

    /** WeChat answers the app through its entry activity, named by package, which must be exported. */
    public static void answer(BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        resp.toBundle(b);
        ActivityInfo entry = Page.app().getPackageManager().getActivityInfo(new ComponentName("com.iflytek.smartcity",
                "com.iflytek.smartcity.wxapi.WXEntryActivity"), 0);
        assertTrue(entry.exported);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().setClassName(entry.packageName, entry.name).putExtras(b)).setup();
        Page.idle();
    }
}
