/*
 * Shows one order's details, filled in one of two ways depending on the coach style stored in
 * shared preferences. For "pcoach", initData fetches the order by the id from the intent, and the
 * reply fills every row, including address, site, car type and price, while the subject row is
 * hidden. For "scoach", initCoachData renders a serialized order passed in the intent directly and
 * hides the address, site and car-type rows. initViews must run before either path, because both
 * write to the views it finds.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.OrderDetail;
import com.prisadex.lealcoach.bean.OrderInfo;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Coach profile read back from shared preferences. When it is absent, coachType stays null,
     * neither branch runs and the screen keeps its layout defaults.
     */
    private CoachInfo coachInfo;
    private String coachType;
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvOrderId;
    private TextView tvState;
    private LinearLayout subjectRow;
    private LinearLayout addressRow;
    private LinearLayout fieldRow;
    private LinearLayout carTypeRow;
    private TextView tvName;
    private TextView tvAppointTime;
    private TextView tvSubject;
    private TextView tvAddress;
    private TextView tvTrainTime;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvCarType;
    private TextView tvPhone;
    private TextView tvMoney;
    /**
     * 场地
     */
    private TextView tvField;
    /**
     * Server id of the order fetched in the pcoach path.
     */
    private long orderId;
    /**
     * 教练订单详情
     */
    private OrderInfo.DataBean orderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(OrderDetailActivity.this).getObject(OrderDetailActivity.this, "coachInfo");
        if (coachInfo != null) {
            coachType = coachInfo.getCoachStyle();
        }
        initViews();
        // Putting the literal on the left keeps a null coachType from throwing.
        if ("pcoach".equals(coachType)) {
            // Read with getIntExtra and widened to long; a missing extra gives 0.
            orderId=getIntent().getIntExtra("orderId",0);
            subjectRow.setVisibility(View.GONE);
            initData();
        } else if ("scoach".equals(coachType)) {
            orderInfo = (OrderInfo.DataBean) (getIntent().getSerializableExtra("order"));
            initCoachData(orderInfo);
        }

    }

    /**
     * Each status code sets the status label and chooses which of the three time views appear: 0
     * not started, 1 in progress (start only), 2 finished (duration, start and end), 3 absent, 4
     * cancelled (the start view shows "已取消"). A code outside 0–4 leaves those views as the layout
     * defines them.
     */
    private void initCoachData(OrderInfo.DataBean orderInfo1) {
        addressRow.setVisibility(View.GONE);
        fieldRow.setVisibility(View.GONE);
        carTypeRow.setVisibility(View.GONE);
        if(orderInfo1!=null){
            tvOrderId.setText(orderInfo1.getId()+"");
            switch (orderInfo1.getState()){
                case 0:
                    tvState.setText("未开始");
                    tvState.setVisibility(View.VISIBLE);
                    tvTrainTime.setVisibility(View.VISIBLE);
                    tvTrainTime.setText("未开始");
                    tvStart.setVisibility(View.GONE);
                    tvEnd.setVisibility(View.GONE);
                    break;
                case 1:
                    tvState.setText("进行中");
                    tvTrainTime.setVisibility(View.GONE);
                    tvStart.setVisibility(View.VISIBLE);
                    tvStart.setText(DateUtils.getDateFormat(orderInfo1.getBegintime()));
                    tvEnd.setVisibility(View.GONE);
                    break;
                case 2:
                    tvState.setText("已完成");
                    tvTrainTime.setVisibility(View.VISIBLE);
                    // The duration is end minus begin from the order, formatted by DateUtils as
                    // hours and minutes.
                    tvTrainTime.setText(DateUtils.getDurationHoursMinutes((orderInfo1.getEndtime()-orderInfo1.getBegintime())));
                    tvStart.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                    tvStart.setText(DateUtils.getDateFormat(orderInfo1.getBegintime()));
                    tvEnd.setText(DateUtils.getDateFormat(orderInfo1.getEndtime()));
                    break;
                case 3:
                    tvState.setText("旷课");
                    tvState.setVisibility(View.VISIBLE);
                    tvTrainTime.setVisibility(View.VISIBLE);
                    tvTrainTime.setText("未开始");
                    tvStart.setVisibility(View.GONE);
                    tvEnd.setVisibility(View.GONE);
                    break;
                case 4:
                    tvState.setText("已取消");
                    tvTrainTime.setVisibility(View.GONE);
                    tvStart.setVisibility(View.VISIBLE);
                    tvStart.setText("已取消");
                    tvEnd.setVisibility(View.GONE);
                    break;
            }
            tvName.setText(orderInfo1.getUserTrueName());
            String date=DateUtils.getDateFormatChinaL(orderInfo1.getAppointmentDate());
            // The time block is an hour of the day and the slot lasts one hour, so block 9 shows
            // "<date> 9:00-10:00".
            tvAppointTime.setText(date+" "+orderInfo1.getTimeBlock()+":00-"+(orderInfo1.getTimeBlock()+1)+":00");
            // Only subject value 3 is labelled subject two; every other value is labelled subject
            // three.
            if(orderInfo1.getSubject()==3){
                tvSubject.setText("科目二");
            }else {
                tvSubject.setText("科目三");
            }
            // The student's user name is what fills the phone row.
            tvPhone.setText(orderInfo1.getUserName());
        }

    }


    /**
     * Requests the order detail asynchronously and fills the views in the callback. With an empty
     * body or on failure nothing changes, so the screen keeps its layout values.
     */
    private void initData() {
        RetrofitHelper.getInstance(OrderDetailActivity.this).getApi().orderDetail(orderId,"c2V0NTma8+I=").enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                OrderDetail detail=response.body();
                if(detail!=null){
                    tvOrderId.setText(detail.getId()+"");
                    // These server status codes differ from the scoach path: 1 not started, 2
                    // closed, 3 in progress, 4 unpaid, 5 finished, 6 expired. Unpaid and finished
                    // both show duration, start and end; closed and expired hide all three time
                    // views.
                    switch (detail.getOrderstatus()){
                        case 1:
                            tvState.setText("未开始");
                            tvState.setVisibility(View.VISIBLE);
                            tvTrainTime.setVisibility(View.VISIBLE);
                            tvTrainTime.setText("未开始");
                            tvStart.setVisibility(View.GONE);
                            tvEnd.setVisibility(View.GONE);
                            break;
                        case 2:
                            tvState.setText("已关闭");
                            tvTrainTime.setVisibility(View.GONE);
                            tvStart.setVisibility(View.GONE);
                            tvEnd.setVisibility(View.GONE);
                            break;
                        case 3:
                            tvState.setText("进行中");
                            tvTrainTime.setVisibility(View.GONE);
                            tvStart.setVisibility(View.VISIBLE);
                            tvStart.setText(DateUtils.getDateFormat(detail.getStarttime()));
                            tvEnd.setVisibility(View.GONE);
                            break;
                        case 4:
                            tvState.setText("未付款");
                            tvTrainTime.setVisibility(View.VISIBLE);
                            tvTrainTime.setText(DateUtils.getDurationHoursMinutes((detail.getEndtime()-detail.getStarttime())));
                            tvStart.setVisibility(View.VISIBLE);
                            tvEnd.setVisibility(View.VISIBLE);
                            tvStart.setText(DateUtils.getDateFormat(detail.getStarttime()));
                            tvEnd.setText(DateUtils.getDateFormat(detail.getEndtime()));
                            break;
                        case 5:
                            tvState.setText("已完成");
                            tvTrainTime.setVisibility(View.VISIBLE);
                            tvTrainTime.setText(DateUtils.getDurationHoursMinutes((detail.getEndtime()-detail.getStarttime())));
                            tvStart.setVisibility(View.VISIBLE);
                            tvEnd.setVisibility(View.VISIBLE);
                            tvStart.setText(DateUtils.getDateFormat(detail.getStarttime()));
                            tvEnd.setText(DateUtils.getDateFormat(detail.getEndtime()));
                            break;
                        case 6:
                            tvState.setText("已失效");
                            tvTrainTime.setVisibility(View.GONE);
                            tvStart.setVisibility(View.GONE);
                            tvEnd.setVisibility(View.GONE);
                            break;
                    }
                    tvName.setText(detail.getNickName());
                    // The training time is a comma-separated list of hours. The range runs from
                    // the first hour to one past the last, so "8,9,10" shows "8:00-11:00" and a
                    // single "14" shows "14:00-15:00". The last hour, or the single value, goes
                    // through Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException.
                    String times=detail.getTrainingtime();
                    if(times.contains(",")){
                        String[] arrTime=times.split(",");
                        String date=DateUtils.getDateFormatChinaL(detail.getTrainingdate());
                        tvAppointTime.setText(date+" "+arrTime[0]+":00-"+(Integer.parseInt(arrTime[arrTime.length-1])+1)+":00");
                    }else {
                        String date=DateUtils.getDateFormatChinaL(detail.getTrainingdate());
                        tvAppointTime.setText(date+" "+times+":00-"+(Integer.parseInt(times)+1)+":00");
                    }
                    tvAddress.setText(detail.getStudentAddress());
                    tvField.setText(detail.getSiteName());
                    // With no type only the car type is shown; otherwise the two are joined with a
                    // dash, as "type-cartype".
                    if(TextUtils.isEmpty(detail.getType())){
                        tvCarType.setText(detail.getCartype());
                    }else {
                        tvCarType.setText(detail.getType()+"-"+detail.getCartype());
                    }
                    tvPhone.setText(detail.getUsername());
                    // The amount is shown with the yuan unit appended.
                    tvMoney.setText(detail.getMoney()+"元");

                }

            }

            // On failure nothing is shown to the user, and the views keep their layout values.
            @Override
            public void onFailure(Call<OrderDetail> call, Throwable t) {

            }
        });

    }

    /**
     * Binds every view. The ids ending in "1" are whole LinearLayout rows, which the two data
     * paths hide; the other ids are the value text views they fill.
     */
    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.rl_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("订单详情");
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvState = (TextView) findViewById(R.id.tv_order_state);
        tvName = (TextView) findViewById(R.id.tv_student_name);
        tvAppointTime = (TextView) findViewById(R.id.tv_appoint_time);
        tvSubject = (TextView) findViewById(R.id.tv_learn_subject);
        subjectRow = (LinearLayout) findViewById(R.id.tv_learn_subject1);
        tvAddress = (TextView) findViewById(R.id.tv_student_address);
        addressRow = (LinearLayout) findViewById(R.id.tv_student_address1);
        tvField = (TextView) findViewById(R.id.tv_train_car_field);
        fieldRow = (LinearLayout) findViewById(R.id.tv_train_car_field1);
        tvCarType = (TextView) findViewById(R.id.tv_appoint_cartype);
        carTypeRow = (LinearLayout) findViewById(R.id.tv_appoint_cartype1);
        tvStart = (TextView) findViewById(R.id.tv_start_time);
        tvEnd = (TextView) findViewById(R.id.tv_end_time);
        tvTrainTime = (TextView) findViewById(R.id.tv_train_car_time);
        tvPhone = (TextView) findViewById(R.id.tv_student_phone);
        tvMoney = (TextView) findViewById(R.id.tv_order_money);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause are paired with the lifecycle, as on the other screens.
        MobclickAgent.onResume(OrderDetailActivity.this );
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(OrderDetailActivity.this);
    }
}
