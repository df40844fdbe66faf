/*
 * Tests the WebView chrome client's file inputs and its system downloads inside a home
 * ScWebActivity. input makes the WebView ask for a file, tap clicks a row of the chooser dialog
 * that opens, started takes the activity launched for a result with its request code, and result
 * feeds a result back. Request codes seen are 111 photo capture, 112 gallery pick, 113 document
 * pick, 114 video capture and 115 video pick. answers gathers each array the page callback gets,
 * and answer polls for the n-th one while idling the main looper, so answers delivered later are
 * still seen. The tests expect every input to get exactly one answer, which is null when the input
 * is closed or cancelled.
 */
package com.iflytek.smartcity.hydra.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.customView.FileChooseDialog;
import com.iflytek.smartcity.customView.VideoChooseDialog;
import com.iflytek.smartcity.hydra.ScWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWebChromeClientTest {
    /**
     * Kept so closeHome can destroy the activity after each test.
     */
    private ActivityController<ScWebActivity> controller;
    private ScWebActivity home;
    private MyWebChromeClient chrome;
    /** What the page's {@code <input type=file>} callback received. */
    private final List<Uri[]> answers = new CopyOnWriteArrayList<>();
    /**
     * Adds every answer, null ones included, so the list size counts answers given.
     */
    private final ValueCallback<Uri[]> page = answers::add;

    @Before
    public void openHome() throws Exception {
        // An empty config is enough; the tests only use the WebView and its chrome client.
        controller = Robolectric.buildActivity(ScWebActivity.class, new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create())).setup();
        home = controller.get();
        // The cast doubles as a check that the WebView's chrome client is a MyWebChromeClient.
        chrome = (MyWebChromeClient) shadowOf(home.mHydraWebView).getWebChromeClient();
        // FileProvider caches its roots statically; each Robolectric test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so access must be opened before clearing it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void closeHome() {
        // Pause and stop come first, as destroy requires.
        controller.pause().stop().destroy();
    }

    /** The WebView asking for a file, as for {@code <input type=file accept=type>}. */
    private void input(String type) {
        // Only the mode and the accept type carry data; the other getters return null or false,
        // and createIntent returns null.
        chrome.onShowFileChooser(home.mHydraWebView, page, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Idling lets the chooser dialog, or a direct launch, happen before the test looks for it.
        Page.idle();
    }

    private void tap(int row) {
        // The clock moves a second before each click, so no click ever lands within a second of
        // the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The latest dialog is the one the last input opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Page.idle();
    }

    private Intent started(String action, int requestCode) {
        // Robolectric removes the intent from its queue, so each call consumes one launch.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(action, next.intent.getAction());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private void result(Intent request, int resultCode, Uri data) {
        // A null uri gives a null result intent, as a cancelled picker returns.
        shadowOf(home).receiveResult(request, resultCode, data == null ? null : new Intent().setData(data));
        Page.idle();
    }

    /** Another page the web container opened for a result (e.g. the settings page) comes back cancelled. */
    private void laterPageCancelled() {
        // Earlier steps may have turned checking on, and later.page resolves to nothing.
        shadowOf(Page.app()).checkActivities(false);
        Intent later = new Intent("later.page");
        // Request code 7 is none of the chooser's; after its cancelled result, an input still
        // pending is answered with null, as the tests below expect.
        home.startActivityForResult(later, 7);
        result(later, Activity.RESULT_CANCELED, null);
    }

    /** The n-th answer's single uri (null for a null answer), once it has arrived. */
    private Uri answer(List<?> of, int n) throws InterruptedException {
        // Waits at most 500 × 10 ms for the n-th answer.
        for (int i = 0; i < 500 && of.size() < n; i++) {
            Thread.sleep(10);
            Page.idle();
        }
        assertEquals(n, of.size());
        Object last = of.get(n - 1);
        // An array answer yields its first uri, a single-uri callback's value is used as is, and a
        // null answer yields null, since instanceof fails and null casts to Uri.
        return last instanceof Uri[] ? ((Uri[]) last)[0] : (Uri) last;
    }

    /** The camera app writes a 40x20 JPEG tagged "rotate 90" at the FileProvider uri it was given. */
    private void shoot(Intent camera) throws Exception {
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.iflytek.smartcity/external_files/", out.toString().substring(0, 47));
        // Removing the 16-character "/external_files/" leaves the name under the external files
        // dir, for example /external_files/a.jpg becomes a.jpg.
        File file = new File(home.getExternalFilesDir(null), out.getPath().substring(16));
        try (FileOutputStream os = new FileOutputStream(file)) {
            // 40 wide and 20 high, so a rotation shows up as swapped sides.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // A camera result carries no data, so the client must read the file at the uri it gave the
        // camera.
        result(camera, Activity.RESULT_OK, null);
    }

    private static void assertUpright(Uri photo) {
        // The answered photo uri is read as a plain file path.
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // Rotated 90°, the 40x20 shot becomes 20x40, so the page gets a copy turned upright by its
        // EXIF tag rather than the raw file.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    /** Stands in for MediaStore: answers the DATA column with a clip in the cache dir; item 0 has no cursor, item 1 no row. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            if (u.getLastPathSegment().equals("0")) return null;
            // The cursor uses the caller's projection, so its one value fills the first requested
            // column.
            MatrixCursor c = new MatrixCursor(columns);
            if (!u.getLastPathSegment().equals("1")) c.addRow(new Object[]{new File(getContext().getCacheDir(), "clip.mp4").getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fileInputsOpenTheirChooserAndTheChosenFileReachesThePage() throws Exception {
        // A gallery pick reaches the page as the picked uri, unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/5");
        input("image/*");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileChooseDialog);
        // The document row is hidden for image inputs.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.filetext).getVisibility());
        tap(R.id.photo);
        result(started(Intent.ACTION_PICK, 112), Activity.RESULT_OK, picked);
        assertEquals(picked, answer(answers, 1));

        input("image/*");
        tap(R.id.camera);
        shoot(started(MediaStore.ACTION_IMAGE_CAPTURE, 111));
        assertUpright(answer(answers, 2));

        Robolectric.setupContentProvider(Media.class, "media");
        // The path the provider answers must exist as a file.
        new File(home.getCacheDir(), "clip.mp4").createNewFile();
        Uri clip = Uri.parse("content://media/external/video/media/7");
        input("video/*");
        // For video, the photo row picks from the gallery (115) and the camera row records (114).
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoChooseDialog);
        tap(R.id.photo);
        result(started(Intent.ACTION_PICK, 115), Activity.RESULT_OK, clip);
        // The page gets the original content uri, not the path the provider gave.
        assertEquals(clip, answer(answers, 3));
        input("video/*");
        tap(R.id.camera);
        result(started(MediaStore.ACTION_VIDEO_CAPTURE, 114), Activity.RESULT_OK, clip);
        assertEquals(clip, answer(answers, 4));

        Uri doc = Uri.parse("content://docs/report.pdf");
        input("file/*");
        // The document row is shown only for this accept type.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.filetext).getVisibility());
        tap(R.id.filetext);
        result(started(Intent.ACTION_GET_CONTENT, 113), Activity.RESULT_OK, doc);
        assertEquals(doc, answer(answers, 5));
        input("application/pdf");
        // Other accept types open no dialog: input itself launches a document pick of any type
        // with code 113.
        assertEquals("*/*", started(Intent.ACTION_GET_CONTENT, 113).getType());
    }

    @Test
    public void closingOrCancellingAnswersNullOnce() throws Exception {
        // Closing the dialog gives no answer at once; the null comes once the later page's
        // cancelled result arrives.
        for (String type : new String[]{"image/*", "video/*"}) {
            input(type);
            tap(R.id.close_layout);
            laterPageCancelled();
        }
        input("image/*");
        tap(R.id.photo);
        // recycleCallBackInter answers a cancelled picker and drops the callback
        result(started(Intent.ACTION_PICK, 112), Activity.RESULT_CANCELED, null);
        // With checking on, no gallery or picker resolves, so the launch fails; each input still
        // gets one null answer. The count is 2 + 1 + 3 = 6.
        for (String type : new String[]{"image/*", "video/*", "application/pdf"}) {
            shadowOf(Page.app()).checkActivities(true);   // no gallery, no file picker
            input(type);
            // Only the wildcard types open a dialog with a photo row.
            if (type.endsWith("*")) tap(R.id.photo);
            laterPageCancelled();
        }
        assertEquals(6, answers.size());
        for (Uri[] answer : answers) assertNull(answer);
    }

    @Test
    public void videosWithoutACursorARowOrAUriStillAnswerOnce() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        // Item 0 gets no cursor and item 1 an empty cursor; both still answer with the chosen uri.
        for (int item = 0; item < 2; item++) {
            Uri clip = Uri.parse("content://media/external/video/media/" + item);
            input("video/*");
            tap(R.id.photo);
            result(started(Intent.ACTION_PICK, 115), Activity.RESULT_OK, clip);
            assertEquals(clip, answer(answers, item + 1));
        }
        // The recorder comes back without a uri: the input stays open until something cancels it.
        input("video/*");
        tap(R.id.camera);
        // The intent has no data uri, so nothing is answered yet.
        shadowOf(home).receiveResult(started(MediaStore.ACTION_VIDEO_CAPTURE, 114), Activity.RESULT_OK, new Intent());
        Page.idle();
        assertEquals(2, answers.size());
        laterPageCancelled();
        assertNull(answer(answers, 3));
    }

    @Test
    public void singleUriCallbackWinsAndEachGetsOneAnswer() throws Exception {
        List<Uri> single = new CopyOnWriteArrayList<>();
        // A single-uri callback is set before the input; the photo goes to it, and the array
        // callback only gets null later.
        chrome.openFileChooser(single::add, "image/*", "");
        input("image/*");
        tap(R.id.camera);
        shoot(started(MediaStore.ACTION_IMAGE_CAPTURE, 111));
        assertUpright(answer(single, 1));
        assertEquals(0, answers.size());
        laterPageCancelled();
        assertNull(answer(answers, 1));
        assertEquals(1, single.size());
    }

    /** Robolectric's DownloadManager keeps no media type; the system stores the server's. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Replaces the shadow's lookup so the completion handler finds a media type for the
         * downloaded file.
         */
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return "application/pdf";
        }
    }

    @Test
    @Config(shadows = Downloads.class)
    public void systemDownloadIsEnqueuedAndOpenedWhenComplete() {
        // The file name comes from the Content-Disposition header, since the URL has no file name.
        MyWebChromeClient.downloadBySystem(home, "http://files.example/get?id=7",
                "attachment; filename=\"report.pdf\"", "application/pdf");
        DownloadManager manager = home.getSystemService(DownloadManager.class);
        Cursor queued = manager.query(new DownloadManager.Query());
        // The query returns the one enqueued download first.
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("report.pdf", shadowOf(request).getDestination().getLastPathSegment());
        assertEquals("http://files.example/get?id=7", shadowOf(request).getUri().toString());

        // Marking the request successful before the broadcast lets the completion handler find a
        // finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Page.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Page.idle();
        // The completed download opens in a viewer with the manager's uri, its media type and read
        // permission on the uri.
        Intent opened = shadowOf(Page.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(manager.getUriForDownloadedFile(id), opened.getData());
        assertEquals("application/pdf", opened.getType());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
