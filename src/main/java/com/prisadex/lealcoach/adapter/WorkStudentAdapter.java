/*
 * Binds a list of AppointDetail.ListBean rows to the item_work_student layout for a list widget.
 * getCount and getItem read the list passed in. getView inflates a row or reuses one, finds its
 * child views once through ViewHolder, then fills in the avatar, name, order state and practice
 * duration from the row at that position. The list is held by reference, so changes to it show
 * only when the widget next asks for views.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.AppointDetail;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.view.CircleImageView;

import java.util.List;

public class WorkStudentAdapter extends BaseAdapter {
    private Context                  context;
    /**
     * Held by reference, not copied, and read on every getCount and getView call.
     */
    private List<AppointDetail.ListBean> data;

    public WorkStudentAdapter(Context context, List<AppointDetail.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The holder is stored as the view's
        // tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_student, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Placeholder and error both use head_icon_ing, so the default avatar shows while the
        // image loads and when the load fails.
        Glide.with(context).load(AppConstants.IMG_URL + data.get(position).getHeadimg())
                .placeholder(R.drawable.head_icon_ing)
                .error(R.drawable.head_icon_ing)
                .into(viewHolder.head);
        viewHolder.name.setText(data.get(position).getAppUserTrueName());
        // States 1 and 2 show a duration that DateUtils.getDurationHms formats from
        // getStudyMinute() times 1000. States 0 and 3 show a fixed not-started text instead.
        switch (data.get(position).getState()) {
            case 0:
                viewHolder.orderState.setText("订单状态：待练车");
                viewHolder.learnTime.setText("练车时长：未开始");
                break;
            case 1:
                viewHolder.orderState.setText("订单状态：练车中");
                viewHolder.learnTime.setText("练车时长：" + DateUtils.getDurationHms(data.get(position).getStudyMinute() * 1000));
                break;
            case 2:
                viewHolder.orderState.setText("订单状态：已关闭");
                viewHolder.learnTime.setText("练车时长：" + DateUtils.getDurationHms(data.get(position).getStudyMinute() * 1000));
                break;
            case 3:
                viewHolder.orderState.setText("订单状态：旷课");
                viewHolder.learnTime.setText("练车时长：未开始");
                break;
        }

        return convertView;
    }

    /**
     * Non-static inner class that holds one row's child views; it is built once per inflated row.
     */
    class ViewHolder {
        CircleImageView head;
        TextView        name;
        TextView        appointTime;
        TextView        orderState;
        TextView        learnTime;

        public ViewHolder(View view) {
            head = (CircleImageView) view.findViewById(R.id.civ_student_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            appointTime = (TextView) view.findViewById(R.id.tv_appoint_time);
            orderState = (TextView) view.findViewById(R.id.tv_order_state);
            learnTime = (TextView) view.findViewById(R.id.tv_learn_time);
        }
    }
}
