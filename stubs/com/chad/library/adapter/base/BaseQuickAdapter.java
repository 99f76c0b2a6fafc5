/*
 * A stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base),
 * in stubs/: the library is not served here, so only what the app calls is written.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T: every item gets its own copy of one item layout and is
 * bound through convert. Taps on an item or on a child registered with
 * BaseViewHolder.addOnClickListener are reported with the item's position. With a
 * RequestLoadMoreListener set, binding the last item asks for more once; loadMoreComplete allows
 * the next request and loadMoreEnd stops them until new data is set.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final long LOAD_ANIMATION_DURATION = 300;

    private final int layoutResId;
    private List<T> data = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener requestLoadMoreListener;
    private RecyclerView recyclerView;

    private boolean loadingMore;                //已请求更多,等待loadMoreComplete
    private boolean loadMoreEnd;                //没有更多数据
    private boolean loadAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    /**
     * Shows the given list itself (not a copy), so later changes to it show after a notify call.
     * New data starts paging over.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        loadMoreEnd = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /** Items fade in the first time they are shown. */
    public void openLoadAnimation() {
        loadAnimation = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        requestLoadMoreListener = listener;
    }

    /** The requested page has arrived: the next time the last item is shown, more is asked for. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * There is no more data: no further requests until setNewData. This stand-in shows no
     * "no more" footer, so gone changes nothing.
     */
    public void loadMoreEnd(boolean gone) {
        loadingMore = false;
        loadMoreEnd = true;
    }

    @Override
    public int getItemCount() {
        // Counts only the data, whereas the library's adapter also counts header, footer and
        // load-more views; with a load-more listener set and data present, the library reports one
        // item more than this stub until loadMoreEnd(true).
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                // Reports the layout position as is; the library subtracts its header count first,
                // which changes nothing here because this stub has no headers.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
        if (loadAnimation && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // An animator of its own, so the RecyclerView's item animations cannot cancel it halfway.
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f)
                    .setDuration(LOAD_ANIMATION_DURATION).start();
        }
        if (position == data.size() - 1) {
            requestLoadMore();
        }
    }

    void dispatchItemChildClick(View view, int position) {
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    /**
     * Asks the listener for more after the current layout pass, since the answer may change the
     * data while the RecyclerView is still laying out.
     */
    private void requestLoadMore() {
        if (requestLoadMoreListener == null || loadingMore || loadMoreEnd) {
            return;
        }
        loadingMore = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // setNewData or loadMoreEnd in the meantime withdraws the request.
                if (requestLoadMoreListener != null && loadingMore) {
                    requestLoadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            request.run();
        }
    }
}
