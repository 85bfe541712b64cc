// Stand-in for the Pangle ad SDK (not served by any registry): a placeholder splash ad; once the app listens it
// reports the ad shown and, 3 s later, its time over; a tap reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import stub.ads.AdPlaceholder;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) { view = AdPlaceholder.create(context, v -> { if (listener != null) listener.onAdClicked(v, 0); }); }

    public View getSplashView() { return view; }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        listener.onAdShow(view, 0);
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOver, 3000);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
