/*
 * Shows a coach's finished orders in a pull-to-refresh list, loads them from the server page by
 * page and opens an order's detail screen on tap. The coach record stored in shared preferences
 * decides the source: "pcoach" fetches through myOrder into data, "scoach" through getOrder into
 * dataSchool, and any other value loads nothing. Both lists go to one OrderAdapter, so the fetch
 * callbacks change them in place and notify the adapter. mPage is shared by every trigger:
 * refresh, becoming visible and an "uporder" event reset it to 1, load-more raises it, and a
 * failed request steps it back.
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
 * 完成订单的fragment
 */
public class FinishOrderFragment extends BaseFragment {
    /**
     * Page number sent with each request, starting at 1; page 1 replaces the shown list, higher
     * pages append to it.
     */
    private int mPage = 1;
    /**
     * Private-coach orders, the same list instance the adapter reads, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<MyOrder.DataBean> data = new ArrayList<>();
    /**
     * Campus-coach orders, shared with the adapter in the same way as data.
     */
    private List<OrderInfo.DataBean> dataSchool = new ArrayList<>();
    private PulltorefreshRecyclerView lvOrder;
    private OrderAdapter adapter;
    private CoachInfo coachInfo;
    /**
     * Coach kind from the stored CoachInfo; stays null when nothing is stored, and then no request
     * is ever sent.
     */
    private String coachType;

    public static FinishOrderFragment newInstance() {
        return new FinishOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again on
        // this instance, so the check registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Read before initView because the adapter and the click listener are built using
        // coachType.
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

    /**
     * 获取校区教练订单数据
     */
    private void initCoachData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        // Requests page mPage of the campus orders; Retrofit on Android delivers the callback on
        // the main thread, so it updates views directly.
        RetrofitHelper.getInstance(getContext()).getApi().getOrder(coachInfo.getId(), mPage, "c2V0NTma8+I=", 2).enqueue(new Callback<OrderInfo>() {
            @Override
            public void onResponse(Call<OrderInfo> call, Response<OrderInfo> response) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeProgressDialog();
                }
                OrderInfo orderInfo = response.body();
                if (orderInfo != null) {
                    // Success is checked by comparing the result as a string here, while the
                    // private-coach response compares an int code.
                    if ("2000".equals(orderInfo.getResult())) {
                        lvOrder.refreshComplete();
                        List<OrderInfo.DataBean> dataBeanList = orderInfo.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            // A page of fewer than 10 items is taken as the last one and load-more
                            // is switched off; e.g. 7 items on page 2 are appended and paging
                            // stops.
                            if (dataBeanList.size() < 10) {
                                lvOrder.setNoMore(true);
                            }
                            updateSchoolView(dataBeanList);
                        } else {
                            // An empty page ends paging; on page 1 it also empties the list so
                            // orders from an earlier load do not stay on screen.
                            lvOrder.setNoMore(true);
                            if (mPage == 1) {
                                dataSchool.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-success result code is handled exactly like a transport failure.
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<OrderInfo> call, Throwable t) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeProgressDialog();
                }
                // Stops the refresh or loading indicator whatever caused the failure.
                lvOrder.refreshComplete();
                // Undoes the increment made by onLoadMore so the next load-more asks for the same
                // page again; e.g. page 3 fails, mPage goes back to 2 and the next scroll retries
                // 3. Page 1 is never lowered.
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


    /*************************私教拿取订单url****************************/
    private void initData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        // Same paging and failure rules as initCoachData, but the argument order differs: the page
        // comes after the string here and before it in getOrder.
        RetrofitHelper.getInstance(getContext()).getApi().myOrder(coachInfo.getId(), "c2V0NTma8+I=", mPage, 2)
                .enqueue(new Callback<MyOrder>() {
                    @Override
                    public void onResponse(Call<MyOrder> call, Response<MyOrder> response) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }
                        MyOrder myOrder = response.body();
                        if (myOrder != null) {
                            // Success here is the int code 2000, the counterpart of the string
                            // check in the campus request.
                            if (myOrder.getResultCode() == 2000) {
                                lvOrder.refreshComplete();
                                List<MyOrder.DataBean> dataBeanList = myOrder.getData();
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    if (dataBeanList.size() < 10) {
                                        lvOrder.setNoMore(true);
                                    }
                                    updateView(dataBeanList);
                                } else {
                                    lvOrder.setNoMore(true);
                                    if (mPage == 1) {
                                        data.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                onFailure(call, null);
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

    //私教拿取数据单列更新视图数据
    private void updateView(List<MyOrder.DataBean> dataBeanList) {
        // On page 1 the old items are dropped first, so a refresh replaces the list; later pages
        // are appended after what is already shown.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            if (mPage == 1) {
                data.clear();
            }
            data.addAll(dataBeanList);
            adapter.notifyDataSetChanged();
        } else {
            lvOrder.setNoMore(true);//没有更多数据
            if (mPage == 1) {
                data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    //校区获取数据单列更新视图数据
    private void updateSchoolView(List<OrderInfo.DataBean> dataBeanList) {
        // Same replace-or-append rule as updateView, applied to dataSchool.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            if (mPage == 1) {
                dataSchool.clear();
            }
            dataSchool.addAll(dataBeanList);
            adapter.notifyDataSetChanged();
        } else {
            lvOrder.setNoMore(true);//没有更多数据
            if (mPage == 1) {
                dataSchool.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void initView(View view) {
        lvOrder = (PulltorefreshRecyclerView) view.findViewById(R.id.lv_my_order);
        lvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets both lists and coachType, so it can choose which list it shows.
        adapter = new OrderAdapter(getContext(), data, dataSchool, coachType, new OrderAdapter.MyItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion) {
                // Position 0 is not treated as an order and position n maps to list index n - 1;
                // e.g. tapping position 3 opens data.get(2).
                if (postion > 0) {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    if ("pcoach".equals(coachType)) {
                        // Private-coach details are looked up by order id, while campus-coach
                        // details receive the whole bean.
                        intent.putExtra("orderId", data.get(postion - 1).getId());
                    } else if ("scoach".equals(coachType)) {
                        // The stored bean is passed whole in the intent, so it must be
                        // Serializable, which OrderInfo.DataBean is.
                        intent.putExtra("order", dataSchool.get(postion - 1));
                    }
                    startActivity(intent);
                }
            }
        });
        lvOrder.setAdapter(adapter);
        lvOrder.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset to page 1 so the response replaces the list rather than appending to it.
                mPage = 1;
                if ("pcoach".equals(coachType)) {
                    initData();
                } else if ("scoach".equals(coachType)) {
                    initCoachData();
                }
            }

            @Override
            public void onLoadMore() {
                // Raised before the request is sent; both failure callbacks lower it again.
                mPage++;
                if ("pcoach".equals(coachType)) {
                    initData();
                } else if ("scoach".equals(coachType)) {
                    initCoachData();
                }
            }
        });
    }


    /**
     * 当前Fragment展现的时候
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 each time the page becomes visible. If this runs before onCreateView
        // has set coachType, neither branch matches and no request is made.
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
     * Delivered on the main thread, so the reload it starts can touch views; only the "uporder"
     * message triggers a reload, from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    void upDataEvent(UpDateEvent event) {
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
        // Unregistered in onDestroy, not onDestroyView, which matches the once-only registration
        // in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
