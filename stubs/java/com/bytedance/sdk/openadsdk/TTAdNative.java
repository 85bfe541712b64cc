// Stand-in for the Pangle ad SDK (not served by any registry): every load hands the listener a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) { listener.onSplashAdLoad(new TTSplashAd(context)); }

    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) { listener.onBannerAdLoad(new TTBannerAd(context)); }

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
