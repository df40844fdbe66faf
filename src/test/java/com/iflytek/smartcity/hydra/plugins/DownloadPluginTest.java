/*
 * Drives downOpen, downImg and checkVersion through the page's JavaScript bridge against a local
 * MockWebServer, then plays the system's part by running each recorded DownloadService start by
 * hand. Every bridge call gets its own callback id, so awaitAnswer can tell its reply from earlier
 * ones. await polls while idling the main looper, because downloads finish on worker threads and
 * post their results back. The dispatcher counts GET requests in a counter shared with the tests,
 * which prove a file was reused or a call refused when that count does not grow. bodyDelayMs slows
 * GET responses so that a download is still running when another call arrives.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.iflytek.framebase.utils.ScFileUtil;
import com.iflytek.hydra.framework.Hydra;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.service.DownloadService;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** downOpen/downImg through DownloadService, checkVersion, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPluginTest {
    /**
     * Sent for every GET that does not end in .png; its length is also the Content-Length answered
     * to HEAD. A finished file must match it: 15 characters, so 15 bytes.
     */
    private static final String BODY = "attachment body";
    /**
     * A small PNG served for paths ending in .png, so downImg has real image bytes to store.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private final MockWebServer server = new MockWebServer();
    /**
     * Counts GET requests only, because 404 paths and HEAD requests return before the increment.
     */
    private final AtomicInteger gets = new AtomicInteger();
    /**
     * volatile because the test thread sets it and the server's dispatcher thread reads it.
     */
    private volatile long bodyDelayMs;
    private ActivityController<ScWebActivity> controller;
    private ScWebActivity page;

    @Before
    public void setUp() throws Exception {
        // Static fields survive from one test to the next in the same JVM, so this one is set back
        // to zero before each test.
        MyApplication.downloadId = 0;
        // FileProvider keeps its paths per authority in a static cache; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Each response closes its connection once it is sent, so every request arrives on
                // a fresh socket.
                MockResponse answer = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
                // Paths under /missing answer 404 to HEAD and GET alike; the last test uses this
                // as its failing download.
                if (r.getPath().startsWith("/missing")) {
                    return answer.setResponseCode(404);
                }
                // HEAD gets only the length, with no body, and does not reach the GET counter.
                if ("HEAD".equals(r.getMethod())) {
                    return answer.setHeader("Content-Length", BODY.length());
                }
                gets.incrementAndGet();
                if (r.getPath().endsWith(".png")) {
                    return answer.setBody(new Buffer().write(PNG));
                }
                // The headers are held back by bodyDelayMs. For example, with 300 ms the download
                // stays in progress at least that long after the request is made.
                return answer.setBody(BODY).setHeadersDelay(bodyDelayMs, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        Page.consent();
        // Storage permissions are granted up front so that no permission screen interrupts the
        // download calls.
        shadowOf(Page.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create());
        // setup() runs create, start and resume, so the web view and its bridge exist before the
        // first call.
        controller = Robolectric.buildActivity(ScWebActivity.class, intent).setup();
        page = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the server stops, so no page outlives the server it
        // talks to.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Number of bridge calls made so far in this test; the latest call's callback id is "cb" +
     * calls.
     */
    private int calls;

    /** A page call with its own callback id, so its answer can be told from earlier ones. */
    private void call(String plugin, String method, String json) {
        // Incremented before exec, so the first call is cb1 and the second is cb2.
        calls++;
        ((Hydra) shadowOf(page.mHydraWebView).getJavascriptInterface(Hydra.BRIDGE_NAME))
                .exec(plugin, method, json, "cb" + calls);
        // Runs the main-thread work that the call posted before the test goes on.
        Page.idle();
    }

    private JSONObject awaitAnswer() throws Exception {
        // Waits for the last evaluated script to begin with hydraCallback("cbN". While cb2 is
        // awaited, a late reply to cb1 does not match.
        await(() -> String.valueOf(shadowOf(page.mHydraWebView).getLastEvaluatedJavascript())
                .startsWith("hydraCallback(\"cb" + calls + "\""));
        return Page.answer(page.mHydraWebView);
    }

    /**
     * fjmc is the file name and id is the folder it goes in. createDownloadDir("a.txt", "d1")
     * gives a path ending download/d1/a.txt, as the first test checks.
     */
    private String params(String path, String name, String id, String type) throws Exception {
        return new JSONObject().put("url", server.url(path)).put("fjmc", name).put("id", id)
                .put("type", type).toString();
    }

    /**
     * Polls every 20 ms for at most 30 s and idles the main looper between checks, so callbacks
     * posted from worker threads get delivered. It fails with "timed out" once the time runs out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            Page.idle();
        }
    }

    /** Waits for the plug-in to start DownloadService and runs that intent as the system would. */
    private void runStartedService() throws Exception {
        // Robolectric only records the service start. getNextStartedService consumes the record,
        // so a later assertNull sees only starts made after this point.
        await(() -> shadowOf(Page.app()).peekNextStartedService() != null);
        Intent intent = shadowOf(Page.app()).getNextStartedService();
        // Runs onCreate and then onStartCommand with start id 1, as the system would for one
        // startService.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        await(() -> shadowOf(Page.app()).peekNextStartedActivity() != null);
        return shadowOf(Page.app()).getNextStartedActivity();
    }

    @Test
    public void downOpenDownloadsNotifiesOpensAndThenReusesTheFile() throws Exception {
        // Delays the body by 300 ms so the download is still in progress while notification 1001
        // is looked for.
        bodyDelayMs = 300;
        call("CommonPlugin", "downOpen", params("/f/a.txt", "a.txt", "d1", ""));
        runStartedService();
        NotificationManager nm = (NotificationManager) Page.app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(1001) != null);
        Intent view = awaitStartedActivity();
        String path = ScFileUtil.createDownloadDir("a.txt", "d1");
        // The file was written at the same path the plug-in derives from the name and id, and at
        // the body's full length.
        assertEquals(BODY.length(), new File(path).length());
        assertEquals("已下载至：" + path, ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a FileProvider content URI, not a file path.
        assertEquals("content://com.iflytek.smartcity/external_files/SMARTCITY/download/d1/a.txt",
                view.getData().toString());

        // Same name and id again: the file already exists at full length, so it is opened
        // directly. No service is started, and gets stays at 1.
        call("CommonPlugin", "downOpen", params("/f/a.txt", "a.txt", "d1", ""));
        assertEquals(view.getData(), awaitStartedActivity().getData());
        assertNull(shadowOf(Page.app()).getNextStartedService());
        assertEquals(1, gets.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the real picture, as MediaStore.insertImage does
    public void downImgSavesTheImageToTheGalleryAndALaterDownOpenDoesNot() throws Exception {
        // downImg with type "1"; its file goes in folder "img".
        call("CommonPlugin", "downImg", params("/p.png", "p.png", "img", "1"));
        runStartedService();
        // The service's own "downloading" toast may come after a quick download's: look for it among all shown.
        String path = ScFileUtil.createDownloadDir("p.png", "img");
        await(() -> ShadowToast.showedToast("已保存至相册" + path));
        // The last broadcast asks the media scanner to scan the saved file.
        Intent scan = shadowOf(Page.app()).getBroadcastIntents().get(shadowOf(Page.app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());
        // The first insert is the image written into external MediaStore images under its display
        // name.
        ShadowContentResolver.InsertStatement insert =
                shadowOf(Page.app().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("p.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // A later downOpen on the same page is a plain download again: opened, nothing added to the album.
        call("CommonPlugin", "downOpen", params("/f/n.txt", "n.txt", "d4", ""));
        runStartedService();
        assertEquals(Intent.ACTION_VIEW, awaitStartedActivity().getAction());
        Page.idle();
        assertTrue(ShadowToast.showedToast("已下载至：" + ScFileUtil.createDownloadDir("n.txt", "d4")));
        // Still exactly one insert, so the downOpen added nothing to the album.
        assertEquals(1, shadowOf(Page.app().getContentResolver()).getInsertStatements().size());
    }

    /** The service takes a downImg while a downOpen runs: the downOpen still ends as a downOpen. */
    @Test
    public void aDownloadKeepsItsOwnKindWhenTheServiceTakesAnotherCall() throws Exception {
        // A 2000 ms delay keeps the downOpen running while the downImg intent reaches the same
        // service.
        bodyDelayMs = 2000;
        call("CommonPlugin", "downOpen", params("/f/e.txt", "e.txt", "d5", ""));
        await(() -> shadowOf(Page.app()).peekNextStartedService() != null);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(Page.app()).getNextStartedService()).create().startCommand(0, 1);
        call("CommonPlugin", "downImg", params("/g.png", "g.png", "img", "1"));
        await(() -> shadowOf(Page.app()).peekNextStartedService() != null);
        // withIntent on the same controller hands the second intent to the running instance with
        // start id 2, as a second startService would.
        service.withIntent(shadowOf(Page.app()).getNextStartedService()).startCommand(0, 2);
        assertEquals(Intent.ACTION_VIEW, awaitStartedActivity().getAction());
        Page.idle();
        assertEquals("已下载至：" + ScFileUtil.createDownloadDir("e.txt", "d5"), ShadowToast.getTextOfLatestToast());
        // No MediaStore insert, so the first download was not turned into an image save by the
        // later call.
        assertTrue(shadowOf(Page.app().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void checkVersionReportsProgressThenStartsTheInstaller() throws Exception {
        // No service is run by hand here; the test waits directly for the installer activity.
        call("UpdatePlugin", "checkVersion", new JSONObject().put("downloadUrl", server.url("/app.apk"))
                .put("version", "2.0").toString());
        Intent install = awaitStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved as smartcity.apk in a folder named after the version, here 2.0.
        assertEquals("content://com.iflytek.smartcity/external_files/SMARTCITY/download/2.0/smartcity.apk",
                install.getData().toString());
        // The latest answer is a progress report. Its data is a JSON string whose progress reads
        // "100", and its keep is 1.
        JSONObject answer = Page.answer(page.mHydraWebView);
        assertEquals(1, answer.getInt("keep"));
        assertEquals("100", new JSONObject(answer.getString("data")).getString("progress"));
    }

    @Test
    public void namesLeavingTheFolderOrBlankUrlAnswerFailureWithoutDownload() throws Exception {
        // Each pair is a name and an id that would place the file outside the download folder: a
        // parent segment in the name, an absolute id, an id that climbs two levels, and a name
        // that is just "..".
        String[][] bad = {{"../a.txt", "d"}, {"a.txt", "/sdcard"}, {"a.txt", "x/../../y"}, {"..", "d"}};
        for (String[] b : bad) {
            call("CommonPlugin", "downOpen", params("/f", b[0], b[1], ""));
            // Each failure is tied to its own call id, so all four are checked one by one.
            assertEquals(99999, awaitAnswer().getInt("code"));
        }
        // A URL of only a space counts as missing.
        call("CommonPlugin", "downOpen", new JSONObject().put("url", " ").toString());
        assertEquals("文件下载地址获取失败", awaitAnswer().getString("data"));
        assertNull(shadowOf(Page.app()).getNextStartedService());
        // None of the refused calls started the service or fetched anything.
        assertEquals(0, gets.get());
    }

    @Test
    public void aFileOfTheWrongSizeIsDownloadedAgain() throws Exception {
        // A 5-byte file where the body has 15 bytes, so the size check fails and the file is
        // fetched again.
        File old = new File(ScFileUtil.createDownloadDir("b.txt", "d2"));
        try (FileWriter w = new FileWriter(old)) {
            w.write("short");
        }
        call("CommonPlugin", "downOpen", params("/f/b.txt", "b.txt", "d2", ""));
        runStartedService();
        awaitStartedActivity();
        // The same file now holds the full body, fetched with a single GET.
        assertEquals(BODY.length(), old.length());
        assertEquals(1, gets.get());
    }

    @Test
    public void aRunningDownloadBlocksANewOneAndAFailedOneToasts() throws Exception {
        // A 3000 ms delay keeps the checkVersion download running while the downOpen arrives.
        bodyDelayMs = 3000;
        call("UpdatePlugin", "checkVersion", new JSONObject().put("downloadUrl", server.url("/app.apk"))
                .put("version", "3").toString());
        // Waits until the apk GET is in flight before the second call is made.
        await(() -> gets.get() == 1);
        call("CommonPlugin", "downOpen", params("/f/c.txt", "c.txt", "d3", ""));
        runStartedService();
        // The service shows the "downloading" string instead of starting a second transfer.
        await(() -> Page.app().getString(R.string.downloading).equals(ShadowToast.getTextOfLatestToast()));
        awaitStartedActivity();
        // The activity awaited above is the installer from the first download; gets is still 1, so
        // the downOpen fetched nothing.
        assertEquals(1, gets.get());

        // /missing answers 404, so this download fails with the failure toast and leaves no apk in
        // folder "4".
        call("UpdatePlugin", "checkVersion", new JSONObject().put("downloadUrl", server.url("/missing.apk"))
                .put("version", "4").toString());
        await(() -> Page.app().getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(ScFileUtil.createDownloadDir("smartcity.apk", "4")).exists());
    }
}
