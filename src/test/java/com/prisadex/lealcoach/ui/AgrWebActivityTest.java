/*
 * Taps the terms link on the login screen and follows the started intent into AgrWebActivity. It
 * then checks that the WebView was given a loopback address and that the page fetched directly
 * from it contains the agreement title.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's terms link opens the agreement page, served by the server.
 */
@RunWith(AppTestRunner.class)
public class AgrWebActivityTest {

    @Test
    public void termsLinkLoadsTheAgreementFromTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_web).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AgrWebActivity.class.getName(), next.getComponent().getClassName());

        AgrWebActivity web = Robolectric.buildActivity(AgrWebActivity.class, next).setup().get();
        // Robolectric's WebView renders nothing, so the shadow's last loaded URL is what can be
        // checked.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:"));
        // The \A delimiter makes Scanner return the whole body as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("教练端用户协议"));
        }
    }
}
