/*
 * Runs push end to end under Robolectric. The page asks for the Umeng device token through the
 * Hydra bridge, and MyPushIntentService turns a pushed JSON body into a custom notification.
 * Tapping that notification, or opening an offline message through MfrMessageActivity, makes the
 * home page load appCallbackFunction with the raw body. Every activity is opened through open so
 * that close can pause, stop and destroy it after the test. Token answers are read from the last
 * script the web view evaluated, matched on the callback id.
 */
package com.iflytek.smartcity.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Push: the device token for the page, pushed messages as notifications, taps handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** A message as Umeng's UMessage(JSONObject) reads it. */
    private static final String BODY = "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"title\":\"T\",\"text\":\"X\"},\"extra\":{\"id\":\"7\"}}";
    /**
     * The URL the home page must load for BODY: the body passed unchanged as one single-quoted
     * string.
     */
    private static final String CALLBACK = "javascript:appCallbackFunction('" + BODY + "')";
    /**
     * Controllers of every activity this test opened, torn down in the After hook.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        // setup takes the activity through create, start and resume, so it is showing when
        // returned.
        return c.setup().get();
    }

    private ScWebActivity home() {
        // The home page: ScWebActivity opened with a default HydraConfig in its extras.
        return open(ScWebActivity.class, new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create()));
    }

    private static String last(ScWebActivity page) {
        // javascript: callbacks are loaded as URLs, so the last loaded URL shows which callback
        // ran.
        return shadowOf(page.mHydraWebView).getLastLoadedUrl();
    }

    /** The page calls getUmengToken with callback id {@code id}; returns {@link #answer}. */
    private static JSONObject getUmengToken(WebView web, String id) throws Exception {
        ((Hydra) shadowOf(web).getJavascriptInterface(Hydra.BRIDGE_NAME)).exec("CommonPlugin", "getUmengToken", "{}", id);
        // Runs posted work so an answer given at once is already evaluated when it is read.
        Page.idle();
        return answer(web, id);
    }

    /** The data of the page's last answer if it is for callback id {@code id}, else null. */
    private static JSONObject answer(WebView web, String id) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Null means there is no answer for this id yet, which is how a pending token request
        // shows.
        if (script == null || !script.startsWith("hydraCallback(\"" + id + "\"")) {
            return null;
        }
        return new JSONObject(Page.answer(web).getString("data"));
    }

    @Test
    public void getUmengTokenWithoutConsentStartsPushAndAnswersTheRegisteredToken() throws Exception {
        ScWebActivity page = home();
        // Without stored consent no token comes back at once, and the call records authorization
        // under USER_AUTHORIZATION.
        assertNull(getUmengToken(page.mHydraWebView, "cb1"));
        assertEquals("authorization", Page.app().getString("USER_AUTHORIZATION"));
        // The SDK's part: registration answers through the callback PushHelper.init gave it.
        PushAgent.getInstance(Page.app()).getRegisterCallback().onSuccess("tok");
        Page.idle();
        // The pending cb1 request is answered once registration succeeds, with the token under
        // rep.
        assertEquals("tok", answer(page.mHydraWebView, "cb1").getString("rep"));
        // With consent stored, the token is answered at once.
        assertEquals("tok", getUmengToken(page.mHydraWebView, "cb2").getString("rep"));
    }

    @Test
    public void aPushedMessageIsNotifiedAndItsTapCallsTheHomePage() throws Exception {
        Page.consent();
        ScWebActivity home = home();
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) Page.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A body that is not JSON posts no notification and only logs a parse error under
        // smartcity-um.
        service.onMessage(service, new Intent().putExtra("body", "not json"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("smartcity-um").stream().anyMatch(l -> l.msg.startsWith("推送解析报错")));
        service.onMessage(service, new Intent().putExtra("body", BODY));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Inflates the custom RemoteViews to read the title, the text and a time of the form
        // HH:mm.
        View shown = n.contentView.apply(Page.app(), null);
        assertEquals("T", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("X", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The first tap loads CALLBACK into the open home page.
        n.contentIntent.send();
        Page.idle();
        assertEquals(CALLBACK, last(home));

        // Tapped with the app in the background: the one home page is brought forward (singleTask) and called.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                Page.app().getPackageName(), 1, null);
        // A cached importance makes the app's process count as in the background when the second
        // tap is handled.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Page.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        // Clears the last URL so the next check proves the second tap loaded CALLBACK again.
        home.mHydraWebView.loadUrl("about:blank");
        n.contentIntent.send();
        Page.idle();
        // The tap starts ScWebActivity, which is declared singleTask, and the existing home
        // instance still gets the callback.
        ComponentName front = shadowOf(home).getNextStartedActivity().getComponent();
        assertEquals(ScWebActivity.class.getName(), front.getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, Page.app().getPackageManager().getActivityInfo(front, 0).launchMode);
        assertEquals(CALLBACK, last(home));
    }

    @Test
    public void anOfflineMessageOpensTheHomePageWhichCallsItOnceFinished() throws Exception {
        Page.consent();
        // An offline message reaches MfrMessageActivity as an intent carrying the same body.
        Intent message = new Intent(Page.app(), MfrMessageActivity.class).putExtra("body", BODY);
        MfrMessageActivity mfr = open(MfrMessageActivity.class, message);
        // What the SDK calls with the offline message it received.
        mfr.onMessage(message);
        // It finishes itself and starts the home page, which is then opened from that started
        // intent.
        assertTrue(mfr.isFinishing());
        ScWebActivity home = open(ScWebActivity.class, shadowOf(mfr).getNextStartedActivity());
        String page = "http://localhost/h5/";
        // The callback runs on the first page finish. After the page is loaded again, a second
        // finish leaves the page URL last, so the callback is not repeated.
        shadowOf(home.mHydraWebView).getWebViewClient().onPageFinished(home.mHydraWebView, page);
        assertEquals(CALLBACK, last(home));
        home.mHydraWebView.loadUrl(page);
        shadowOf(home.mHydraWebView).getWebViewClient().onPageFinished(home.mHydraWebView, page);
        assertEquals(page, last(home));
    }
}
