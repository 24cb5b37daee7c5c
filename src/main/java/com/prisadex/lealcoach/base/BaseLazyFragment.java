/*
 * Defers a subclass's initData until its view exists and it has been made visible, then runs it
 * once. onCreateView inflates getLayoutId, calls initView, then tries to load.
 * setUserVisibleHint(true), as sent by ViewPager, records visibility and tries again. Whichever of
 * the two comes second triggers initData.
 */
package com.prisadex.lealcoach.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisadex.lealcoach.log.LLog;

/**
 * 懒加载Fragment
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * 是否可见  默认不可见
     */
    private boolean isVisible     = false;
    /**
     * 是否初始化view
     */
    private boolean isInitView    = false;
    /**
     * 是否是第一次加载view
     */
    private boolean isFirstLoad   = true;
    /**
     * Root of the inflated layout; findViewById searches only inside it.
     */
    private View convertView;
    /**
     * Recreated on each onCreateView, so cached views never come from an earlier layout.
     */
    private SparseArray<View> mViews;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LLog.d("   " + this.getClass().getSimpleName());
        // 加载布局
        convertView = inflater.inflate(getLayoutId(), container, false);
        mViews = new SparseArray<>();
        // 绑定控件
        initView();
        isInitView = true;
        /**初始化的时候去加载数据**/
        lazyLoadData();
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LLog.d("   " + this.getClass().getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LLog.d("context   " + this.getClass().getSimpleName());

    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LLog.d("isVisibleToUser " + isVisibleToUser + "   " + this.getClass().getSimpleName());
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 视图是否加载完毕
     * 视图是否可见
     * 数据是否是第一次加载
     */
    private void lazyLoadData() {
        if (isFirstLoad) {
            LLog.d("第一次加载  isInitView  " + isInitView + "  isVisible  " + isVisible + "   " + this.getClass().getSimpleName());
        } else {
            LLog.d("不是第一次加载 isInitView  " + isInitView + "  isVisible  " + isVisible + "   " + this.getClass().getSimpleName());
        }
        // All three conditions must hold: this is the first load, the fragment is visible and the
        // view is built. Without a setUserVisibleHint(true) call, isVisible stays false and
        // initData never runs. isFirstLoad is never reset, so a recreated view does not load
        // again.
        if (!isFirstLoad || !isVisible || !isInitView) {
            LLog.d("不加载   " + this.getClass().getSimpleName());
            return;
        }
        LLog.d("完成数据第一次加载   " + this.getClass().getSimpleName());

        initData();
        isFirstLoad = false;
    }


    /**
     * Caches each lookup by id in mViews and returns null before onCreateView. The cast to E is
     * unchecked, so a wrong target type fails at the call site.
     */
    protected <E extends View> E findViewById(int viewId) {
        if (null != convertView) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (E) view;
        } else {
            return null;
        }
    }
}
