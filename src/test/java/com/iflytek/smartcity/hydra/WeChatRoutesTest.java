/*
 * Checks that the home page's WebViewClient consumes three mini-program URL schemes and sends each
 * to WeChat as a WXLaunchMiniProgram request, read back from WeChat.SENT in send order. Once the
 * WeChat package is removed, the same routes are still consumed but only show the install prompt
 * toast.
 */
package com.iflytek.smartcity.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.wxapi.WeChat;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatRoutesTest {

    @After
    public void realApi() throws Exception {
        WeChat.api(null);
    }

    @Test
    public void miniProgramRoutesLaunchWeChatOrAskToInstallIt() throws Exception {
        WeChat.install();
        WebView page = Page.home().mHydraWebView;
        String[] routes = {"spdb-wxpay://p/1", "gwy-xcx://p/2", "gyxt-xcx://p/3"};
        for (int i = 0; i < 3; i++) {
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, routes[i]));
            WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WeChat.SENT.get(i);
            assertEquals("YOUR_WX_MINI_PROGRAM_ID_" + (i + 1) + " p/" + (i + 1) + " " + (i == 0 ? 2 : 0),
                    req.userName + " " + req.path + " " + req.miniprogramType);
        }
        shadowOf(Page.app().getPackageManager()).removePackage("com.tencent.mm");
        for (String route : routes) {
            // Toast history is reset each time so every route must raise its own prompt.
            ShadowToast.reset();
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, route));
            assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        }
        // Still three requests: none of the uninstalled attempts reached WeChat.
        assertEquals(3, WeChat.SENT.size());
    }
}
