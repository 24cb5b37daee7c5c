/*
 * Lists the coach's orders in a pull-to-refresh list and picks one of two endpoints by the coach
 * style stored in preferences. "pcoach" loads MyOrder pages into data, "scoach" loads OrderInfo
 * pages into dataSchool, and any other style loads nothing. Every load path shares mPage: refresh,
 * becoming visible and the "uporder" EventBus event reset it to 1, load-more increments it, and a
 * failed page rolls it back. Page 1 replaces the list and later pages append to it, while a page
 * with fewer than ten items turns off load-more. Both lists and coachType go to one OrderAdapter.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.OrderAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.base.BaseFragment;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.MyOrder;
import com.prisadex.lealcoach.bean.OrderInfo;
import com.prisadex.lealcoach.bean.eventbus.UpDateEvent;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.ui.OrderDetailActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.recyclerviewrefresh.PulltorefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单列表fragment，按教练类型加载私教或驾校订单
 */

public class AllOrderFragment extends BaseFragment {

    private PulltorefreshRecyclerView lvOrder;
    private OrderAdapter adapter;

    /**
     * Current page, starting at 1. Page 1 clears the list before adding, and onFailure lowers the
     * page again so that a retried load-more asks for the same page.
     */
    private int mPage = 1;
    /**
     * Both lists are created once and never reassigned; they are only cleared and appended to, and
     * OrderAdapter is handed these same objects.
     */
    private List<MyOrder.DataBean> data = new ArrayList<>();
    private List<OrderInfo.DataBean> dataSchool = new ArrayList<>();

    private CoachInfo coachInfo;
    /**
     * Read in onCreateView. It stays null when no coachInfo is stored, and then none of the loader
     * branches runs.
     */
    private String coachType;

