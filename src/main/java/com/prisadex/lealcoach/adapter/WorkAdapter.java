/*
 * Home work bench list with two modes, chosen by the constructor through flag. Flag 2 shows
 * dispatch orders (CoachDispatch) with a call button. Flag 1 shows one row per time block, each
 * holding a ListView of its students run by a new WorkChildAdapter. When both lists are null, a
 * single placeholder row is shown. onCreateViewHolder loads coachInfo from shared preferences. The
 * one-tap dialog and loadStada read it in click handlers, so they rely on a holder having been
 * created first. Tapping a student queries its state and may open WorkBenchTimeActivity.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.CoachDispatch;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.bean.WorkBenchBean;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.ui.WorkBenchTimeActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.CircleImageView;
import com.prisadex.lealcoach.view.dialog.AlertDialog;
import com.prisadex.lealcoach.view.dialog.ScreenDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页工作台
 */
public class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Dispatch orders, set only by the two-argument constructor (flag 2).
     */
    private List<CoachDispatch> mDatas;
    private Context context;
    /**
     * Time-block rows, set only by the three-argument constructor (flag 1).
     */
    List<WorkBenchBean.ResDataBean> res_data;
    /**
     * Null until the first onCreateViewHolder reads it from preferences.
     */
    private CoachInfo coachInfo;
    /**
     * 1 selects the time-block rows and 2 the dispatch orders; onCreateViewHolder and getItemCount
     * branch on it.
     */
    private int flag;
    private String coachStyle;

    public WorkAdapter(Context context, List<CoachDispatch> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        flag = 2;

    }

    public WorkAdapter(Context context, List<WorkBenchBean.ResDataBean> res_data, String coachStyle) {
        this.context = context;
        this.res_data = res_data;
        this.coachStyle = coachStyle;
        flag = 1;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Read again each time a holder is created, so click handlers use the most recently stored
        // coach.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(context).getObject(context, "coachInfo");
        // Both lists null gives the placeholder layout, and getItemCount returns 1 for that case;
        // a non-null empty list gives no rows and no placeholder.
        if (res_data == null && mDatas == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.work_bench_no_index, parent, false);
            return new NoIndex(view);
        } else if (flag == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.public_coach_item_layout, parent, false);
            return new PublicWorkHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_work_item, parent, false);
            return new WorkHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (res_data != null || mDatas != null) {
            // Taken whenever res_data is non-null, which matches the PublicWorkHolder that
            // onCreateViewHolder made for flag 1.
            if (res_data != null && (coachStyle != null || coachStyle != "")) {
                final PublicWorkHolder publicHolder = (PublicWorkHolder) holder;
                publicHolder.time.setText("" + res_data.get(position).getDateTime());

                publicHolder.className.setText("" + res_data.get(position).getClassName());


                // A fresh child adapter is made on each bind and gets the block's student list by
                // reference, so the study-time ticks it writes land in these beans.
                final WorkChildAdapter adapter = new WorkChildAdapter(context, res_data.get(position).getAppointmentTimeBlockInfo());
                publicHolder.studentList.setAdapter(adapter);

                // The one-tap button is shown when at least one student in the block has state 1. It
                // is hidden first, as a recycled row may still show it from its last block.
                publicHolder.oneKill.setVisibility(View.GONE);
                for (int i = 0; i < res_data.get(position).getAppointmentTimeBlockInfo().size(); i++) {
                    if (res_data.get(position).getAppointmentTimeBlockInfo().get(i).getState() == 1) {
                        publicHolder.oneKill.setVisibility(View.VISIBLE);

                    }
                }

                publicHolder.oneKill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position picks the row's timeBlock, sent with the coach id;
                        // coachInfo must already be loaded.
                        ScreenDialog dialog = new ScreenDialog(context, R.style.QrDialog, coachInfo.getId(), res_data.get(position).getTimeBlock());
                        dialog.show();
                    }
                });
                publicHolder.studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {

                        // position selects the schedule row and childPosition selects the student
                        // inside that row's inner list.
                        loadStada(position, childPosition);
                    }
                });
            } else {
                final WorkHolder workHolder = (WorkHolder) holder;
                // The icon and place depend on orderType: 1 shows the rob icon with the order
                // address, 2 the dispatch icon with the site name, and any other value the
                // appointment icon with the order address.
                final CoachDispatch coachDispatch = mDatas.get(position);
                int orderType = coachDispatch.getOrderType();
                if (orderType == 1) {
                    workHolder.img_dispatch.setBackgroundResource(R.mipmap.rob);
                    workHolder.tv_local.setText("" + coachDispatch.getOrderAddress());
                } else if (orderType == 2) {
                    workHolder.img_dispatch.setBackgroundResource(R.mipmap.work_dispacth);
                    workHolder.tv_local.setText("" + coachDispatch.getSiteName());

                } else {
                    workHolder.img_dispatch.setBackgroundResource(R.mipmap.appoint);
                    workHolder.tv_local.setText("" + coachDispatch.getOrderAddress());
                }
                workHolder.tv_call_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The number is dialled only after the confirmation in callPhone.
                        callPhone(coachDispatch.getStudentPhoneNumber());

                    }
                });
                workHolder.tv_name.setText("" + coachDispatch.getNickname());
                // toString is called on both type fields, so neither may be null.
                workHolder.tv_cartype.setText("预约车型: " + coachDispatch.getType().toString() + coachDispatch.getCarTypeName().toString());
                String trainingDa = coachDispatch.getTrainingDa();
                String trainingTime = coachDispatch.getTrainingTime();
                // trainingTime is a comma-separated list of hours; the range runs from the first
                // hour to the last plus one, so "8,9,10" shows 8:00-11:00, and the last entry must
                // parse as an int.
                String[] split = trainingTime.split(",");
                for (int i = 0; i <= split.length; i++) {
                    workHolder.tv_time.setText("预约时间: " + trainingDa + "  " + split[0] + ":00" + "-" + (Integer.parseInt(split[split.length - 1]) + 1) + ":00");
                }
                // The head image URL is IMG_URL plus the order's headimg path.
                Glide.with(context)
                        .load(AppConstants.IMG_URL + coachDispatch.getHeadimg())
                        .fitCenter()
                        .centerCrop()
                        .into(workHolder.img_head);
            }
        }

    }

    /**
     * Asks before calling: "否" just closes, while "是" starts ACTION_CALL on a tel: URI, which
     * Android allows only with the CALL_PHONE permission. The dialog can also be cancelled.
     */
    private void callPhone(final String phone) {

        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.builder();
        alertDialog.setTitle("是否拨打电话")
                .setMsg(phone);
        alertDialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //指定intent的动作
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                //开启Activity
                context.startActivity(intent);
            }
        }).setCancelable(true).show();

    }

    /**
     * Row count follows onCreateViewHolder: one placeholder row, otherwise the size of the list
     * the flag selects.
     */
    @Override
    public int getItemCount() {
        if (res_data == null && mDatas == null) {
            return 1;
        } else if (flag == 2) {
            return mDatas.size();
        } else {
            return res_data.size();
        }

    }

    public class WorkHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_local;
        private TextView tv_cartype;
        private LinearLayout ll_diapatch_layout;
        private ImageView img_cancel;
        private ImageView img_dispatch;
        private TextView tv_call_phone;
        private TextView tv_sub;


        public WorkHolder(View view) {
            super(view);
            img_head = (CircleImageView) view.findViewById(R.id.img_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_local = (TextView) view.findViewById(R.id.tv_local);
            tv_cartype = (TextView) view.findViewById(R.id.tv_cartype);
            ll_diapatch_layout = (LinearLayout) view.findViewById(R.id.ll_diapatch_layout);
            img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
            img_dispatch = (ImageView) view.findViewById(R.id.img_dispatch);
            tv_call_phone = (TextView) view.findViewById(R.id.tv_call_phone);
            tv_sub = (TextView) view.findViewById(R.id.tv_sub);
        }
    }

    public class NoIndex extends RecyclerView.ViewHolder {
        public NoIndex(View itemView) {
            super(itemView);
        }
    }

    public class PublicWorkHolder extends RecyclerView.ViewHolder {
        ListView studentList;
        TextView time;
        TextView className;
        Button oneKill;

        public PublicWorkHolder(View itemView) {
            super(itemView);
            // The ids come from public_coach_item_layout, which holds the nested student ListView
            // and the one-tap button.
            studentList = (ListView) itemView.findViewById(R.id.studemt_item);
            time = (TextView) itemView.findViewById(R.id.coach_item_time);
            oneKill = (Button) itemView.findViewById(R.id.one_ket_kill);
            className = (TextView) itemView.findViewById(R.id.class_name);
        }
    }

    /**
     * Queries the state of the tapped student's block. WorkBenchTimeActivity opens only when the
     * result is "2000" and mark is 1, and it receives the data and the server's nowtime. Failures
     * and error statuses (no body) are ignored.
     */
    public void loadStada(final int position, final int childPosition) {
        // The request carries the tapped student's block id and the coach id; enqueue runs it
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread.
        RetrofitHelper.getInstance(context).getApi().getState(res_data.get(position).getAppointmentTimeBlockInfo().get(childPosition).getId(), coachInfo.getId(), "c2V0NTma8+I=").enqueue(new Callback<ScanState>() {
            @Override
            public void onResponse(Call<ScanState> call, Response<ScanState> response) {
                ScanState body = response.body();
                // body() is null for error statuses, and only result "2000" goes on.
                if (body != null && body.getResult().equals("2000")) {
                    int mark = body.getMark();
                    long nowtime = body.getNowtime();
                    ScanState.DataBean dataBean = body.getData();
                    if (mark == 1) {
                        Intent intent = new Intent(context, WorkBenchTimeActivity.class);
                        // The DataBean goes in as an extra, which requires it to be Serializable
                        // or Parcelable; "time" carries the server's nowtime.
                        intent.putExtra("data", dataBean);
                        intent.putExtra("time", nowtime);

                        context.startActivity(intent);
                    }

                }

            }

            @Override
            public void onFailure(Call<ScanState> call, Throwable t) {

            }
        });

    }

}
