package com.github.sellera.banner;

// SKELETON (lead): replaced by the bookshelf issue
public class Banner extends android.widget.FrameLayout {
    public Banner(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public void setAdapter(BaseBannerAdapter<?, ?> adapter) {}
    public void start() {}
}
