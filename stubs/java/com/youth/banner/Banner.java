// Stand-in for the youth Banner library (not served by any registry): shows its images one at a time through the
// app's ImageLoader, moving on every delay time while auto play is on; a tap reports the shown position. It draws
// no indicator and no page animation, so the style, gravity and animation settings change nothing.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.Collections;
import java.util.List;

public class Banner extends FrameLayout {
    private List<?> images = Collections.emptyList();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int position;
    private ImageView imageView;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) { super(context, attrs); }

    public Banner setBannerStyle(int style) { return this; }

    public Banner setIndicatorGravity(int gravity) { return this; }

    public Banner setBannerAnimation(Transformer transformer) { return this; }

    public Banner setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; return this; }

    public Banner setImages(List<?> images) { this.images = images; return this; }

    public Banner isAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; return this; }

    public Banner setDelayTime(int delayTime) { this.delayTime = delayTime; return this; }

    public Banner setOnBannerListener(OnBannerListener listener) { this.listener = listener; return this; }

    public Banner start() {
        stopAutoPlay();
        removeAllViews();
        if (images.isEmpty()) return this;
        imageView = imageLoader.createImageView(getContext());
        imageView.setOnClickListener(v -> { if (listener != null) listener.OnBannerClick(position); });
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        show(0);
        if (autoPlay && images.size() > 1) postDelayed(next, delayTime);
        return this;
    }

    public void stopAutoPlay() { removeCallbacks(next); }

    private void show(int position) {
        this.position = position % images.size();
        imageLoader.displayImage(getContext(), images.get(this.position), imageView);
    }
}
