/*
 * Robolectric tests for MainActivity's portal: each test builds a fresh activity, takes the
 * WebViewClient it installed and calls it as the WebView would. Each simulated link click must end
 * in its effect: a reloaded URL marked from=app, a downloaded and installed APK, a view intent, or
 * a scan whose result is loaded. StoreServer serves files from a temporary folder for the download
 * test, and TestSupport.pump is called before checking results.
 */
package com.xc.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.client.android.Intents;
import com.xc.market.http.AppStoreWebViewClient;
import com.xc.market.ui.activity.CaptureAnyOrientationActivity;
import com.xc.market.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StoreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // setup reaches resumed, so the home page load and EventBus registration have already
        // happened.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        // onDestroy runs here and unregisters from EventBus, so activities from earlier tests do
        // not receive later events.
        controller.destroy();
    }

    private void click(String url) throws InterruptedException {
        // Called directly as the WebView would for a tapped link; the return value is ignored
        // since only effects are checked.
        client.shouldOverrideUrlLoading(webView, url);
        TestSupport.pump(() -> true);
    }

    @Test
    public void showsTheHomePageAndLoadsPortalLinksFromTheApp() throws Exception {
        assertTrue(client instanceof AppStoreWebViewClient);
        assertEquals(MainActivity.HOME_URL, shadowOf(webView).getLastLoadedUrl());
        click("http://host/a.html");
        // With no query string the marker is appended after a question mark.
        assertEquals("http://host/a.html?from=app", shadowOf(webView).getLastLoadedUrl());
        click("http://host/list?x=1");
        // With an existing query it is appended after an ampersand, keeping x=1.
        assertEquals("http://host/list?x=1&from=app", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadsAndInstallsApks() throws Exception {
        // 70000 bytes of value 7; any fixed content works since the installed file is compared
        // byte for byte.
        byte[] apk = new byte[70000];
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(folder.getRoot(), "demo.apk").toPath(), apk);
        StoreServer server = TestSupport.server(folder.getRoot());
        ShadowActivity shadow = shadowOf(activity);
        // One link carries download=true and one does not; both must end in an installer start.
        for (String link : new String[]{"demo.apk?download=true&apkName=one", "demo.apk?apkName=two"}) {
            click(server.url() + link);
            Intent[] started = new Intent[1];
            // The download finishes later, so this waits until a started activity is recorded; the
            // array lets the lambda store it.
            TestSupport.pump(() -> (started[0] = shadow.getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
        }
        server.stop();
    }

    @Test
    public void opensLocalAppsAndScansCodes() throws Exception {
        // A non-http scheme must reach ACTION_VIEW with the URI unchanged.
        click("xcapp://open?apkName=demo");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("xcapp://open?apkName=demo"), view.getData());

        click("http://host/open-two-dimension-code-scan");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureAnyOrientationActivity.class.getName(), scan.getComponent().getClassName());
        // Simulates the scanner returning text; onActivityResult loads it into the WebView.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://host/b.html"));
        assertEquals("http://host/b.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homePageNotFinishedIn10sOrFailedShowsTheFailure() throws Exception {
        // loaded starts and finishes the home page in time, so it must not report anything.
        AppStoreWebViewClient loaded = new AppStoreWebViewClient();
        loaded.onPageStarted(webView, MainActivity.HOME_URL, null);
        // The activity's own client starts the page but never finishes it, so its 10 second limit
        // has to fire.
        client.onPageStarted(webView, MainActivity.HOME_URL, null);
        loaded.onPageFinished(webView, MainActivity.HOME_URL);
        AppStoreWebViewClient failed = new AppStoreWebViewClient();
        failed.onPageStarted(webView, MainActivity.HOME_URL, null);
        // failed gets a host lookup error before finishing, which must also be reported.
        failed.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", MainActivity.HOME_URL);
        failed.onPageFinished(webView, MainActivity.HOME_URL);
        // Waits past 10 seconds, then pumps; two toasts mean the timeout and the error each
        // reported once.
        Thread.sleep(10500);
        TestSupport.pump(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
