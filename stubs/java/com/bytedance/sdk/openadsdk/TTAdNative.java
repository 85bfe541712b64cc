// Stand-in for the Pangle ad SDK (not served by any registry): every load hands the listener a placeholder ad, like a
// real load after the call returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) { this.context = context; }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) { handler.post(() -> listener.onSplashAdLoad(new TTSplashAd(context))); }

    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) { handler.post(() -> listener.onBannerAdLoad(new TTBannerAd(context))); }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }
}