    public static AllOrderFragment newInstance() {
        return new AllOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        // onCreateView can run again when the view is recreated while the fragment lives, so
        // registration is checked first. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if (coachInfo != null) {
            coachType = coachInfo.getCoachStyle();
        }
        initView(view);
        if ("pcoach".equals(coachType)) {
            initData();
        } else if ("scoach".equals(coachType)) {

            initCoachData();
        }
        return view;
    }

    private void initCoachData() {
        // Re-reads coachInfo from preferences before each request instead of using the field set
        // in onCreateView.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        RetrofitHelper.getInstance(getContext())
                .getApi()
                .getOrder(coachInfo.getId(),
                        mPage,
                        "c2V0NTma8+I=",
                        0)
                .enqueue(new Callback<OrderInfo>() {
                    @Override
                    public void onResponse(Call<OrderInfo> call, Response<OrderInfo> response) {
                        // Callbacks can arrive after the fragment is detached, so the activity is
                        // checked before the progress dialog is closed. The cast requires the host
                        // to be a BaseActivity.
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }
                        OrderInfo body = response.body();
                        if (body != null && "2000".equals(body.getResult())) {
                            lvOrder.refreshComplete();
                            List<OrderInfo.DataBean> data = body.getData();
                            if (data != null && data.size() > 0) {
                                // Ten items count as a full page. For example, 7 items on page 3
                                // are shown and load-more then stops.
                                if (data.size() < 10) lvOrder.setNoMore(true);
                                updateSchoolView(data);
                            } else {
                                // An empty page stops load-more. Only on page 1 does it also empty
                                // the list, so a later empty page keeps what is already loaded.
                                lvOrder.setNoMore(true);
                                if (mPage == 1) {
                                    dataSchool.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A missing body or any other result code goes through onFailure, so
                            // the dialog close, the page rollback and the toast are shared. t is
                            // null on this path.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderInfo> call, Throwable t) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }
                        lvOrder.refreshComplete();
                        // Undoes the increment made by onLoadMore. A failed request for page 3
                        // leaves mPage at 2, so the next load-more asks for page 3 again; page 1
                        // is never lowered.
                        if (mPage > 1) mPage--;
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        RetrofitHelper.getInstance(getContext())
                .getApi()
                .myOrder(coachInfo.getId(), "c2V0NTma8+I=", mPage, 0)
                .enqueue(new Callback<MyOrder>() {
                    @Override
                    public void onResponse(Call<MyOrder> call, Response<MyOrder> response) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }
                        MyOrder body = response.body();
                        // Here the result code is compared as an int, while OrderInfo's result is
                        // compared as the string "2000".
                        if (body != null && 2000 == (body.getResultCode())) {
                            lvOrder.refreshComplete();
                            List<MyOrder.DataBean> data = body.getData();
                            if (data != null && data.size() > 0) {
                                if (data.size() < 10) lvOrder.setNoMore(true);
                                updateView(data);
                            } else {
                                lvOrder.setNoMore(true);
                                if (mPage == 1) {
                                    // Qualified with AllOrderFragment.this because the local data
                                    // declared above shadows the field.
                                    AllOrderFragment.this.data.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyOrder> call, Throwable t) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }
                        lvOrder.refreshComplete();
                        if (mPage > 1) mPage--;
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Replaces the list on page 1, or appends on later pages, then refreshes the adapter. initData
     * calls it only with a non-empty list, so the else branch repeats what initData already does
     * for an empty response.
     */
    private void updateView(List<MyOrder.DataBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            if (mPage == 1) {
                this.data.clear();
            }
            this.data.addAll(beanList);
            adapter.notifyDataSetChanged();
        } else {
            lvOrder.setNoMore(true);
            if (mPage == 1) {
                this.data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same page logic as updateView, applied to dataSchool for the "scoach" style.
     */
    private void updateSchoolView(List<OrderInfo.DataBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            if (mPage == 1) {
                this.dataSchool.clear();
            }
            this.dataSchool.addAll(beanList);
            adapter.notifyDataSetChanged();
        } else {
            lvOrder.setNoMore(true);
            if (mPage == 1) {
                this.dataSchool.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        lvOrder = (PulltorefreshRecyclerView) view.findViewById(R.id.lv_my_order);

        lvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        // One adapter serves both styles and receives both lists and coachType.
        adapter = new OrderAdapter(getContext(), data, dataSchool, coachType, new OrderAdapter.MyItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // position 0 为下拉刷新头部
                if (position > 0) {
                    // Item positions are offset by one for the header, so position 1 maps to index
                    // 0 of the list for the current style.
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    if ("pcoach".equals(coachType)) {
                        // A "pcoach" order passes only its id. A "scoach" order passes the whole
                        // bean, which is Serializable.
                        intent.putExtra("orderId", data.get(position - 1).getId());
                    } else if ("scoach".equals(coachType)) {
                        intent.putExtra("order", dataSchool.get(position - 1));
                    }
                    startActivity(intent);
                }
            }
        });
        lvOrder.setAdapter(adapter);
        lvOrder.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and that page's response replaces the list.
                mPage = 1;
                if ("pcoach".equals(coachType)) {
                    initData();
                } else if ("scoach".equals(coachType)) {
                    initCoachData();
                }
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request is sent; onFailure reverts it.
                mPage = mPage + 1;
                if ("pcoach".equals(coachType)) {
                    initData();
                } else if ("scoach".equals(coachType)) {
                    initCoachData();
                }
            }
        });
    }

    /**
     * Each time the page becomes visible it reloads page 1 behind a progress dialog, which the
     * callbacks close. If this runs before onCreateView, coachType is still null and no request is
     * made.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mPage = 1;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showProgressDialog();
            }
            if ("pcoach".equals(coachType)) {
                initData();
            } else if ("scoach".equals(coachType)) {
                initCoachData();
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread the Retrofit
     * callbacks use to touch the list. Any message other than "uporder" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataEvent(UpDateEvent event) {
        if ("uporder".equals(event.getMsg())) {
            mPage = 1;
            if ("pcoach".equals(coachType)) {
                initData();
            } else if ("scoach".equals(coachType)) {
                initCoachData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
