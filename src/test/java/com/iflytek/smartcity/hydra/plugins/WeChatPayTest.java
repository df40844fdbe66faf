/*
 * Drives the page's CommonPlugin calls for WeChat sharing, sign-in, mini programs and payment
 * under Robolectric. WeChat.install swaps in an IWXAPI that records each request in WeChat.SENT
 * instead of sending it out. Each test opens the home page's web view and calls a plugin method as
 * the page would. It then waits for the recorded request, or feeds a response back through
 * WeChat.answer and reads what reached the page. The After hook clears the recording api so a
 * later test starts from the app's own instance.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.WebView;

import com.alipay.sdk.app.EnvUtils;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.wxapi.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    /**
     * The home page's web view, taken again before every test; all plugin calls and their answers
     * go through it.
     */
    private WebView page;

    @Before
    public void open() {
        page = Page.home().mHydraWebView;
    }

    @After
    public void realApi() throws Exception {
        // Null makes the app create its own api again, so the recording proxy from install does
        // not reach the next test.
        WeChat.api(null);
    }

    /**
     * Polls up to 500 rounds of 10 ms, running Page.idle in each, until at least n requests are
     * recorded, then returns the nth, counted from 1. A request may be sent after the call
     * returns. If fewer than n arrive, get throws IndexOutOfBoundsException and the test fails.
     */
    private BaseReq sent(int n) throws Exception {
        for (int i = 0; i < 500 && WeChat.SENT.size() < n; i++) {
            Thread.sleep(10);
            Page.idle();
        }
        return WeChat.SENT.get(n - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and scales the photo as a device does
    public void pageSharesSignsInAndOpensMiniProgramThroughWeChat() throws Exception {
        WeChat.install();
        MockWebServer server = new MockWebServer();
        for (int width : new int[]{150, 300}) { // a 150x150 photo is already the thumb's size
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap red = Bitmap.createBitmap(width, 150, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, png);
            // One PNG per round is queued; the server answers in queue order, so this round's
            // shareUrl fetch gets this round's photo.
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            Page.call(page, "CommonPlugin", "shareUrl", new JSONObject().put("title", "T").put("content", "C")
                    .put("url", "https://a.example/p").put("type", "1").put("photo", server.url("/p.png")).toString());
            // width / 150 gives 1, then 2: the running count of share requests made in this loop.
            SendMessageToWX.Req share = (SendMessageToWX.Req) sent(width / 150);
            // Type "1" gives scene 0, the WeChat SDK's chat session; type "2" below gives scene 1,
            // the timeline.
            assertEquals(0, share.scene);
            assertEquals("T", share.message.title);
            assertEquals("C", share.message.description);
            assertEquals("https://a.example/p", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
            Bitmap thumb = BitmapFactory.decodeByteArray(share.message.thumbData, 0, share.message.thumbData.length);
            // Both photos come out 150 wide, so the 300x150 one is scaled down; its centre pixel
            // (75, 75) must still be red.
            assertEquals(150, thumb.getWidth());
            assertEquals(Color.RED, thumb.getPixel(75, 75));
        }
        server.shutdown();

        // With an empty photo url a thumbnail is still attached, so no server response is needed
        // for this third request.
        Page.call(page, "CommonPlugin", "shareUrl", "{\"title\":\"T\",\"type\":\"2\",\"photo\":\"\"}");
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent(3);
        assertEquals(1, share.scene);
        assertTrue(share.message.thumbData.length > 0);

        // Sign-in asks for the snsapi_userinfo scope. The SendAuth response with code c-1 then
        // comes back through the entry activity, and the page's answer carries code 10000 with the
        // login code inside its data string.
        Page.call(page, "CommonPlugin", "getWeChatAuthorize", "{}");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent(4)).scope);
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "c-1";
        WeChat.answer(login);
        JSONObject answer = Page.answer(page);
        assertEquals(10000, answer.getInt("code"));
        assertEquals("c-1", new JSONObject(answer.getString("data")).getString("code"));

        Page.call(page, "CommonPlugin", "toWeChatMini", "{\"appId\":\"gh_1\",\"path\":\"pages/a\"}");
        // appId goes out as the mini program's userName, and miniprogramType 0 is the SDK's
        // release type.
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent(5);
        assertEquals("gh_1 pages/a 0", mini.userName + " " + mini.path + " " + mini.miniprogramType);
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        // The apostrophe checks escaping: it reaches userquxiao as \' inside the single-quoted
        // argument, so the script stays valid.
        back.extMsg = "m-'1";
        WeChat.answer(back);
        assertEquals("javascript:userquxiao('m-\\'1')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutWeChatEachCallAsksToInstallIt() throws Exception {
        WeChat.install();
        // With the package removed, each of the four methods fails its installed check and shows
        // the install toast; the shared orderInfo body is only there for weChatPay.
        shadowOf(Page.app().getPackageManager()).removePackage("com.tencent.mm");
        for (String method : new String[]{"shareUrl", "getWeChatAuthorize", "toWeChatMini", "weChatPay"}) {
            ShadowToast.reset();
            Page.call(page, "CommonPlugin", method, "{\"orderInfo\":\"o\"}");
            assertEquals(method, "请先安装微信!", ShadowToast.getTextOfLatestToast());
        }
        // Gives any late request time to arrive before checking that none did.
        Thread.sleep(100);
        assertTrue(WeChat.SENT.isEmpty());
    }

    @Test
    public void payHandsTheOrderToUnifyPayWhichAnswersUnpaid() throws Exception {
        WeChat.install();
        // env "test" puts the Alipay SDK into sandbox mode.
        Page.call(page, "CommonPlugin", "aliPay", "{\"orderInfo\":\"ali-1\",\"env\":\"test\"}");
        // Both payments end with the unpaid toast: channel 04 for aliPay and 01 for weChatPay.
        assertEquals("支付未完成（渠道 04）", ShadowToast.getTextOfLatestToast());
        assertTrue(EnvUtils.isSandBox());
        Page.call(page, "CommonPlugin", "weChatPay", "{\"orderInfo\":\"wx-1\"}");
        assertEquals("支付未完成（渠道 01）", ShadowToast.getTextOfLatestToast());
        // UnifyPayPlugin logs each orderInfo after "payData", which shows both orders were handed
        // on.
        String log = ShadowLog.getLogsForTag("UnifyPayPlugin").toString();
        assertTrue(log, log.contains("payData ali-1") && log.contains("payData wx-1"));
    }
}
