package com.github.sellera.banner;

// SKELETON (lead): replaced by the bookshelf issue
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    public BaseViewHolder(android.view.View view) { super(view); }
}
