/*
 * Exercises the web container activities: the home ScWebActivity, the secondary ScWebOtherActivity
 * that go2Url opens, URL routing in the WebViewClient, downloads, the back key, the error view,
 * resume after late consent, and the AR broadcast. open builds each activity, records in created
 * the URL its WebView got during onCreate, and keeps the controller so close can destroy it after
 * the test. home stores consent and httpEnv and passes a HydraConfig, so the page starts from
 * those values. Most checks read the WebView shadow's last loaded URL, which also records
 * javascript: calls the container makes into the page.
 */
package com.iflytek.smartcity.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.hydra.framework.Hydra;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.hydra.control.HydraConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The web container: home page, routes, back, error view, secondary page and the AR broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * Used both as httpEnv and as the config's web URL; its host is the one authorize routes
     * compare returnUrl against.
     */
    private static final String ENV = "http://localhost/h5/";
    /**
     * Every controller open built, so close can tear down each activity, including ones that
     * finished themselves.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The url the last opened page's WebView was given when it was created. */
    private String created;

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Lifecycle order matters: destroy is only legal after pause and stop.
            c.pause().stop().destroy();
        }
    }

    private <T extends ScBaseWebActivity> T open(Class<T> cls, Intent intent) {
        // Only onCreate runs before the URL is read, because resuming loads
        // javascript:appOnResume(), as the resume test shows, and would replace the last loaded
        // URL.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
        opened.add(c);
        created = shadowOf(c.get().mHydraWebView).getLastLoadedUrl();
        // visible() attaches the window, which the visibility and click checks rely on.
        return c.start().postCreate(null).resume().visible().get();
    }

    /** ScWebActivity as the welcome screen starts it, with consent stored. */
    private ScWebActivity home() {
        Page.consent();
        // httpEnv in preferences is what the home WebView is expected to load first, checked
        // against created.
        SpUtil.setString(Page.app(), "httpEnv", ENV);
        HydraConfig config = new HydraConfig.Builder().setWebParam(ENV, "1", "0", "").create();
        return open(ScWebActivity.class, new Intent(Page.app(), ScWebActivity.class).putExtra(HydraConfig.HYDRA_THIS_CONFIG, config));
    }

    private static String last(ScBaseWebActivity page) {
        return shadowOf(page.mHydraWebView).getLastLoadedUrl();
    }

    private static WebViewClient client(ScBaseWebActivity page) {
        return shadowOf(page.mHydraWebView).getWebViewClient();
    }

    private static String text(ScBaseWebActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void homeLoadsHttpEnvOnTheBridgeAndTitlesAPageThatAsks() {
        ScWebActivity home = home();
        assertEquals(ENV, created);
        assertNotNull(shadowOf(home.mHydraWebView).getJavascriptInterface(Hydra.BRIDGE_NAME));
        // The query flag asks the container to show its own title bar for this page.
        String page = ENV + "?showIflytekComTitle=true";
        shadowOf(home.mHydraWebView).performSuccessfulPageLoadClientCallbacks();
        home.mHydraWebView.loadUrl(page);
        // Idling lets the load callbacks reach the title bar before its state is read.
        Page.idle();
        // Checked after a page has loaded: universal access from file URLs stays off.
        assertFalse(home.mHydraWebView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cross_title).getVisibility());
        // Robolectric's WebView title is its url.
        assertEquals(page, text(home, R.id.cross_title_txt));
        home.findViewById(R.id.cross_close).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void go2UrlOpensTheOtherPageAndCloseToLoginCallsTheHomePageBack() {
        ScWebActivity home = home();
        // The home activity starts ScWebOtherActivity with the url and title; the test then opens
        // it from the recorded intent.
        Page.call(home.mHydraWebView, "CommonPlugin", "go2Url", "{\"url\":\"http://localhost/o\",\"title\":\"Other\"}");
        ScWebOtherActivity other = open(ScWebOtherActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("http://localhost/o", created);
        assertEquals(View.VISIBLE, other.findViewById(R.id.cross_title).getVisibility());
        assertEquals("Other", text(other, R.id.cross_title_txt));
        Page.call(other.mHydraWebView, "CommonPlugin", "closeWebViewToLogin", "{\"url\":\"u\",\"title\":\"t\",\"routePath\":\"p\"}");
        assertTrue(other.isFinishing());
        // The other page finishes, and the home page is called with loginCallback and url, title,
        // routePath as quoted strings in that order.
        assertEquals("javascript:loginCallback('u','t','p')", last(home));
        Page.call(home.mHydraWebView, "CommonPlugin", "closeWebView", "{}");
        assertTrue(home.isFinishing());
    }

    @Test
    public void routesAuthorizeWithTheSavedTokenToastMissingAppsOpenDownloadsAndEndOnA500() {
        ScWebActivity home = home();
        Page.call(home.mHydraWebView, "CommonPlugin", "saveUserInfo", "{\"token\":\"tk\"}");
        // returnUrl is encoded so its own ?x=1 stays inside the single parameter.
        String route = "link://cgi-bin/authorize?returnUrl=" + Uri.encode("http://localhost/b?x=1");
        assertTrue(client(home).shouldOverrideUrlLoading(home.mHydraWebView, route));
        // Because returnUrl already has a query, the ticket and ua are joined with & after x=1.
        assertEquals("http://localhost/b?x=1&login_ticket=tk&ua=ahzwfw", last(home));
        // The ticket goes only to httpEnv's host.
        home.mHydraWebView.loadUrl(ENV);
        assertTrue(client(home).shouldOverrideUrlLoading(home.mHydraWebView,
                "link://cgi-bin/authorize?returnUrl=" + Uri.encode("http://other.example/b")));
        assertEquals(ENV, last(home));
        // With no map app installed, the route is still consumed and only raises the install
        // toast; the payment app route behaves the same way.
        assertTrue(client(home).shouldOverrideUrlLoading(home.mHydraWebView, "bdapp://map/direction"));
        assertEquals("请先安装百度地图!", ShadowToast.getTextOfLatestToast());
        assertTrue(client(home).shouldOverrideUrlLoading(home.mHydraWebView, "alipays://platformapi/startapp"));
        assertEquals("请先安装支付宝!", ShadowToast.getTextOfLatestToast());
        // The download URL is handed to another app by an intent whose data is that URL.
        shadowOf(home.mHydraWebView).getDownloadListener().onDownloadStart("http://localhost/f.pdf", "", "", "application/pdf", 1);
        assertEquals("http://localhost/f.pdf", shadowOf(home).getNextStartedActivity().getDataString());
        // With checking on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so this download passes only if the container absorbs that.
        shadowOf(Page.app()).checkActivities(true); // no app opens it: nothing happens
        shadowOf(home.mHydraWebView).getDownloadListener().onDownloadStart("http://localhost/f.pdf", "", "", "application/pdf", 1);
        // Checking is turned off again so later starts in this test are not affected.
        shadowOf(Page.app()).checkActivities(false);
        // An error page URL is consumed and closes the container.
        assertTrue(client(home).shouldOverrideUrlLoading(home.mHydraWebView, "http://localhost/user/500.html"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backGoesBackInThePageThenTwiceOnTheFirstPageWithinTwoSecondsFinishes() {
        ScWebActivity home = home();
        // Robolectric's loadUrl keeps no history; a real WebView holds the loaded page at index 0.
        shadowOf(home.mHydraWebView).pushEntryToHistory(ENV);
        // Two entries give the WebView exactly one step to go back.
        shadowOf(home.mHydraWebView).pushEntryToHistory(ENV + "#/b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, back calls goBack once and shows no toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(home.mHydraWebView).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once on the first page, a press only shows the press-again toast and starts a two-second
        // window.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.1 s passes the window, so the next press counts as a first press again and does not
        // finish; the press right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /** Consent stored after the screen opened (getUmengToken) leaves it without a location client. */
    @Test
    public void consentStoredAfterOpeningLeavesStopAndResumeWorking() {
        SpUtil.setString(Page.app(), "httpEnv", ENV);
        // Built with an empty config and before consent exists; setup runs the full lifecycle up
        // to resumed.
        ActivityController<ScWebActivity> c = Robolectric.buildActivity(ScWebActivity.class, new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create())).setup();
        opened.add(c);
        Page.consent();
        // Going through stop, restart and resume after consent exercises both paths; resume still
        // tells the page with appOnResume.
        c.pause().stop().restart().start().resume();
        assertEquals("javascript:appOnResume()", last(c.get()));
    }

    /**
     * Dynamic proxy: getUrl returns ENV and every other method returns mainFrame, which answers
     * isForMainFrame; any non-boolean getter besides getUrl would throw ClassCastException.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(ENV) : mainFrame);
    }

    @Test
    public void aMainFrameErrorShowsTheErrorViewAndRefreshReloadsAndHidesIt() {
        ScWebActivity home = home();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        View errorView = home.findViewById(R.id.error_view);
        // A subframe error leaves the error view hidden.
        client(home).onReceivedError(home.mHydraWebView, request(false), error);
        assertEquals(View.GONE, errorView.getVisibility());
        client(home).onReceivedError(home.mHydraWebView, request(true), error);
        // The switch to the error view happens when the failed main frame load finishes, which
        // hides the title container.
        client(home).onPageFinished(home.mHydraWebView, ENV);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cross_container).getVisibility());
        // Refresh reloads once; the next finished load, with no new error, hides the error view
        // and shows the title container again.
        home.findViewById(R.id.error_refresh).performClick();
        assertEquals(1, shadowOf(home.mHydraWebView).getReloadInvocations());
        client(home).onPageFinished(home.mHydraWebView, ENV);
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cross_container).getVisibility());
    }

    @Test
    public void arBroadcastReachesThePageAsArcallweb() {
        ScWebActivity home = home();
        // The message's single quotes come back backslash-escaped inside arcallweb('...'), so the
        // JavaScript string literal stays closed.
        Page.app().sendBroadcast(new Intent("com.iflytek.smartcity.artoh5").putExtra("arMsg", "{'a':1}"));
        // Idling delivers the broadcast on the main looper.
        Page.idle();
        assertEquals("javascript:arcallweb('{\\'a\\':1}')", last(home));
    }
}
