/*
 * Covers CommonPlugin's recording and speech calls from the home page. Recording runs in
 * AstTaskService, which the test starts and destroys by hand. Audio comes from a scripted
 * ShadowAudioRecord source, and hex chunks come back as kept answers. Speech posts its text to the
 * MockWebServer named in the speechServer preference. Each response line carries Base64 PCM that
 * must reach an AudioTrack, and stopSpeak must stop that track. A server error must show a toast
 * without the network thread staying inside the plug-in's callback.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioTrack;
import android.util.Base64;
import android.webkit.WebView;

import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.service.AstTaskService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RecordSpeakTest {
    private WebView page;
    private final MockWebServer speech = new MockWebServer();

    @Before
    public void open() {
        page = Page.home().mHydraWebView;
        // Points the speechServer preference at the mock server, so speak posts its request there.
        PreferencesUtils.putString(Page.app(), "speechServer", speech.url("/createRec").toString());
    }

    @After
    public void close() throws Exception {
        speech.shutdown();
    }

    /** Waits for the page's answer whose data holds the text. */
    private JSONObject answer(String text) throws Exception {
        // Polls up to 500 times, 10 ms apart, idling the looper each time. It returns the first
        // answer whose data contains the text, or fails after about 5 s.
        for (int i = 0; i < 500; i++) {
            Page.idle();
            JSONObject a = Page.answer(page);
            if (a != null && a.getString("data").contains(text)) {
                return a;
            }
            Thread.sleep(10);
        }
        fail("no answer with " + text);
        return null;
    }

    @Test
    public void recordStartSendsMicrophoneChunksAsHexUntilRecordStop() throws Exception {
        shadowOf(Page.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Only the first read yields data, 4 bytes. Later reads wait 5 ms and return 0, so
                // the recorder keeps reading without flooding the page.
                if (reads.getAndIncrement() > 0) {
                    LockSupport.parkNanos(5_000_000);
                    return 0;
                }
                System.arraycopy(new byte[]{(byte) 0xab, 0x0f, (byte) 0x80, 1}, 0, buf, offset, 4);
                return 4;
            }
        });
        Page.call(page, "CommonPlugin", "recordStart", "{}");
        // The plug-in only records the service start; the test runs the service itself.
        Intent started = shadowOf(Page.app()).getNextStartedService();
        ServiceController<AstTaskService> service = Robolectric.buildService(AstTaskService.class, started).create().startCommand(0, 1);
        JSONObject chunk = answer("ab0f8001");
        // Bytes ab 0f 80 01 come back as lowercase hex "ab0f8001" in a message, with keep 1.
        assertEquals("{\"message\":\"ab0f8001\"} 1", chunk.getString("data") + " " + chunk.getInt("keep"));

        Page.call(page, "CommonPlugin", "recordStop", "{}");
        assertEquals(started.getComponent(), shadowOf(Page.app()).getNextStoppedService().getComponent());
        service.destroy();
        // After stop, the final answer is 64000 '0' characters, which at two hex digits per byte
        // is 32000 zero bytes.
        char[] zeros = new char[64000];
        Arrays.fill(zeros, '0');
        JSONObject end = answer(new String(zeros));
        assertEquals("{\"message\":\"" + new String(zeros) + "\"} 1", end.getString("data") + " " + end.getInt("keep"));
    }

    @Test
    public void speakPlaysThePcmOfTheSpeechServersLinesUntilStopSpeak() throws Exception {
        // Two newline-separated lines, each carrying four PCM bytes.
        speech.enqueue(new MockResponse().setBody(line(1, 2, 3, 4) + "\n" + line(5, 6, 7, 8)));
        List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            tracks.add(track);
            played.add(data);
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        Page.call(page, "CommonPlugin", "speak", "{\"text\":\"你好\",\"type\":\"xiaoyan\"}");
        // The request body names the text and the voice given as type.
        JSONObject sent = new JSONObject(speech.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("你好 xiaoyan", sent.getString("text") + " " + sent.getJSONObject("sessionParam").getString("native_voice_name"));
        // Waits up to about 5 s for the first audio write.
        for (int i = 0; i < 500 && played.isEmpty(); i++) {
            Thread.sleep(10);
        }
        ShadowAudioTrack.removeAudioDataListener(listener);
        // Both lines' bytes arrive in one 8-byte write.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, played.get(0));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
        Page.call(page, "CommonPlugin", "stopSpeak", "{}");
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
    }

    private static String line(int... pcm) {
        byte[] b = new byte[pcm.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) pcm[i];
        }
        // One line as the server sends it: result.data holds the bytes in Base64 without line
        // breaks.
        return "{\"result\":{\"data\":\"" + Base64.encodeToString(b, Base64.NO_WRAP) + "\"}}";
    }

    @Test
    public void speechServerErrorToastsInsteadOfPlaying() throws Exception {
        // An error code in place of data makes the plug-in show a toast instead of playing.
        speech.enqueue(new MockResponse().setBody("{\"result\":{\"errCode\":1}}"));
        Page.call(page, "CommonPlugin", "speak", "{\"text\":\"x\",\"type\":\"y\"}");
        for (int i = 0; i < 500 && !"解析失败!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            Page.idle();
        }
        assertEquals("解析失败!", ShadowToast.getTextOfLatestToast());
        // The toast does not hold the network thread inside the plug-in's callback.
        for (int i = 0; i < 500 && inCallback(); i++) {
            Thread.sleep(10);
        }
        assertFalse(inCallback());
    }

    private static boolean inCallback() {
        // Scans every live thread's stack for a frame whose class name begins with CommonPlugin$.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().startsWith(CommonPlugin.class.getName() + "$"));
    }
}
