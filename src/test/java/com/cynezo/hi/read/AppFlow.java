package com.cynezo.hi.read;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRSplashActivity;

import org.robolectric.Robolectric;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Test helper: drives the app from its launcher start, with the backend stand-in running. */
public final class AppFlow {
    private AppFlow() {}

    /** RxJava tasks running now on any thread, so a wait can tell that a background load has ended. */
    static final AtomicInteger RUNNING_TASKS = new AtomicInteger();

    /**
     * Runs the main looper until cond holds, moving its clock on with real time so that delayed posts fire;
     * network answers arrive on other threads meanwhile.
     */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cynezo.hi.read", HRSplashActivity.class.getName());
    }

    /** First launch as the launcher starts it: a tourist is signed in, the man preference is picked. */
    public static HRMainActivity startApp() {
        Backend.start();
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            RUNNING_TASKS.incrementAndGet();
            try {
                task.run();
            } finally {
                RUNNING_TASKS.decrementAndGet();
            }
        });
        HRSplashActivity splash = Robolectric.buildActivity(HRSplashActivity.class, launcherIntent()).setup().get();
        waitUntil(() -> splash.findViewById(R.id.lyt_select_channel).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.img_man).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HRMainActivity.class, next).setup().get();
    }
}
