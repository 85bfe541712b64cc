// Stand-in for the GDT ad SDK (not served by any registry): shows a placeholder splash ad in the container at once,
// reports it presented and exposed, ticks each second for 3 s, then reports it dismissed; a tap reports a click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import stub.ads.AdPlaceholder;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        container.addView(AdPlaceholder.create(activity, v -> listener.onADClicked()), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
        tick(3000);
    }

    private void tick(long millisLeft) {
        if (millisLeft <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisLeft);
        handler.postDelayed(() -> tick(millisLeft - 1000), 1000);
    }
}
