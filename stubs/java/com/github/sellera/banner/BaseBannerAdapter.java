// Stand-in for the sellera banner library (not served by any registry): the adapter a Banner pages through; it
// inflates its layout for a page, hands the page's item to convert() and reports a tap on the page to the listener.
package com.github.sellera.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, K extends BaseViewHolder> {
    public interface OnItemClickListener { void onItemClick(BaseBannerAdapter<?, ?> adapter, View view, int position); }

    private final int mLayoutResId;
    private final List<T> mData;
    private OnItemClickListener mListener;

    public BaseBannerAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public T getItem(int position) { return mData.get(position); }

    public void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }

    int getCount() { return mData.size(); }

    @SuppressWarnings("unchecked")
    View createView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        convert((K) new BaseViewHolder(view), mData.get(position));
        view.setOnClickListener(v -> { if (mListener != null) mListener.onItemClick(this, v, position); });
        return view;
    }
}
