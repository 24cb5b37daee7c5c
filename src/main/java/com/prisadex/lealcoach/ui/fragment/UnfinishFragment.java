/*
 * Shows a paged, pull-to-refresh list of the signed-in coach's unfinished orders, loading from one
 * of two endpoints chosen by the coach style read from preferences. onCreateView reads the stored
 * CoachInfo, builds the list and adapter, then starts the first load. Refresh, load-more, becoming
 * visible and an "uporder" EventBus event each reset or advance mPage and call the same loader.
 * Each loader's callback replaces or appends items in one of two lists held by the adapter, and on
 * failure rolls mPage back. Which list gets filled depends only on coachType.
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

public class UnfinishFragment extends BaseFragment {

    private PulltorefreshRecyclerView lvOrder;
    /**
     * One-based page number shared by both loaders; load-more raises it before the request and a
     * failure lowers it again.
     */
    private int mPage = 1;
    /**
     * Both lists are handed to the adapter in initView and are then only cleared and appended in
     * place, never reassigned, so notifyDataSetChanged sees the new contents.
     */
    private List<MyOrder.DataBean> data = new ArrayList<>();
    private List<OrderInfo.DataBean> dataSchool = new ArrayList<>();
    private OrderAdapter adapter;
    private CoachInfo coachInfo;
    /**
     * Stays null when no CoachInfo is stored; then neither loader runs from any entry point.
     */
    private String coachType;//私教pcoach 驾校scoach

    public UnfinishFragment() {
        // Required empty public constructor
    }

    public static UnfinishFragment newInstance() {
        return new UnfinishFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order, null);
        // The view can be created again while this instance stays alive, and EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // coachType must be set before initView, because the adapter receives it once when it is
        // constructed.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if (coachInfo != null) coachType = coachInfo.getCoachStyle();
        // initView has to run before any load, since the callbacks use lvOrder and adapter.
        initView(root);
        if ("pcoach".equals(coachType)) {
            initData();
        } else if ("scoach".equals(coachType)) {
            initCoachData();
        }
        return root;

    }

    /**
     * School-coach loader: requests page mPage of orders and merges the result into dataSchool.
     */
    private void initCoachData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        RetrofitHelper.getInstance(getContext())
                .getApi()
                .getOrder(coachInfo.getId(), mPage, "c2V0NTma8+I=", 1)
                .enqueue(new Callback<OrderInfo>() {
                    @Override
                    public void onResponse(Call<OrderInfo> call, Response<OrderInfo> response) {
                        // The progress dialog is closed first, on every outcome, because
                        // setUserVisibleHint may have opened it.
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        OrderInfo orderInfo = response.body();
                        // A missing body is sent to onFailure so that the page rollback and the
                        // toast are shared.
                        if (orderInfo == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Success is a string "2000" here, while the private-coach response uses
                        // an int result code.
                        if ("2000".equals(orderInfo.getResult())) {
                            lvOrder.refreshComplete();
                            List<OrderInfo.DataBean> data = orderInfo.getData();
                            if (data != null && data.size() > 0) {
                                // The code treats ten as a full page. For example, page 3
                                // returning 7 items turns load-more off. A page of exactly 10
                                // leaves it on, and the next, empty page turns it off through the
                                // else branch.
                                if (data.size() < 10)
                                    lvOrder.setNoMore(true);
                                updateSchoolView(data);
                            } else {//数据为null并且是第一页执行
                                lvOrder.setNoMore(true);
                                if (mPage == 1) {
                                    dataSchool.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderInfo> call, Throwable t) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        lvOrder.refreshComplete();
                        // If load-more from page 2 to 3 fails, mPage returns to 2, so the next
                        // load-more requests page 3 again; page 1 never drops below 1.
                        if (mPage > 1) mPage--;
                        // The toast is skipped once the fragment is detached.
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Private-coach loader: same flow as initCoachData, but it calls myOrder, whose arguments come
     * in a different order, and fills data.
     */
    private void initData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        RetrofitHelper.getInstance(getContext())
                .getApi()
                .myOrder(coachInfo.getId(), "c2V0NTma8+I=", mPage, 1)
                .enqueue(new Callback<MyOrder>() {
                    @Override
                    public void onResponse(Call<MyOrder> call, Response<MyOrder> response) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        MyOrder myOrder = response.body();
                        if (myOrder == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Compared as an int, unlike the string result checked in initCoachData.
                        if (myOrder.getResultCode() == 2000) {
                            lvOrder.refreshComplete();
                            List<MyOrder.DataBean> data = myOrder.getData();
                            if (data != null && data.size() > 0) {
                                if (data.size() < 10)
                                    lvOrder.setNoMore(true);
                                updateView(data);
                            } else {//数据为null并且是第一页执行
                                lvOrder.setNoMore(true);
                                if (mPage == 1) {
                                    // Qualified because the local variable data shadows the field.
                                    UnfinishFragment.this.data.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyOrder> call, Throwable t) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).closeProgressDialog();
                        lvOrder.refreshComplete();
                        if (mPage > 1) mPage--;
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 刷新显示的视图
     *
     * @param data 数据集合
     */
    private void updateView(List<MyOrder.DataBean> data) {
        // Page 1 replaces the whole list; any later page appends to what is shown.
        if (data != null && data.size() > 0) {
            if (mPage == 1) {
                this.data.clear();
            }
            this.data.addAll(data);
            adapter.notifyDataSetChanged();
        } else {//数据为null并且是第一页执行
            //设置加载到头视图
            lvOrder.setNoMore(true);
            if (mPage == 1) {
                this.data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same replace-or-append rule as updateView, applied to the school order list.
     */
    private void updateSchoolView(List<OrderInfo.DataBean> data) {
        if (data != null && data.size() > 0) {
            if (mPage == 1) {
                this.dataSchool.clear();
            }
            this.dataSchool.addAll(data);
            adapter.notifyDataSetChanged();
        } else {//数据为null并且是第一页执行
            //设置加载到头视图
            lvOrder.setNoMore(true);
            if (mPage == 1) {
                this.dataSchool.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View root) {
        lvOrder = (PulltorefreshRecyclerView) root.findViewById(R.id.lv_my_order);

        //设置布局管理者
        lvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds both lists plus coachType and shows the one that type selects.
        adapter = new OrderAdapter(getContext(), data, dataSchool, coachType, new OrderAdapter.MyItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion) {

                // Click positions run one ahead of list indices: position 1 opens the item at
                // index 0, and position 0 opens nothing.
                if (postion > 0) {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    if ("pcoach".equals(coachType)) {
                        // A private-coach detail gets only the order id, while a school detail
                        // gets the whole order object, which is Serializable.
                        intent.putExtra("orderId", data.get(postion - 1).getId());
                    } else if ("scoach".equals(coachType)) {
                        OrderInfo.DataBean dataBean = dataSchool.get(postion - 1);
                        intent.putExtra("order", dataBean);
                    }
                    startActivity(intent);
                }
            }
        });


        lvOrder.setAdapter(adapter);

        //设置上下拉的监听
        lvOrder.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback replace the list instead of appending.
                mPage = 1;
                if ("pcoach".equals(coachType)) {
                    initData();
                } else if ("scoach".equals(coachType)) {
                    initCoachData();
                }
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; onFailure lowers it again if the load
                // fails.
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
     * setUserVisibleHint：用于判断当前Fragment是否可见,如果想要在界面可见时去获取数据或者想要根据Fragment的不同可见性状态来改变相关Ui显示 这个函数就能起到相关作用
     * 注意：这个函数优先于onCreate() onCreateView() onActivityCreated() 调用
     *
     * @param isVisibleToUser false 不可见 true 可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads from page 1. If this runs before
        // onCreateView, coachType is still null and nothing loads.
        if (isVisibleToUser) {
            mPage = 1;
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showProgressDialog();
            if ("pcoach".equals(coachType)) {
                initData();
            } else if ("scoach".equals(coachType)) {
                initCoachData();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataEvent(UpDateEvent event) {
        // Other messages are ignored; "uporder" reloads the first page so changed orders show up.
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
        // Paired with the guarded register in onCreateView, so each instance registers at most
        // once and unregisters once.
        EventBus.getDefault().unregister(this);
    }
}
