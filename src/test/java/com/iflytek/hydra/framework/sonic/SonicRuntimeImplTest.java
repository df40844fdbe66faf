/*
 * Checks that SonicRuntimeImpl works through the X5 WebView classes. Cookies set for a URL come
 * back from getCookie, and setting one for an empty URL reports false. createWebResourceResponse
 * returns an X5 WebResourceResponse built from exactly the given type, stream and headers.
 */
package com.iflytek.hydra.framework.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SonicRuntimeImplTest {

    @Test
    public void cookiesAndResponsesGoThroughX5() {
        SonicRuntimeImpl runtime = new SonicRuntimeImpl(RuntimeEnvironment.getApplication());
        String url = "https://pages.example/app/index.html";
        assertTrue(runtime.setCookie(url, Arrays.asList("sid=42", "lang=zh")));
        String cookies = runtime.getCookie(url);
        // Only containment is checked, leaving the order and separators of the joined cookie
        // string open.
        assertTrue(cookies, cookies.contains("sid=42") && cookies.contains("lang=zh"));
        assertFalse(runtime.setCookie("", Arrays.asList("sid=43")));

        InputStream body = new ByteArrayInputStream("<html/>".getBytes());
        Map<String, String> headers = Collections.singletonMap("Cache-Control", "no-cache");
        WebResourceResponse response =
                (WebResourceResponse) runtime.createWebResourceResponse("text/html", "utf-8", body, headers);
        assertEquals("text/html", response.getMimeType());
        // assertSame: the given stream object itself must become the response data.
        assertSame(body, response.getData());
        assertEquals(headers, response.getResponseHeaders());
    }
}
