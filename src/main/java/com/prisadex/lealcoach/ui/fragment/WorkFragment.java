/*
 * Shows the coach's workbench screen and switches between two layouts based on the coach style
 * read from the locally stored CoachInfo. For "pcoach" it sends four async Retrofit requests:
 * unfinished order state, a paged dispatch list, work on/off state and work mode. For "scoach" it
 * loads a workbench list and rebuilds the adapter from it. loadDate must run before initView,
 * because initView branches on coachStyle. The callbacks write shared fields (page, mark, time,
 * orderInfo, workstate, workModel), and the click handlers and the pull-to-refresh listener read
 * them later. EventBus events trigger the same reloads while the fragment is started.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.WorkAdapter;
import com.prisadex.lealcoach.base.BaseFragment;
import com.prisadex.lealcoach.bean.CoachDispatch;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.OrderCount;
import com.prisadex.lealcoach.bean.OrderInfo;
import com.prisadex.lealcoach.bean.OrderState;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.bean.UpdataInfo;
import com.prisadex.lealcoach.bean.WorkBenchBean;
import com.prisadex.lealcoach.bean.WorkMode;
import com.prisadex.lealcoach.bean.WorkState;
import com.prisadex.lealcoach.bean.eventbus.NoticeEvent;
import com.prisadex.lealcoach.bean.eventbus.UpDataOneKill;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.ui.CaptureActivity;
import com.prisadex.lealcoach.ui.TimerActivity;
import com.prisadex.lealcoach.utils.AdressUtil;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.ThreadUtils;
import com.prisadex.lealcoach.view.HomePopUpWindow;
import com.prisadex.lealcoach.view.dialog.AlertDialog;
import com.prisadex.lealcoach.view.dialog.DispatchDialog;
import com.prisadex.lealcoach.view.recyclerviewrefresh.PulltorefreshRecyclerView;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the settings icon, the start/stop area and the scan icon, so
 * onClick dispatches on view id.
 */
public class WorkFragment extends BaseFragment implements View.OnClickListener {

    private PulltorefreshRecyclerView refresh;
    private ImageView img_set;
    private ImageView img_scan;
    private LinearLayout ll_start;

    private TextView tv_state;
    private TextView tv_state_work;
    private LinearLayout ll_set;
    private WorkAdapter workAdapter;
    /**
     * Backing list handed to the pcoach WorkAdapter; loadData and updateView change it in place
     * and then notify, so the adapter must keep holding this same instance.
     */
    private List<CoachDispatch> mDatas = new ArrayList<>();
    /**
     * Filled only by update(); the adapters built in this class take mDatas or res_data, not this
     * list.
     */
    private List<OrderInfo.DataBean> mData = new ArrayList<>();
    private Banner banner;
    private LinearLayout parent;
    private HomePopUpWindow pop;
    private CoachInfo coachInfo;
    private AMapLocation aMapLocation;

    private double longitude;
    private double latitude;
    private String phoneIp;
    private String deviceToken;
    private String coachStyle;
    /**
     * Copied from the order-state reply; a value of 1 makes the scan button open TimerActivity
     * instead of the scanner.
     */
    private int mark;
    private long time;
    /**
     * Set to 1 or 2 by the work-state reply and by onClick; it stays 0 until the first reply
     * arrives, and then a start/stop click matches neither branch but still uploads the value.
     */
    private int workstate;
    private List<OrderState.DataBean.OrderInfoBean> orderInfo = new ArrayList<>();
    /**
     * One-based page for the dispatch list: refresh resets it to 1, load-more increments it, and a
     * failed or empty later page steps it back.
     */
    private int page = 1;
    private int id;
    private ScanState.DataBean sCandata;
    private int smark;
    private long nowtime;
    /**
     * Last work mode fetched by getWorkModel; it is handed to DispatchDialog when the settings
     * icon is clicked.
     */
    private int workModel;
    private List<String> lists = new ArrayList<>();

