/*
 * Walks from a fresh launch to the home screen and through its tabs. At each step it waits until a
 * known backend text is on screen, then prints that screen's visible text and renders it to a PNG.
 * texts() is the shared probe: it flattens every visible TextView of a view tree into one string,
 * and the other tests reuse it for their checks. show() lays the window out at a fixed 1080×1920
 * before drawing, so every screenshot has the same size. The second half relaunches the splash and
 * follows the returning-user path to a new home activity.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's host: launches HRSplashActivity as the launcher does and follows the app's own flow to the
 * home screen (a first launch choosing a preference, then a second launch through the splash-ad path),
 * printing what each screen shows and saving screenshots in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws IOException {
        HRMainActivity home = AppFlow.startApp();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        // The bottom navigation holds four tabs; the loop below visits three of them.
        assertEquals(4, tabs.getMenu().size());
        AppFlow.waitUntil(() -> texts(home.getWindow().getDecorView()).contains("The Lantern Keeper"));
        show("home (first launch)", home);
        // each tab with the backend's first data: channels, topics, the tourist's account
        String[] tabNames = {"store", "discover", "mine"};
        // tabNames, shown and tabIds are parallel arrays indexed by i; each expected text comes
        // from the backend's first data for that tab.
        String[] shown = {"男生", "A lantern that shows the roads of the dead", "游客"};
        int[] tabIds = {R.id.navigation_index2, R.id.navigation_index3, R.id.navigation_index4};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.setSelectedItemId(tabIds[i]);
            // Copied into a local because the lambda needs an effectively final value, which the
            // loop counter i is not.
            String text = shown[i];
            AppFlow.waitUntil(() -> texts(home.getWindow().getDecorView()).contains(text));
            show("home, " + tabNames[i] + " tab", home);
            // On the store tab a guide is the last child of lyt_root; five clicks must remove it,
            // which the null parent confirms.
            if (i == 0) {
                ViewGroup root = home.findViewById(R.id.lyt_root);
                View guide = root.getChildAt(root.getChildCount() - 1);
                for (int page = 0; page < 5; page++) {
                    guide.performClick();
                }
                assertEquals(null, guide.getParent());
                show("home, store tab after the guide", home);
            }
        }

        HRSplashActivity splash = Robolectric.buildActivity(HRSplashActivity.class, AppFlow.launcherIntent()).setup().get();
        show("splash (second launch)", splash);
        // A second launch has no preference screen: the splash starts the next activity by itself,
        // and the test waits for that.
        AppFlow.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HRMainActivity.class.getName(), next.getComponent().getClassName());
        HRMainActivity again = Robolectric.buildActivity(HRMainActivity.class, next).setup().get();
        AppFlow.waitUntil(() -> !texts(again.getWindow().getDecorView()).isEmpty());
        show("home (second launch)", again);
        assertTrue(texts(again.getWindow().getDecorView()).length() > 0);
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + texts(root));
        // Exact measure specs force a 1080×1920 layout, so the view's bounds match the bitmap
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Each run of non-word characters becomes one underscore; for example, "home, store tab"
        // gives home_store_tab.png.
        File file = new File("target/screens/" + name.replaceAll("\\W+", "_") + ".png");
        // Creates target/screens on first use; the FileOutputStream below would fail without the
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE contributes nothing, and neither do its children, because the
        // recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by " | ", so a tree with the texts A and B gives "A
            // | B | "; tests match on that separator.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, so texts appear in the order of the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
