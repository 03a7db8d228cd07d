/*
 * Starts MainActivity with a launcher-style intent under Robolectric and prints the URL its
 * WebView loaded last, asserting nothing.
 */
package com.xc.market;

import android.content.Intent;
import android.webkit.WebView;

import com.xc.market.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the phone. Starts MainActivity as Android starts a launcher and
 * prints what the screen holds. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        // Same action and category Android uses to open an app from the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so onCreate has already loaded the home URL when
        // get returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        System.out.println("MainActivity shows " + shadowOf(webView).getLastLoadedUrl());
    }
}
