/*
 * Robolectric tests that drive ShareActivity end to end. Each test serves files from a local HTTP
 * server and starts the activity through the share module as JS would. It then runs the main
 * looper until a toast, a started Intent or a broadcast shows the outcome. Target apps are faked
 * by installing package records, and /slow URLs let a test destroy the activity while a download
 * is still held.
 */
package com.pririren.share_module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode gives real bitmap encoding and decoding, so the served PNG is a valid
 * image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Served for every .mp4 path; it is not playable video, so the tests only compare its bytes.
     */
    private static final byte[] VIDEO = "not really an mp4".getBytes();

    private Application app;
    private HttpServer server;
    private String base;
    /** Holds back answers for /slow paths until the test releases them. */
    private final Semaphore gate = new Semaphore(0);

    @Before
    public void serve() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 8 by 8 PNG, encoded once per test and served for every .png path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/slow")) {
                // Blocks the server thread until the test releases a permit, which holds the
                // response back.
                gate.acquireUninterruptibly();
            }
            // The suffix picks the body: a.png gets the PNG, v.mp4 the fake video, and anything
            // else gets none and so a 404.
            byte[] body = path.endsWith(".png") ? png.toByteArray() : path.endsWith(".mp4") ? VIDEO : null;
            // A /missing path answers 404 even with a known suffix, so missing.png fails to
            // download.
            if (path.startsWith("/missing") || body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
        // Glide keeps one process-wide instance; tearing it down keeps one test's requests and
        // caches out of the next.
        Glide.tearDown();
    }

    /** Starts ShareActivity with the intent that LocalShareModule sends. */
    private ActivityController<ShareActivity> share(String shareType, String imageUrls, String videoUrl, String content) {
        // Goes through ShareModule so the type string is parsed and the extras are set as in the
        // app.
        ShareModule module = (ShareModule) ((ReactApplication) app).getReactNativeHost()
                .getCurrentReactContext().getNativeModule("LocalShareModule");
        module.share(shareType, imageUrls, videoUrl, content, value -> { });
        // Launches the Intent the module started. Setup runs onCreate, which starts the helper,
        // and the returned controller lets a test destroy the activity later.
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Repeats until done holds and fails after 20 seconds. Each pass runs the tasks waiting on the
     * main looper, where download callbacks are posted, then sleeps so worker threads can
     * progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each call sees only newer
        // starts.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Registers a package record so that a lookup by package name finds the app installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean toastStartsWith(String prefix) {
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && text.startsWith(prefix);
    }

    @Test
    public void savesImagesToGallery() throws Exception {
        share("0", base + "a.png," + base + "b.png", "", "");
        await(() -> ShadowToast.showedToast("图片保存成功"));

        // Each saved image leaves a file under deTaiWei/image and one insert into the images media
        // store.
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "deTaiWei/image").list().length);
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).count());

        // Cleared so that the next wait cannot be met by the success toast already shown.
        ShadowToast.reset();
        // One 404 among the URLs still ends in the success toast when another image saves.
        share("0", base + "missing.png," + base + "a.png", "", "");
        await(() -> ShadowToast.showedToast("图片保存成功"));

        // Nothing saved: a 404 and a file that is no image.
        share("0", base + "missing.png," + base + "v.mp4", "", "");
        await(() -> ShadowToast.showedToast("图片保存失败"));
    }

    @Test
    public void savesVideoToGallery() throws Exception {
        share("0", "", base + "v.mp4", "");
        await(() -> ShadowToast.showedToast("视频保存成功"));

        File[] videos = new File(Environment.getExternalStorageDirectory(), "DCIM/deTaiWei/video").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("\\d+\\.mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(videos[0].toPath()));

        share("0", "", base + "missing.mp4", "");
        await(() -> toastStartsWith("视频保存失败"));
    }

    @Test
    public void sharesImagesToInstalledApps() throws Exception {
        String urls = base + "a.png," + base + "b.png";
        share("1", urls, "", "hello");
        // Without com.tencent.mm installed, running the posted tasks starts no share screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.tencent.mm");
        share("1", urls, "", "hello");
        // With com.tencent.mm installed, type 1 sends both images and the text to its ShareImgUI
        // and copies the text to the clipboard.
        Intent session = awaitStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", session.getComponent().getClassName());
        assertEquals(2, session.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("hello", session.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share("2", urls, "", "hello");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", awaitStarted().getComponent().getClassName());

        install("com.tencent.tim");
        share("3", urls, "", "");
        Intent tim = awaitStarted();
        assertEquals("com.tencent.tim", tim.getComponent().getPackageName());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", tim.getComponent().getClassName());
        assertEquals("image/*", tim.getType());
        assertEquals(2, tim.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        install("com.qzone");
        share("4", urls, "", "");
        Intent qzone = awaitStarted();
        assertEquals("com.qzonex.module.operation.ui.QZonePublishMoodActivity", qzone.getComponent().getClassName());
        assertEquals(0, qzone.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The media store refuses the first image: the share still starts.
        int next = shadowOf(app.getContentResolver()).getInsertStatements().size() + 1;
        // Writing to the URI of the next image insert throws. The id is taken as the number of
        // earlier inserts plus one, so after four inserts it is 5.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next), () -> {
                    throw new IllegalStateException("media store full");
                });
        share("3", urls, "", "");
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", awaitStarted().getComponent().getClassName());

        // The user leaves before the image has loaded.
        int sent = shadowOf(app).getBroadcastIntents().size();
        // Destroyed right after setup while the /slow.png request is still held. Once the permit
        // is released, one new broadcast marks that work done, and no share screen may start.
        share("1", base + "slow.png", "", "hello").destroy();
        gate.release(1);
        await(() -> shadowOf(app).getBroadcastIntents().size() == sent + 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharesVideoToInstalledApps() throws Exception {
        install("com.tencent.mm");
        share("1", "", base + "v.mp4", "hi");
        // A video for type 1 opens the launcher screen of com.tencent.mm, and a toast asks the
        // user to share the saved video by hand.
        assertEquals("com.tencent.mm.ui.LauncherUI", awaitStarted().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("视频已保存到相册, 请手动分享到微信"));

        install("com.tencent.mobileqq");
        share("4", "", base + "v.mp4", "");
        Intent qq = awaitStarted();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertEquals("com.tencent.mobileqq.activity.SplashActivity", qq.getComponent().getClassName());
        assertEquals("video/*", qq.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, qq.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        List<Uri> streams = qq.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream is a file URI, so its path points at the downloaded copy under
        // DCIM/deTaiWei/video.
        File video = new File(streams.get(0).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/deTaiWei/video"), video.getParentFile());
        assertTrue(video.isFile());

        // The user leaves before the video has downloaded.
        int sent = shadowOf(app).getBroadcastIntents().size();
        share("1", "", base + "slow.mp4", "hi").destroy();
        // Two permits are released, and two new broadcasts are awaited before checking that
        // nothing starts.
        gate.release(2);
        await(() -> shadowOf(app).getBroadcastIntents().size() == sent + 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