    List<String> newList = new ArrayList<>();
    /**
     * Replaced as a whole by each scoachData reply rather than appended to.
     */
    private List<WorkBenchBean.ResDataBean> res_data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_work, null);
        // Must come before initView, which reads the coachStyle set here.
        loadDate();
        initView(inflate);

        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View inflate) {
        refresh = (PulltorefreshRecyclerView) inflate.findViewById(R.id.refresh);
        img_set = (ImageView) inflate.findViewById(R.id.img_set);
        img_scan = (ImageView) inflate.findViewById(R.id.img_scan);
        ll_start = (LinearLayout) inflate.findViewById(R.id.ll_start);
        tv_state = (TextView) inflate.findViewById(R.id.tv_state);
        tv_state_work = (TextView) inflate.findViewById(R.id.tv_state_work);
        ll_start.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        img_set.setOnClickListener(this);
        ll_set = (LinearLayout) inflate.findViewById(R.id.ll_set);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        refresh.setLayoutManager(linearLayoutManager);
        refresh.setHasFixedSize(true);

        // Only pcoach gets an adapter here; for scoach the list has none until a scoachData reply
        // installs one.
        if (coachStyle.equals("pcoach")) {
            ll_set.setVisibility(View.VISIBLE);
            workAdapter = new WorkAdapter(getContext(), this.mDatas);
            refresh.setAdapter(workAdapter);
            workAdapter.notifyDataSetChanged();
        } else if (coachStyle.equals("scoach")) {
            img_set.setVisibility(View.INVISIBLE);
            ll_start.setVisibility(View.INVISIBLE);
            img_scan.setBackgroundResource(R.drawable.scanner_bg);
        }
        // A refresh resets paging and reruns the same requests as startup; for pcoach the spinner
        // ends in loadData's callback, while for scoach it ends at once without waiting for
        // scoachData's reply.
        refresh.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (coachStyle.equals("pcoach")) {
                    loadOrderState();
                    loadData();
                    loadWorkState();
                    getWorkModel(coachInfo.getId());
                } else if (coachStyle.equals("scoach")) {
                    scoachData();
                    refresh.refreshComplete();
                }

            }

            @Override
            public void onLoadMore() {
                // Only loadData uses page, yet the order-state, work-state and work-mode requests
                // are repeated on each load-more as well.
                page++;

                if (coachStyle.equals("pcoach")) {
                    loadOrderState();
                    loadData();
                    loadWorkState();
                    getWorkModel(coachInfo.getId());
                } else if (coachStyle.equals("scoach")) {
                    // scoach has no paging, so load-more just stops the footer spinner.
                    refresh.loadMoreComplete();

                }

            }
        });
    }

    /**
     * Reads coach info and the last location held by the application, and starts the IP lookup on
     * a background thread; upInfo below sends whatever phoneIp holds at that moment.
     */
    protected void loadDate() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getActivity(), "coachInfo");
        aMapLocation = LealCoachAppliaction.getInstance().getAMapLocation();
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                phoneIp = AdressUtil.getV4IP();
            }
        });
        // Without a location fix, longitude and latitude keep their earlier values, which are 0.0
        // on the first run.
        if (aMapLocation != null) {
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
        }
        deviceToken = LealCoachAppliaction.getInstance().getDeviceToken();

        coachStyle = coachInfo.getCoachStyle();
        // Because loadDate runs from both onCreateView and onResume, the info upload and the data
        // requests fire on every return to the screen.
        upInfo();
        if (coachStyle.equals("scoach")) {
            scoachData();
        } else if (coachStyle.equals("pcoach")) {
            loadOrderState();
            loadData();
            loadWorkState();
            getWorkModel(coachInfo.getId());
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart can run several times, and EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //更新IP、位置等信息
    private void upInfo() {
        // Uses a local CoachInfo that shadows the field; coordinates go as strings by
        // concatenation, e.g. 116.4 becomes "116.4".
        CoachInfo coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        Call<UpdataInfo> updataInfoCall = RetrofitHelper.getInstance(getContext()).getApi().savaPCoachInfo(coachInfo.getId(), "c2V0NTma8+I=", longitude + "", latitude + "", deviceToken, phoneIp, coachStyle, 2);
        updataInfoCall.enqueue(new Callback<UpdataInfo>() {
            @Override
            public void onResponse(Call<UpdataInfo> call, Response<UpdataInfo> response) {
                UpdataInfo body = response.body();

                if (body != null) {
                    String resultCode = body.getResultCode();
                    if ("2000".equals(resultCode)) {
                    }

                }

            }

            @Override
            public void onFailure(Call<UpdataInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads coach info and refires every request each time the fragment resumes.
        loadDate();



    }

    //检查自己有没有未完成订单
    private void loadOrderState() {
        // Reassigns the shared coachInfo field from preferences before reading the id.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getActivity(), "coachInfo");
        int id = coachInfo.getId();
        Call<OrderState> orderStateCall = RetrofitHelper.getInstance(getContext()).getApi().getOrderState(id, "c2V0NTma8+I=");
        orderStateCall.enqueue(new Callback<OrderState>() {
            @Override
            public void onResponse(Call<OrderState> call, Response<OrderState> response) {
                OrderState body = response.body();

                if (body != null) {
                    String resultCode = body.getResultCode();
                    // Only result code "2000" updates mark, time and orderInfo; any other code or
                    // a failure leaves the last values, so the scan button acts on the previous
                    // state.
                    if ("2000".equals(resultCode)) {
                        OrderState.DataBean data = body.getData();


                        mark = data.getMark();
                        time = data.getTime();
                        orderInfo = data.getOrderInfo();
                    }


                }


            }

            @Override
            public void onFailure(Call<OrderState> call, Throwable t) {


            }
        });

    }

    //获取自己是否开工
    private void loadWorkState() {
        // Unlike the other loaders, this one skips the request when no coach info is loaded.
        if (coachInfo != null) {
            int id = coachInfo.getId();
            Call<WorkState> workStateCall = RetrofitHelper.getInstance(getContext()).getApi().getWorkState(id, "c2V0NTma8+I=");
            workStateCall.enqueue(new Callback<WorkState>() {
                @Override
                public void onResponse(Call<WorkState> call, Response<WorkState> response) {
                    WorkState body = response.body();
                    if (response.isSuccessful()) {
                        if (body != null) {
                            workstate = body.getWorkState();
                            // A value of 1 shows the working labels and enables scanning; any
                            // other value shows the resting labels and disables scanning.
                            if (workstate == 1) {
                                tv_state_work.setText("开工中");
                                tv_state.setText("点击收工");
                                img_scan.setEnabled(true);
                            } else {
                                tv_state_work.setText("休息中");
                                tv_state.setText("点击开工");
                                img_scan.setEnabled(false);
                            }

                        }

                    }

                }

                @Override
                public void onFailure(Call<WorkState> call, Throwable t) {


                }
            });
        }

    }


    /**
     * Inflates the list header layout and keeps its Banner in the banner field.
     */
    private View addHeadView() {
        View inflate = View.inflate(getContext(), R.layout.work_fragment_head, null);
        banner= (Banner) inflate.findViewById(R.id.banner);

        return inflate;
    }

    //recycler中的数据
    private void loadData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        int id = coachInfo.getId();
        // Requests the page held in page at call time, so a quick second load-more asks for the
        // next number before the first reply returns.
        Call<List<CoachDispatch>> coachDispatchCall = RetrofitHelper.getInstance(getContext()).getApi().getDispatchOrders(id, "c2V0NTma8+I=", page);
        coachDispatchCall.enqueue(new Callback<List<CoachDispatch>>() {
            @Override
            public void onResponse(Call<List<CoachDispatch>> call, Response<List<CoachDispatch>> response) {
                List<CoachDispatch> body = response.body();
                if (body != null) {
                    refresh.refreshComplete();
                    // A reply with fewer than 10 rows counts as the last page; for example, 7 rows
                    // on page 3 turns off further loading.
                    if (body.size() < 10) {
                        refresh.setNoMore(true);

                    }

                    updateView(body);
                } else {
                    refresh.refreshComplete();
                    if (page == 1) {
                        mDatas.clear();
                        workAdapter.notifyDataSetChanged();
                    } else {
                        page--;
                    }

                }

            }

            @Override
            public void onFailure(Call<List<CoachDispatch>> call, Throwable t) {
                refresh.refreshComplete();
                // Rolls back the failed page but never goes below 1, so a failed first page keeps
                // page at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Page 1 replaces the list and later pages append; an empty reply marks the end and clears the
     * list only when it was page 1.
     */
    private void updateView(List<CoachDispatch> body) {
        if (body != null && body.size() > 0) {
            if (page == 1) {
                mDatas.clear();
            }
            mDatas.addAll(body);
            workAdapter.notifyDataSetChanged();
        } else {
            refresh.setNoMore(true);
            if (page == 1) {
                mDatas.clear();
                workAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_set:
                showDialog(workModel,coachInfo.getId());
                break;
            case R.id.ll_start:
//                切换开工与收工
                if (workstate == 1) {
                    workstate = 2;
                    getCountOrder();//休息中
                } else if (workstate == 2) {
                    tv_state_work.setText("开工中");
                    tv_state.setText("点击收工");
                    img_scan.setEnabled(true);
                    workstate = 1;
                }
                // Sends the new workstate right away without waiting for the open-order count, so
                // the rest state is uploaded even when the dialog below then appears.
                upWorkState();

                break;

            case R.id.img_scan:
                if (coachStyle.equals("pcoach")) {
                    // With an unfinished order (mark 1), the timer opens with the stored time and
                    // orders, plus staring set to 1; otherwise the QR scanner opens.
                    if (mark == 1) {
                        Intent intent = new Intent(getContext(), TimerActivity.class);
                        intent.putExtra("time", time);
                        // The cast picks the Serializable putExtra overload, because List itself
                        // is not Serializable.
                        intent.putExtra("orderInfo", (Serializable) orderInfo);
                        intent.putExtra("staring", 1);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getContext(), CaptureActivity.class));
                    }

                } else if (coachStyle.equals("scoach")) {
                    //扫一扫功能（扫描订单 回显 验证取消） 点击通知列表的信息（回显 验证）
                    startActivity(new Intent(getContext(), CaptureActivity.class));
                }

                break;
        }
    }

    //敲定休息中是否有未完成订单
    private void getCountOrder() {
        Call<OrderCount> orderCountCall = RetrofitHelper.getInstance(getContext()).getApi().getCountOrder(coachInfo.getId(), "c2V0NTma8+I=");
        orderCountCall.enqueue(new Callback<OrderCount>() {
            @Override
            public void onResponse(Call<OrderCount> call, Response<OrderCount> response) {

                final OrderCount body = response.body();
                // A missing body still switches the labels to resting, which matches the workstate
                // 2 already set.
                if (body == null) {
                    tv_state_work.setText("休息中");
                    tv_state.setText("点击开工");
                    img_scan.setEnabled(false);
                    return;
                }
                if ("2000".equals(body.getResultCode())) {
                    if (body != null) {
                        final int data = body.getData();

                        // Open orders do not block going to rest; the count only adds a notice.
                        // Confirming or cancelling it sets the rest labels, which match the
                        // state upWorkState has already sent.
                        if (data != 0) {
                            final AlertDialog dialog = new AlertDialog(getContext());
                            dialog.builder();
                            dialog.setMsg("您目前还有" + data + "单未完成订单,敬请留意!");
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tv_state_work.setText("休息中");
                                    tv_state.setText("点击开工");
                                    img_scan.setEnabled(false);
                                    dialog.dismissDialog();
                                }
                            });
                            dialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tv_state_work.setText("休息中");
                                    tv_state.setText("点击开工");
                                    img_scan.setEnabled(false);

                                }
                            }).setCancelable(false).show();
                        } else {
                            tv_state_work.setText("休息中");
                            tv_state.setText("点击开工");
                            img_scan.setEnabled(false);
                        }

                    }

                } else {
                    // Any result code other than "2000" only shows the server message, and the
                    // labels keep their current text.
                    Toast.makeText(getContext(), "" + body.getResultMsg(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<OrderCount> call, Throwable t) {
                // A network failure also shows the resting labels, so the screen matches the state
                // upWorkState sent.
                tv_state_work.setText("休息中");
                tv_state.setText("点击开工");
                img_scan.setEnabled(false);
            }
        });
    }

    //更新上传自己的开工收工状态
    private void upWorkState() {
        // Uploads the current workstate; the reply is not inspected, so neither success nor
        // failure changes anything on screen.
        Call<ResponseResult> responseResultCall = RetrofitHelper.getInstance(getContext()).getApi().upWorkState(coachInfo.getId(), workstate, "c2V0NTma8+I=");
        responseResultCall.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult body = response.body();
                response.isSuccessful();

            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {

            }
        });

    }

    //教练接单
    private void scoachData() {
        // Each reply builds a new WorkAdapter over the new res_data with coachStyle and swaps it
        // in, replacing any pcoach adapter.
        Call<WorkBenchBean> workBenchBeanCall = RetrofitHelper.getInstance(getContext()).getApi().getWorkBench(coachInfo.getId(), "c2V0NTma8+I=");
        workBenchBeanCall.enqueue(new Callback<WorkBenchBean>() {
            @Override
            public void onResponse(Call<WorkBenchBean> call, Response<WorkBenchBean> response) {
                WorkBenchBean body = response.body();
                // A null body keeps whichever adapter is already set.
                if (body == null) {
                    return;
                }
                body.getRes_code();
                res_data = body.getRes_data();
                workAdapter = new WorkAdapter(getContext(), res_data, coachStyle);
                refresh.setAdapter(workAdapter);

            }

            @Override
            public void onFailure(Call<WorkBenchBean> call, Throwable t) {

            }
        });
    }

    /**
     * Same page-1-replace, later-page-append logic as updateView, but applied to mData.
     */
    private void update(List<OrderInfo.DataBean> data) {
        if (data != null && data.size() > 0) {
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(data);
            workAdapter.notifyDataSetChanged();
        } else {
            refresh.setNoMore(true);
            if (page == 1) {
                mData.clear();
                workAdapter.notifyDataSetChanged();
            }
        }
    }

    //  推送消息通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        // Only messages tagged "notice" cause a reload; coachStyle is read again because the
        // stored coach info may have changed since loadDate.
        String tag = noticeEvent.getMsg();
        if ("notice".equals(tag)) {
            coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
            coachStyle = coachInfo.getCoachStyle();
            if (coachStyle.equals("pcoach")) {
                loadOrderState();
                loadData();
                loadWorkState();
                getWorkModel(coachInfo.getId());
            } else if (coachStyle.equals("scoach")) {
                scoachData();
            }

        }
    }

    /**
     * When the dialog reports a dispatch, the work mode is fetched again for the pCoachId it
     * returns, so the next open uses the new mode.
     */
    private void showDialog(int workMode, int coachId) {
        DispatchDialog dispatchDialog = new DispatchDialog(getContext(), workMode, coachId, new DispatchDialog.Dispatch() {
            @Override
            public void dispatch(int pCoachId) {
                getWorkModel(pCoachId);

            }
        });
        dispatchDialog.builder().show();
    }
    /**
     * Updates workModel only when the reply succeeds with a body; failures keep the previous mode.
     */
    private void getWorkModel(int id) {
        Call<WorkMode> workModeCall = RetrofitHelper.getInstance(getContext()).getApi().getWorkMode(id, "c2V0NTma8+I=");
        workModeCall.enqueue(new Callback<WorkMode>() {
            @Override
            public void onResponse(Call<WorkMode> call, Response<WorkMode> response) {
                WorkMode body = response.body();
                if (body != null && response.isSuccessful()) {
                    workModel = body.getWorkModel();
                }
            }

            @Override
            public void onFailure(Call<WorkMode> call, Throwable t) {

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so notices posted while the fragment is stopped are
        // not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyKill(UpDataOneKill updataOneKill) {
        scoachData();

    }
}
