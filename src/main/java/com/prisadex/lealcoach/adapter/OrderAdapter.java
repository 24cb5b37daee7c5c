/*
 * Shows a coach's orders in a RecyclerView, taking rows from one of two lists depending on
 * coachType: "pcoach" binds MyOrder beans from data, and "scoach" binds OrderInfo beans from
 * dataSchool. The same string picks the item count, the fields hidden in each holder and the
 * status handling in onBindViewHolder. The operation button starts an asynchronous delete, which
 * removes the row locally on result "2000", or a cancel, which posts UpDateEvent("uporder") and
 * leaves the list for a subscriber to reload. The phone button opens a confirm dialog before an
 * ACTION_CALL intent.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.DeleteOrder;
import com.prisadex.lealcoach.bean.MyOrder;
import com.prisadex.lealcoach.bean.OrderInfo;
import com.prisadex.lealcoach.bean.Respone;
import com.prisadex.lealcoach.bean.eventbus.UpDateEvent;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.CircleImageView;
import com.prisadex.lealcoach.view.dialog.AlertDialog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyHolder> {

    /**
     * Used for inflating, Toasts, Glide, the dialog and starting the call activity.
     */
    private Context context;
    /**
     * Orders used only when coachType is "pcoach"; deletOrder removes entries from it.
     */
    private List<MyOrder.DataBean> data;
    /**
     * Receives whole-row clicks through MyHolder.onClick; may be null.
     */
    public MyItemClickListener listener;
    /**
     * Orders used only when coachType is "scoach"; deleteSchoolOrder removes entries from it.
     */
    private List<OrderInfo.DataBean> dataSchool;
    /**
     * Compared against "pcoach" and "scoach"; any other value gives zero rows.
     */
    private String coachType;
    /**
     * Read once at construction; deleteSchoolOrder passes its id, so it must be non-null before a
     * school order is deleted.
     */
    private CoachInfo coachInfo;

    public OrderAdapter(Context context, List<MyOrder.DataBean> data, List<OrderInfo.DataBean> dataSchool, String coachType, MyItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.dataSchool = dataSchool;
        this.coachType = coachType;
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(context).getObject(context, "coachInfo");

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item layout's root view are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Every branch sets visibility explicitly because holders are recycled between rows.
        if ("pcoach".equals(coachType)) {

            final MyOrder.DataBean bean = data.get(position);
            holder.orderId.setText(bean.getId() + "");
            // A status outside 1 to 6 changes neither operation nor carTime, so those views keep
            // what a previous binding set.
            switch (bean.getOrderStatus()) {
                case 1:
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.operation.setText("取消订单");
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.carTime.setText("未开始");
                    break;
                case 2:
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.operation.setText("删除订单");
                    holder.carTime.setVisibility(View.GONE);
                    break;
                case 3:
                    // INVISIBLE keeps the button's space in the row, while GONE collapses it.
                    holder.operation.setVisibility(View.INVISIBLE);
                    holder.carTime.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.operation.setVisibility(View.INVISIBLE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    // The elapsed training time is the end time minus the start time, formatted by
                    // DateUtils.getDurationHoursMinutes.
                    holder.carTime.setText(DateUtils.getDurationHoursMinutes(bean.getEndTime() - bean.getStartTime()));
                    break;
                case 5:
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.operation.setText("删除订单");
                    // Status 5 shows both a delete button and the trained duration.
                    holder.carTime.setText(DateUtils.getDurationHoursMinutes(bean.getEndTime() - bean.getStartTime()));
                    break;
                case 6:
                    holder.operation.setVisibility(View.INVISIBLE);
                    holder.carTime.setVisibility(View.GONE);
                    break;
            }
            holder.name.setText(bean.getStuname());
            holder.money.setText(bean.getMoney() + "元");
            // trainingTime is either one hour or a comma-separated list of consecutive hours.
            String time = bean.getTrainingTime();
            if (time.contains(",")) {
                String[] split = time.split(",");
                // The first listed hour starts the slot and the last hour plus one ends it:
                // "8,9,10" shows as date 8:00-11:00.
                holder.appointTime.setText(bean.getTrainingDa() + " " + split[0] + ":00" + "-" + (Integer.parseInt(split[split.length - 1]) + 1) + ":00");
            } else {
                // A single hour is a one-hour slot: "14" shows as date 14:00-15:00.
                holder.appointTime.setText(bean.getTrainingDa() + " " + time + ":00" + "-" + (Integer.parseInt(time) + 1) + ":00");
            }
            holder.address.setText(bean.getStudentAddress());
            holder.field.setText(bean.getSiteName());
            holder.carType.setText(bean.getType() + "-" + bean.getCarTypeName());
            // The head image URL is IMG_URL plus the bean's headimg path; the default head icon
            // shows until it loads or if it fails.
            Glide.with(context).load(AppConstants.IMG_URL + bean.getHeadimg())
                    .placeholder(R.mipmap.default_head_icon)//占位图片
                    .centerCrop()//中心点缩放
                    .into(holder.head);

            // The bean and position are captured at bind time; the delete handlers call
            // notifyDataSetChanged, which rebinds rows so the captured positions stay current.
            holder.operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Statuses 3, 4 and 6 have no action here; the button is invisible for them
                    // anyway.
                    switch (bean.getOrderStatus()) {
                        case 1:
                            //取消
                            cannelOrder(view, bean.getId(), position);
                            break;
                        case 2:
                        case 5:
                            deletOrder(bean.getId(), position);
                            break;

                    }
                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks before dialling the student's phone.
                    callPhone(bean.getStuphone());
                }
            });
        } else if ("scoach".equals(coachType)) {
            // School orders use a separate status scale starting at 0 and different bean getters.
            final OrderInfo.DataBean bean = dataSchool.get(position);
            holder.orderId.setText(bean.getId() + "");
            // A state outside 0 to 4 leaves the operation and carTime views as a previous binding
            // left them.
            switch (bean.getState()) {
                case 0:
                    holder.operation.setVisibility(View.GONE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.carTime.setText("未开始");
                    break;
                case 1:
                    holder.operation.setVisibility(View.INVISIBLE);
                    holder.carTime.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.operation.setText("删除订单");
                    holder.carTime.setText(DateUtils.getDurationHoursMinutes(bean.getEndtime() - bean.getBegintime()));
                    break;
                case 3:
                    holder.operation.setVisibility(View.GONE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.carTime.setText("旷课");
                    break;
                case 4:
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.carTime.setVisibility(View.VISIBLE);
                    holder.operation.setText("删除订单");
                    holder.carTime.setText("已取消");
                    break;
            }
            // Only orderType 1 shows the class row, labelled 限时预付班, along with its order money.
            if (bean.getOrderType() != 1) {
                holder.myClass.setVisibility(View.GONE);
                holder.myClass1.setVisibility(View.GONE);
                holder.money1.setVisibility(View.GONE);
            } else {
                holder.myClass.setVisibility(View.VISIBLE);
                holder.myClass1.setVisibility(View.VISIBLE);
                holder.money1.setVisibility(View.VISIBLE);
                holder.money1.setText(bean.getOrderMoney() + "");
                holder.myClass.setText("限时预付班");
            }
            holder.name.setText(bean.getUserTrueName());
            String appointmentDate = DateUtils.getDateFormatChinaL(bean.getAppointmentDate());
            // timeBlock is a single starting hour; 9 shows as date 9:00-10:00.
            holder.appointTime.setText(appointmentDate + " " + bean.getTimeBlock() + ":00" + "-" + (bean.getTimeBlock() + 1) + ":00");
            // Subject 3 shows 科目二, and every other value shows 科目三.
            if (bean.getSubject() == 3) {
                holder.subject.setText("科目二");
            } else {
                holder.subject.setText("科目三");
            }
            Glide.with(context).load(AppConstants.IMG_URL + bean.getHeadimg())
                    .placeholder(R.mipmap.default_head_icon)//占位图片
                    .centerCrop()//中心点缩放
                    .into(holder.head);

            holder.operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only states 2 and 4 show the button, and both delete the order.
                    switch (bean.getState()) {
                        case 2:
                        case 4:
                            deleteSchoolOrder(bean.getId(), position);
                            break;
                    }
                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user name is what gets dialled here.
                    callPhone(bean.getUserName());
                }
            });
        }

    }

    /**
     * Deletes a school order on the server and, on success, drops it from dataSchool so the row
     * disappears without a reload.
     */
    private void deleteSchoolOrder(int orderId, final int position) {
        Call<Map<String, String>> call = RetrofitHelper.getInstance(context).getApi().deleteSchoolOrder(coachInfo.getId(), orderId, "c2V0NTma8+I=");
        call.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                Map<String, String> body = response.body();
                // A null body covers non-2xx responses and unparseable replies, so both show the
                // generic failure Toast.
                if (body != null) {
                    // Success is the string "2000" under the "result" key; any other value shows
                    // the server's "message" text.
                    if ("2000".equals(body.get("result"))) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removal uses the position captured at bind time; if the list changed
                        // before the reply arrives, it may remove a different order.
                        dataSchool.remove(position);
                        notifyDataSetChanged();
                        // Position equal to the new size means the last row was removed, so there
                        // are no following rows to refresh. With 5 orders and position 1 removed,
                        // the range is 1 to 3.
                        if (position != dataSchool.size()) {
                            notifyItemRangeChanged(position, dataSchool.size() - position);
                        }
                    } else {
                        Toast.makeText(context, body.get("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the number as the dialog title, with a cancel button that only dismisses and a call
     * button that dials.
     */
    private void callPhone(final String phone) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder()
                .setTitle(phone)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                })
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL dials straight away instead of opening the dialer, and it
                        // needs the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        context.startActivity(intent);
                    }
                }).show();
    }

    /**
     * Callback for taps on a whole row, as opposed to the operation and phone buttons.
     */
    public interface MyItemClickListener {
        public void OnItemClick(View view, int postion);
    }


    @Override
    public int getItemCount() {
        // Must agree with the list onBindViewHolder reads for the same coachType, or binding
        // indexes past the end.
        if ("pcoach".equals(coachType))
            return data.size();
        else if ("scoach".equals(coachType))
            return dataSchool.size();
        return 0;
    }

    /**
     * Deletes a personal-coach order and removes it from data on success, refreshing rows the same
     * way as deleteSchoolOrder.
     */
    private void deletOrder(int orderId, final int position) {
        RetrofitHelper.getInstance(context).getApi().deletLearnOrder(orderId, "c2V0NTma8+I=", 2).enqueue(new Callback<DeleteOrder>() {
            @Override
            public void onResponse(Call<DeleteOrder> call, Response<DeleteOrder> response) {
                DeleteOrder body = response.body();
                // A null body and a non-"2000" result code both end in the cannot-delete Toast.
                if (body != null && "2000".equals(body.getResultCode())) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    data.remove(position);
                    notifyDataSetChanged();
                    if (position != data.size()) {
                        // Rebinds the rows that moved up after the removed one.
                        notifyItemRangeChanged(position, data.size() - position);
                    }

                } else {
                    Toast.makeText(context, "此订单不能删除", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteOrder> call, Throwable t) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up every row view once and hides the rows that do not apply to the current coachType.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView orderId;
        TextView phone;
        TextView name;
        TextView money;
        TextView appointTime;
        TextView subject;
        LinearLayout subject1;
        LinearLayout myClass1;
        TextView address;
        TextView myClass;
        LinearLayout address1;
        TextView field;
        LinearLayout field1;
        TextView carType;
        LinearLayout carType1;
        TextView carTime;
        TextView operation;
        ImageView head;
        TextView money1;

        public MyHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.tv_order_id);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            name = (TextView) itemView.findViewById(R.id.tv_student_name);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            appointTime = (TextView) itemView.findViewById(R.id.tv_appoint_time);
            subject = (TextView) itemView.findViewById(R.id.tv_learn_subject);
            subject1 = (LinearLayout) itemView.findViewById(R.id.tv_learn_subject1);
            myClass1 = (LinearLayout) itemView.findViewById(R.id.tv_student_class1);
            address = (TextView) itemView.findViewById(R.id.tv_student_address);
            myClass = (TextView) itemView.findViewById(R.id.tv_student_class);
            address1 = (LinearLayout) itemView.findViewById(R.id.tv_student_address1);
            field = (TextView) itemView.findViewById(R.id.tv_train_car_field);
            field1 = (LinearLayout) itemView.findViewById(R.id.tv_train_car_field1);
            carType = (TextView) itemView.findViewById(R.id.tv_appoint_cartype);
            carType1 = (LinearLayout) itemView.findViewById(R.id.tv_appoint_cartype1);
            carTime = (TextView) itemView.findViewById(R.id.tv_train_time);
            operation = (TextView) itemView.findViewById(R.id.tv_operation);
            head = (CircleImageView) itemView.findViewById(R.id.civ_student_icon);
            money1 = (TextView) itemView.findViewById(R.id.tv_money1);
            // Hiding happens in the constructor, so it runs once per holder and depends on
            // coachType staying fixed for the adapter's life.
            if ("scoach".equals(coachType)) {
                money.setVisibility(View.GONE);
                address1.setVisibility(View.GONE);
                field1.setVisibility(View.GONE);
                carType1.setVisibility(View.GONE);
            } else {
                // Any coachType other than "scoach" hides the subject row.
                subject1.setVisibility(View.GONE);
            }
            // The holder itself handles row taps and forwards them to listener.
            itemView.setOnClickListener(MyHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position rather than the one it was first
                // bound at.
                listener.OnItemClick(v, getPosition());
            }
        }
    }

    /**
     * Cancels a personal-coach order. The list is not changed locally; the posted
     * UpDateEvent("uporder") is what triggers a refresh elsewhere.
     */
    private void cannelOrder(View view, int orderId, final int position) {
        Call<Respone> call = RetrofitHelper.getInstance(context).getApi().cannelOrderSelf("c2V0NTma8+I=", orderId, 2);
        call.enqueue(new Callback<Respone>() {
            @Override
            public void onResponse(Call<Respone> call, Response<Respone> response) {
                Respone body = response.body();
                // A null body shows no Toast at all, unlike a non-"2000" code.
                if (body != null) {
                    if ("2000".equals(body.getRes_code())) {
                        Toast.makeText(context, "取消订单成功！", Toast.LENGTH_LONG).show();
                        // The event is posted only on success, so a failed cancel leaves the order
                        // list as it was.
                        EventBus.getDefault().post(new UpDateEvent("uporder"));
                    } else {
                        Toast.makeText(context, "取消订单失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Respone> call, Throwable t) {
                Toast.makeText(context, "取消订单失败！", Toast.LENGTH_LONG).show();
            }
        });
    }
}
