// Stand-in for the sellera banner library (not served by any registry; its R.java and animation/BaseAnimation.java
// sit beside this file): shows its adapter's pages one at a time, moving to the next every 3 s once started; a tap
// on a page goes to the adapter's item click listener. No indicator, no page animation, no xml attributes.
package com.github.sellera.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private static final int INTERVAL = 3000;
    private BaseBannerAdapter<?, ?> adapter;
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(BaseBannerAdapter<?, ?> adapter) {
        this.adapter = adapter;
        show(0);
    }

    public void start() {
        removeCallbacks(next);
        if (adapter != null && adapter.getCount() > 1) postDelayed(next, INTERVAL);
    }

    private void show(int position) {
        removeAllViews();
        if (adapter.getCount() == 0) return;
        this.position = position % adapter.getCount();
        addView(adapter.createView(this, this.position));
    }
}
