package com.github.sellera.banner;

import java.util.List;

// SKELETON (lead): replaced by the bookshelf issue
public abstract class BaseBannerAdapter<T, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {
    public BaseBannerAdapter(int layoutResId, List<T> data) { super(layoutResId, data); }
}
