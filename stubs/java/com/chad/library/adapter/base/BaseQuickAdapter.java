// Stand-in for BaseRecyclerViewAdapterHelper 2.x (served only from JitPack): a RecyclerView adapter that inflates a
// layout per item and hands each item to convert(), with one header slot, item/child click listeners and a simple
// load-more (the listener is asked for more when the last item is bound while enabled and idle).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = -0x111;
    private static final int IDLE = 0, LOADING = 1, END = 2;

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }

    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }

    public interface RequestLoadMoreListener { void onLoadMoreRequested(); }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadState = IDLE;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    public BaseQuickAdapter(List<T> data) { this(0, data); }

    protected abstract void convert(K helper, T item);

    protected int getDefItemViewType(int position) { return 0; }

    protected int getLayoutId(int viewType) { return mLayoutResId; }

    @Override
    public int getItemCount() { return getHeaderLayoutCount() + mData.size(); }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        return position < headers ? HEADER_VIEW : getDefItemViewType(position - headers);
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) return (K) new BaseViewHolder(mHeaderLayout);
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (mOnItemClickListener != null && position >= 0) mOnItemClickListener.onItemClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) return;
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index));
        // Load-more is asked for only when the last data item is bound, and there is no load-more
        // footer row; the library shows a load-more view.
        if (index == mData.size() - 1 && mLoadMoreEnable && mLoadMoreListener != null && mLoadState == IDLE) {
            mLoadState = LOADING;
            RequestLoadMoreListener listener = mLoadMoreListener;
            mRecyclerView.post(listener::onLoadMoreRequested);
        }
    }

    public List<T> getData() { return mData; }

    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadState = IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        int start = getHeaderLayoutCount() + mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() { return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1; }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    public OnItemClickListener getOnItemClickListener() { return mOnItemClickListener; }

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) { mOnItemChildClickListener = listener; }

    /**
     * Unlike the library, where setting this listener also turns load-more on, here
     * setEnableLoadMore(true) is needed as well.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    public void setEnableLoadMore(boolean enable) { mLoadMoreEnable = enable; }

    public void loadMoreComplete() { mLoadState = IDLE; }

    /**
     * A failure goes back to idle here, so the next bind of the last item asks again; the library
     * shows a failed state that waits for a tap.
     */
    public void loadMoreFail() { mLoadState = IDLE; }

    public void loadMoreEnd() { mLoadState = END; }

    /**
     * The gone flag is ignored; the library hides its load-more view when it is true.
     */
    public void loadMoreEnd(boolean gone) { mLoadState = END; }
}
