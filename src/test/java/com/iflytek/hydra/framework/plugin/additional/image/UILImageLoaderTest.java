/*
 * Checks that UILImageLoader puts a drawable into an ImageView both for a file path and for an
 * http URL. One 8×8 PNG is written to the cache directory and also queued as the only response of
 * a local MockWebServer, then both loads start. The loads complete away from the test's direct
 * control, so the test polls until both views hold a drawable or about five seconds pass. Finally
 * it checks the path the server was asked for.
 */
package com.iflytek.hydra.framework.plugin.additional.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Native graphics mode makes Bitmap.compress produce real PNG bytes that can be decoded again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UILImageLoaderTest {

    @Test
    public void showsALocalFileAndAnHttpImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(activity.getCacheDir(), "local.png");
        Files.write(file.toPath(), png.toByteArray());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png.toByteArray())));
        server.start();

        ImageView local = new ImageView(activity);
        ImageView remote = new ImageView(activity);
        new UILImageLoader().displayImage(activity, file.getPath(), local, 8, 8);
        new UILImageLoader().displayImage(activity, server.url("/a.png").toString(), remote, 8, 8);
        // Up to 500 rounds of 10 ms. Each idle runs the tasks posted to the main thread, where a
        // loaded image can reach its view.
        for (int i = 0; i < 500 && (local.getDrawable() == null || remote.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(local.getDrawable());
        assertNotNull(remote.getDrawable());
        // The file load never contacts the server, so the one recorded request is the remote load.
        assertEquals("/a.png", server.takeRequest().getPath());
        server.shutdown();
    }
}
