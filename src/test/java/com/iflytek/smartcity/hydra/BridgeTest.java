/*
 * Drives the page-to-plugin bridge through the Page helper: each call names a plugin, a method and
 * JSON parameters, and Page.answer parses the reply the page received. A token saved by one call
 * is read back by a later call to the same plugin. Code 10000 marks success and 99999 marks an
 * unknown plugin or an unknown method.
 */
package com.iflytek.smartcity.hydra;

import static org.junit.Assert.assertEquals;

import com.iflytek.smartcity.Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void pageCallReachesThePluginAndTheAnswerComesBack() throws Exception {
        Page.consent();
        ScWebActivity home = Page.home();
        Page.call(home.mHydraWebView, "CommonPlugin", "saveUserInfo", "{\"token\":\"t-1\",\"userInfo\":\"u\"}");
        Page.call(home.mHydraWebView, "CommonPlugin", "getUserToken", "{}");
        JSONObject answer = Page.answer(home.mHydraWebView);
        assertEquals(10000, answer.getInt("code"));
        // The reply's data is itself a JSON string, so it is parsed a second time to reach the
        // token.
        assertEquals("t-1", new JSONObject(answer.getString("data")).getString("token"));
    }

    @Test
    public void unknownPluginOrMethodAnswersFailure() throws Exception {
        ScWebActivity home = Page.home();
        Page.call(home.mHydraWebView, "NoPlugin", "x", "{}");
        assertEquals(99999, Page.answer(home.mHydraWebView).getInt("code"));
        Page.call(home.mHydraWebView, "CommonPlugin", "noSuchMethod", "{}");
        assertEquals(99999, Page.answer(home.mHydraWebView).getInt("code"));
    }
}
