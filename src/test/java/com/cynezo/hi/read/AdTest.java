/*
 * Turns the backend's ad switch on, then launches the splash and a book detail, taps each
 * placeholder ad and compares the ad reports the backend recorded. It then turns ads off and
 * checks that nothing new is shown or reported. notices() rereads the backend's test state at each
 * check, and the count taken before the switch is the baseline for the four new reports. The
 * try/finally turns the switch off even when an assertion fails, so it does not stay on for later
 * tests. AppFlow.startApp() has to run first because it starts the backend that Backend.call talks
 * to.
 */
package com.cynezo.hi.read;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynezo.hi.read.ui.activity.HRBookDetailActivity;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSplashActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Job 13: with an ad on in the backend the splash (second launch) and book-detail banner show a placeholder ad and
 * report exposure and click through ad/notify; with none the splash goes home and the detail shows no banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void splashAndBookBannerAdsShowAndReport() throws IOException {
        AppFlow.startApp();
        // Reports recorded before this point are counted so that only this test's reports are
        // compared.
        int before = notices().size();
        Backend.call("POST", "stub/ad?on=1");
        try {
            // no phone permissions: the splash takes the code's fixed Pangle slot, reported under the backend's postid
            HRSplashActivity splash = launch();
            ViewGroup splashAd = splash.findViewById(R.id.fl_ad_container);
            // The ad view is added asynchronously, so the test waits for the container's first
            // child before tapping it.
            AppFlow.waitUntil(() -> splashAd.getChildCount() > 0);
            splashAd.getChildAt(0).performClick();
            // peekNextStartedActivity leaves the intent in place, so the following
            // getNextStartedActivity still returns it.
            AppFlow.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(HRMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

            // with them, the book detail takes the backend's slot (GDT)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
            ViewGroup banner = bookDetail().findViewById(R.id.fl_native_express_container);
            AppFlow.waitUntil(() -> banner.getChildCount() > 0);
            ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
            // Two exposures plus two clicks: one pair from the splash and one from the book
            // banner.
            AppFlow.waitUntil(() -> notices().size() - before == 4);
            List<String> sent = new ArrayList<>(notices().subList(before, before + 4));
            // Sorting in natural order removes any dependence on the order the reports arrived;
            // for example, every book/... entry sorts before the splash/... entries.
            sent.sort(null);
            // The splash reports carry no p field, so it prints as null; the banner's p is the
            // book id 101.
            assertEquals(List.of("book/clicked/2000/101", "book/exposure/2000/101", "splash/clicked/2000/null",
                    "splash/exposure/2000/null"), sent);
        } finally {
            Backend.call("POST", "stub/ad?on=0");
        }

        // With ads off the splash still moves on, which the wait for a started activity checks,
        // but its ad container stays empty.
        HRSplashActivity plain = launch();
        AppFlow.waitUntil(() -> shadowOf(plain).peekNextStartedActivity() != null);
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.fl_ad_container)).getChildCount());
        HRBookDetailActivity detail = bookDetail();
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.fl_native_express_container)).getChildCount());
        // No new reports: the total is still the baseline plus the four from the first half.
        assertEquals(before + 4, notices().size());
    }

    private static HRSplashActivity launch() {
        return Robolectric.buildActivity(HRSplashActivity.class, AppFlow.launcherIntent()).setup().get();
    }

    private static HRBookDetailActivity bookDetail() {
        HRBookDetailActivity detail = Robolectric.buildActivity(HRBookDetailActivity.class,
                new Intent().putExtra("book_id", "101")).setup().get();
        // Returns only once the book's title is on screen, so the detail's data has arrived before
        // callers inspect it.
        AppFlow.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_book_title)).getText().length() > 0);
        return detail;
    }

    /** The backend's ad/notify reports as from/op/postid/p. */
    private static List<String> notices() {
        try {
            List<String> out = new ArrayList<>();
            // Each ad_notify record is a JSON object that Gson reads as a Map, so a missing field
            // prints as null.
            for (Object n : (List<?>) new Gson().fromJson(Backend.call("GET", "stub/state"), Map.class).get("ad_notify")) {
                Map<?, ?> m = (Map<?, ?>) n;
                out.add(m.get("from") + "/" + m.get("op") + "/" + m.get("postid") + "/" + m.get("p"));
            }
            return out;
        } catch (IOException e) {
            // The exception is wrapped so the helper can be called inside waitUntil lambdas, which
            // cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
