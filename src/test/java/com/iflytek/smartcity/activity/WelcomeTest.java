/*
 * Runs WelcomeActivity against a local MockWebServer. serve() points the stored httpEnv at the
 * server's /h5/ path, grants storage, stores consent and installs a dispatcher. The dispatcher
 * answers the config call with a fileUrl, the banner call with two pictures (one relative, one
 * absolute) and any other path with a text body. launch() builds a welcome screen and consumes its
 * two requests in order, so later takeRequest calls see only downloads. The tests cover failed
 * calls falling back to the default screen then home, and the banner cycle of download, countdown
 * and skip over three starts.
 */
package com.iflytek.smartcity.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.model.WelcomeBanner;
import com.iflytek.smartcity.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The welcome screen with consent given and storage granted, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Every welcome screen built is kept so close() can end its lifecycle, including the one built
     * without launch().
     */
    private final List<ActivityController<WelcomeActivity>> opened = new ArrayList<>();
    private String httpEnv;

    @Before
    public void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("getConfig")) {
                    // The app joins relative photo URLs onto this fileUrl: "a.png" becomes
                    // /files/a.png, as the banner test checks.
                    return new MockResponse().setBody("{\"data\":{\"fileUrl\":\"" + server.url("/files") + "\"}}");
                }
                if (path.endsWith("getAdvertisementPage")) {
                    return new MockResponse().setBody("{\"data\":[{\"id\":\"1\",\"name\":\"a\",\"photoUrl\":\"a.png\"},"
                            + "{\"id\":\"2\",\"name\":\"b\",\"photoUrl\":\"" + server.url("/img/b.png") + "\"}]}");
                }
                return new MockResponse().setBody("picture " + path);
            }
        });
        server.start();
        // httpEnv is both the base of the app's API calls, as launch() sees in the request paths,
        // and the URL home must open.
        httpEnv = server.url("/h5/").toString();
        SpUtil.setString(Page.app(), "httpEnv", httpEnv);
        shadowOf(Page.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Page.consent();
    }

    @After
    public void close() throws Exception {
        for (ActivityController<WelcomeActivity> c : opened) {
            c.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** Starts the welcome screen and waits until both server calls are made. */
    private WelcomeActivity launch() throws Exception {
        opened.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        // Config is requested first and the banner list second; a different order fails here.
        assertTrue(server.takeRequest(5, SECONDS).getPath().endsWith("/h5/visitor/api/config/getConfig"));
        assertTrue(server.takeRequest(5, SECONDS).getPath().endsWith("/h5/visitor/api/home/getAdvertisementPage"));
        return opened.get(opened.size() - 1).get();
    }

    /**
     * Up to 500 rounds of 10 ms, idling the main looper each round so posted callbacks run. It
     * fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Page.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertHomeOpened(WelcomeActivity welcome) {
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ScWebActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(httpEnv, ((HydraConfig) home.getSerializableExtra(HydraConfig.HYDRA_THIS_CONFIG)).getExtra_url());
        assertTrue(welcome.isFinishing());
    }

    /**
     * Moves the main looper's clock forward and runs everything that is due, crossing the delays
     * without real sleeping.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The banner call is dropped or answered with an error page, no data or nothing, then the server
     * is not there at all: each time the default screen, then home.
     */
    @Test
    public void aFailedServerCallShowsTheDefaultScreenThenHome() throws Exception {
        // null drops the connection after the request. The others give a non-JSON page, an object
        // without data, and an empty body.
        for (String banner : new String[]{null, "<html>502 Bad Gateway</html>", "{}", ""}) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Config always succeeds here with a relative fileUrl, so only the banner call
                    // fails.
                    return request.getPath().endsWith("getConfig")
                            ? new MockResponse().setBody("{\"data\":{\"fileUrl\":\"/files\"}}")
                            : banner == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                            : new MockResponse().setBody(banner);
                }
            });
            defaultScreenThenHome(launch());
        }
        // With the server gone both calls fail. launch() would wait for requests, so the screen is
        // built directly; it is the fifth one opened, index 4.
        server.shutdown();
        opened.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        defaultScreenThenHome(opened.get(4).get());
    }

    private void defaultScreenThenHome(WelcomeActivity welcome) throws InterruptedException {
        // The tests take a click listener on the welcome view as the sign that the default screen
        // is up.
        await(() -> welcome.findViewById(R.id.welcome).hasOnClickListeners());
        // Nothing starts before the 1.5 s delay has passed.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        wait(1500);
        assertHomeOpened(welcome);
    }

    @Test
    public void bannerIsDownloadedThenShownWithCountdownThenHome() throws Exception {
        MyApplication app = Page.app();
        WelcomeActivity first = launch();
        // The first start only stores the banner list as JSON and asks DownloadService for the
        // pictures; the default screen stays shown.
        await(() -> !app.getString("welcomeBanner").isEmpty());
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcome).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rel).getVisibility());
        // Robolectric records the service start without running it, so it is run by hand below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(app.getString("welcomeBanner"), download.getStringExtra("welcomeBanner"));
        WelcomeBanner banner = new Gson().fromJson(app.getString("welcomeBanner"), WelcomeBanner.class);
        assertEquals(server.url("/files/a.png").toString(), banner.getPicList().get(0).getPhotoUrl());
        assertEquals(server.url("/img/b.png").toString(), banner.getPicList().get(1).getPhotoUrl());
        wait(1500);
        assertHomeOpened(first);

        // handleIntent runs the service's work on the test thread; the downloads themselves finish
        // elsewhere, hence the await.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        await(() -> banner.isDown() && app.getThinDownloadManager().query(MyApplication.downloadId) == 64);
        // Compared as sets because the two downloads may reach the server in either order.
        assertEquals(new HashSet<>(Arrays.asList("/files/a.png", "/img/b.png")),
                new HashSet<>(Arrays.asList(server.takeRequest().getPath(), server.takeRequest().getPath())));

        WelcomeActivity second = launch();
        ViewPager pager = second.findViewById(R.id.viewPager);
        // The adapter arrives asynchronously, so it is awaited before the pages are counted.
        await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        TextView daoshu = second.findViewById(R.id.daoshu);
        // The countdown reads 2, then 1 after a second, and home opens only after 3 s in total.
        assertEquals(second.getString(R.string.ds_text, 2), daoshu.getText().toString());
        wait(1000);
        assertEquals(second.getString(R.string.ds_text, 1), daoshu.getText().toString());
        assertNull(shadowOf(second).getNextStartedActivity());
        wait(2000);
        assertHomeOpened(second);

        WelcomeActivity third = launch();
        await(() -> third.findViewById(R.id.daoshu).hasOnClickListeners());
        // Tapping the countdown leaves at once; the 3 s wait after it checks that the timer starts
        // nothing more.
        third.findViewById(R.id.daoshu).performClick();
        Page.idle();
        assertHomeOpened(third);
        wait(3000);
        assertNull(shadowOf(third).getNextStartedActivity());
    }
}
