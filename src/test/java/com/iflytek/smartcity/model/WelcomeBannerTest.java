/*
 * Builds WelcomeBanner objects from JSON the way Gson reads them, then checks how they compare and
 * whether their pictures count as downloaded.
 */
package com.iflytek.smartcity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iflytek.framebase.utils.ScFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rule WelcomeActivity reuses downloaded pictures by: same banner as last launch, all files on disk. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeBannerTest {

    /** A banner as WelcomeActivity stores it, pictures p0, p1... with the given urls. */
    private static WelcomeBanner banner(String... urls) {
        // Joins one JSON object per url, each with id i, name "p" + i and that photoUrl, separated
        // by commas; two urls give p0 and p1.
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            pics.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"p").append(i)
                    .append("\",\"photoUrl\":\"").append(urls[i]).append("\"}");
        }
        return new Gson().fromJson("{\"waitTime\":3,\"picList\":[" + pics + "]}", WelcomeBanner.class);
    }

    @Test
    public void reuseNeedsTheSamePicturesAllOnDisk() throws Exception {
        WelcomeBanner stored = banner("http://h/a", "http://h/b");
        // A Gson round trip must keep the banner equal, so a stored banner matches the one it was
        // saved from.
        assertEquals(stored, new Gson().fromJson(new Gson().toJson(stored), WelcomeBanner.class));
        assertNotEquals(stored, banner("http://h/a", "http://h/c"));
        assertNotEquals(stored, banner("http://h/a"));
        // Gson reads an empty string as null, and a stored banner never equals it.
        assertNotEquals(stored, new Gson().fromJson("", WelcomeBanner.class));

        // Picture i is saved as its name plus .png in the download dir, so p1 maps to p1.png.
        assertEquals(ScFileUtil.createDownloadDir("p1.png"), stored.getPicPath().get(1));
        assertFalse(stored.isDown());
        assertTrue(new File(stored.getPicPath().get(0)).createNewFile());
        // One of two files on disk is not enough; isDown turns true only once both exist.
        assertFalse(stored.isDown());
        assertTrue(new File(stored.getPicPath().get(1)).createNewFile());
        assertTrue(stored.isDown());
        // deleteFiles removes the pictures, so isDown is false again.
        stored.deleteFiles();
        assertFalse(stored.isDown());
    }
}
