/*
 * Drives UpdateService end to end against StoreServer. setUp builds a random 50000-byte old APK, a
 * new APK that differs from it by one bit, and a bsdiff patch between them, and points the
 * installed package's sourceDir at the old file. update starts the service with the download URL,
 * the patch flag and both MD5s, keeps notification 1234, and pumps until the service has cleared
 * its notifications. The tests then check the file at Settings.UPDATE_APK_PATH and the install
 * activity that was started.
 */
package com.xc.market;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xc.market.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import standin.StoreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StoreServer server;
    private ShadowApplication app;
    /**
     * setUp seeds the fill with Random(1), so these bytes and their MD5 are the same on every run.
     */
    private byte[] oldApk = new byte[50000];
    private byte[] newApk;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(folder.getRoot());
        app = shadowOf(RuntimeEnvironment.getApplication());
        new Random(1).nextBytes(oldApk);
        newApk = oldApk.clone();
        // Flipping one bit at offset 100 keeps the patch small while still making the two MD5s
        // differ.
        newApk[100] ^= 1;
        File installed = write("installed.apk", oldApk);
        File newFile = write("new.apk", newApk);
        // Needs a bsdiff executable on the PATH. waitFor blocks until update.patch is written, so
        // the server can serve it by the time a test starts.
        new ProcessBuilder("bsdiff", installed.getPath(), newFile.getPath(), new File(folder.getRoot(), "update.patch").getPath())
                .inheritIO().start().waitFor();
        // The service is expected to find the installed APK through sourceDir of com.xc.market, so
        // a patch is merged against installed.apk.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.xc.market").applicationInfo.sourceDir = installed.getPath();
        // Both output files sit at fixed paths outside the temporary folder, so leftovers from an
        // earlier test are deleted first. The existence check in the rejected-patch test depends
        // on this.
        new File(Settings.UPDATE_APK_PATH).delete();
        new File(Settings.PATCH_PATH).delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        // A BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading
        // zeros, so the result is always 32 lowercase hex characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** Starts the service as a caller would and waits for the download to end. */
    private Notification update(String file, boolean patch, String oldMd5) throws Exception {
        // NewMd5Code is always the new APK's MD5. OldMd5Code is chosen per test to match
        // installed.apk or not, and an empty one goes with a whole-APK download.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("ApkUpdateUrl", server.url() + file)
                .putExtra("ApkUpdateType", patch)
                .putExtra("OldMd5Code", oldMd5)
                .putExtra("NewMd5Code", md5(newApk));
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Taken right after the start and before pumping, because the wait below ends only once
        // the notification has been cancelled.
        Notification notification = shadowOf(nm).getNotification(1234);
        // The test treats an empty notification list as the end of the download, with the
        // 10-second default limit.
        TestSupport.pump(() -> shadowOf(nm).size() == 0);
        return notification;
    }

    @Test
    public void wholeApkIsDownloadedWithProgressAndInstalled() throws Exception {
        server.lastByteDelay = 500; // a slow end of the download still installs once, after the file is written
        Notification notification = update("new.apk", false, "");
        // The test relies on the Notification fetched before the download having been updated in
        // place to 100%. Its contentView is inflated into a throwaway FrameLayout to read
        // tv_progress.
        TextView progress = notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.tv_progress);
        assertEquals("已下载...100%", progress.getText().toString());
        assertArrayEquals(newApk, Files.readAllBytes(new File(Settings.UPDATE_APK_PATH).toPath()));
        Intent install = app.getNextStartedActivity();
        assertEquals(Settings.UPDATE_APK_PATH, install.getData().getPath());
        // Null here means the install intent was started only once.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void patchIsCheckedMergedAndInstalled() throws Exception {
        // md5(oldApk) matches installed.apk, so the patch is expected to be merged into exactly
        // the new APK's bytes.
        update("update.patch", true, md5(oldApk));
        assertArrayEquals(newApk, Files.readAllBytes(new File(Settings.UPDATE_APK_PATH).toPath()));
        assertEquals(Settings.UPDATE_APK_PATH, app.getNextStartedActivity().getData().getPath());
    }

    @Test
    public void patchForAnotherInstalledApkIsNotMerged() throws Exception {
        // Passing the new APK's MD5 as the old one disagrees with installed.apk, so nothing should
        // be merged, written or installed.
        update("update.patch", true, md5(newApk));
        assertFalse(new File(Settings.UPDATE_APK_PATH).exists());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void restartWithoutIntentDownloadsNothing() {
        // A restarted service can be handed a null intent. The service is expected to start no
        // download, seen here as no notification at all.
        Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
