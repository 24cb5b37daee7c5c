/*
 * Extends RecyclerView with a header row whose height follows a downward drag and a footer row
 * whose text reports load-more state. setAdapter wraps the caller's adapter in WrapAdapter, which
 * adds two rows and shifts every inner position by one. The observer shifts the inner adapter's
 * change notifications the same way. A release with the header pulled past refreshHeight calls
 * onRefresh, and an idle scroll that reaches the end calls onLoadMore. The caller must end these
 * with refreshComplete, loadMoreComplete or setNoMore, because the refreshing and loadingMore
 * flags block new requests until then.
 */
package com.prisadex.lealcoach.view.recyclerviewrefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView with a pull-to-refresh header at adapter position 0 and a load-more footer after
 * the last item. setAdapter wraps the given adapter, so its rows sit at positions 1..n and click
 * positions must be reduced by 1.
 */
public class PulltorefreshRecyclerView extends RecyclerView {
    /**
     * Negative view types mark the header and footer rows, so they must not clash with any view
     * type the inner adapter returns.
     */
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    /**
     * Finger movement is divided by this before it changes the header height. For example, a 100
     * px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final TextView headerView;
    private final TextView footerView;
    private final int refreshHeight;
    private final int footerHeight;
    /**
     * Stays true from the onRefresh call until refreshComplete. While it is true, dragging no
     * longer resizes the header and load-more is not started.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * While true, onScrollStateChanged starts no load-more. It is cleared by setNoMore(false),
     * which refreshComplete also calls.
     */
    private boolean noMore;
    /**
     * -1 means no gesture is being tracked. onTouchEvent then takes the next event's raw Y as the
     * starting point.
     */
    private float lastY = -1;
    private LoadingListener loadingListener;
    private Adapter innerAdapter;

    /** Forwards the inner adapter's notifications, shifted past the header. */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // getAdapter() returns the WrapAdapter, so a full change needs no position shift.
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // +1 skips the header row: inner item 0 is wrapper position 1.
            getAdapter().notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            getAdapter().notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are forwarded one item at a time, each shifted past the header. For example, a
            // move from 2 to 5 with a count of 2 becomes 3→6 and 4→7.
            for (int i = 0; i < itemCount; i++) {
                getAdapter().notifyItemMoved(fromPosition + 1 + i, toPosition + 1 + i);
            }
        }
    };

    public PulltorefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px. At density 3, refreshHeight is 180 px and footerHeight is 144 px.
        refreshHeight = (int) (60 * density);
        footerHeight = (int) (48 * density);
        headerView = makeTextView(context, "下拉刷新");
        footerView = makeTextView(context, "");
        // The header starts collapsed and grows only while the user drags.
        setHeight(headerView, 0);
        // The footer keeps its height, so its text changes in place at the end of the list.
        setHeight(footerView, footerHeight);
    }

    private static TextView makeTextView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setTextSize(14);
        view.setText(text);
        // The 0 height is a placeholder; setHeight needs these params to exist before it can
        // change them.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    private static void setHeight(TextView view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old inner adapter's changes from reaching the new wrapper.
        // adapter must be non-null, and each call creates a new WrapAdapter.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(observer);
        super.setAdapter(new WrapAdapter());
    }

    /** Ends a refresh, and any load-more in progress; load-more is allowed again. */
    public void refreshComplete() {
        refreshing = false;
        headerView.setText("下拉刷新");
        setHeight(headerView, 0);
        // Also clears loadingMore and blanks the footer, so the refreshed list can load more
        // again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // noMore is kept, so if setNoMore(true) came during the load, the end-of-list text stays
        // instead of going blank.
        showFooter(noMore ? "没有更多了" : null);
    }

    /** true shows the end-of-list text and stops load-more; false blanks it and allows it. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        showFooter(noMore ? "没有更多了" : null);
    }

    /** null blanks the footer. */
    private void showFooter(String text) {
        footerView.setText(text == null ? "" : text);
    }

    /** The header is laid out at the top (a 0-height view does not count as visible to the layout manager). */
    private boolean isOnTop() {
        // True only while the header is attached and its top edge has not scrolled above the
        // list's top padding.
        return headerView.getParent() != null && headerView.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A MOVE can arrive here without a DOWN being seen first, so the first event seeds lastY
        // to avoid a jump.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop() && !refreshing && loadingListener != null) {
                    // For example, a header at 0 dragged down 30 px grows to 15 px. Upward drags
                    // shrink it, but never below 0.
                    int height = Math.max(0, headerView.getLayoutParams().height + (int) (dy / DRAG_RATE));
                    setHeight(headerView, height);
                    if (height > 0) {
                        // The drag pulls the header instead of scrolling the list.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On release, a header taller than refreshHeight starts a refresh and is held at
                // refreshHeight; a shorter one snaps closed. At density 3, a 200 px header
                // refreshes and a 150 px header collapses.
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    if (headerView.getLayoutParams().height > refreshHeight && loadingListener != null) {
                        refreshing = true;
                        setHeight(headerView, refreshHeight);
                        headerView.setText("正在刷新...");
                        loadingListener.onRefresh();
                    } else {
                        setHeight(headerView, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only from an idle scroll, with both a listener and an adapter set, and
        // while no request or end-of-list state is active.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || innerAdapter == null
                || loadingMore || noMore || refreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // Only a LinearLayoutManager or a subclass of it can report the last visible position
        // here; any other layout manager gets no load-more.
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The last inner item (or the footer after it) is on screen.
        if (last >= innerAdapter.getItemCount()) {
            // For example, with 10 inner items the wrapper rows are 0..11, so a last position of
            // 10 or more means inner item 9 or the footer is on screen.
            loadingMore = true;
            showFooter("正在加载...");
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Holder for the header and footer rows, which use this class's own two TextViews instead of
     * inflated views.
     */
    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(TextView view) {
            super(view);
        }
    }

    /** Header + the inner adapter's items + footer. */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The two extra rows are the header and footer, so an empty inner adapter still gives
            // 2 rows.
            return innerAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // With no inner items, position 1 is the footer.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return innerAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Hands back the same headerView instance every time rather than building a new
                // view.
                return new SimpleHolder(headerView);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footerView);
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer have nothing to bind, because their text is set directly on
            // the views.
            if (position > 0 && position < getItemCount() - 1) {
                innerAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0 && position < getItemCount() - 1) {
                innerAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }
}
