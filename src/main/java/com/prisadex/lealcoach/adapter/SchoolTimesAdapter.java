/*
 * Colours a day's time-slot grid for a coach from one SchoolTimesTable. Row position p stands for
 * time block p + 5, and datas gives only each row's label. appointlist marks the booked blocks,
 * and list gives the details for each block. Booked blocks that are overdue or have students on
 * site turn red, with the subject and counts. Other booked blocks stay white with the close label.
 * Blocks the coach works but nobody booked turn blue, and all the rest stay white.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.SchoolTimesTable;

import java.util.List;

public class SchoolTimesAdapter extends BaseAdapter {
    private List<String> datas;
    private Context context;

    private SchoolTimesTable timesTable;

    /**
     * The order is labels, then context, then table; the table is read on every getView, so
     * replacing its contents changes the next redraw.
     */
    public SchoolTimesAdapter(List<String> datas, Context context, SchoolTimesTable timetable) {
        this.datas = datas;
        this.context = context;
        this.timesTable = timetable;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView brings its ViewHolder through the tag, so inflation and lookups
        // happen once per row view.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_times, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(datas.get(position));
        // The background and labels are reset first because a recycled row keeps those of the slot
        // it showed before.
        viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_white);//默认背景
        viewHolder.tvSubject.setVisibility(View.GONE);
        viewHolder.tvName.setVisibility(View.GONE);
        viewHolder.close.setVisibility(View.GONE);
        //首先判断这个时段内有没有已经被预约了
        List<SchoolTimesTable.ListBean> list = timesTable.getList();
        // Booked blocks are matched as strings ("" + timeBlock), so an entry stored in any other
        // type never matches.
        List appointlist = timesTable.getAppointlist();
        if (appointlist != null && appointlist.size() > 0) {
            // Row 0 is block 5, so row 3 is block 8; datas must start with block 5's label.
            int timeBlock = position + 5;
            if (appointlist.contains("" + timeBlock)) {
                //包含这个时段


                for (int i = 0; i < list.size(); i++) {
                    SchoolTimesTable.ListBean bean = list.get(i);
                    if (timeBlock == list.get(i).getTimeBlock()) {

                        // Red marks a block that is overdue (ifOverdue 1) or has at least one
                        // student already started.
                        if (list.get(i).getIfOverdue() == 1 ||
                                bean.getBeginingStuNum() > 0) {
                            //已经过期，或有在场的学员

                            viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_red);
                            viewHolder.tvSubject.setVisibility(View.VISIBLE);
                            viewHolder.close.setVisibility(View.GONE);

                            // Subject code 3 shows 科目二 and every other code shows 科目三.
                            if (bean.getSubject() == 3) {
                                //科目二
                                viewHolder.tvSubject.setText("科目二");

                            } else {
                                //科目三
                                viewHolder.tvSubject.setText("科目三");
                            }


                            // With a capacity of 1 the counts are hidden; otherwise they read
                            // started/booked/capacity, e.g. 1 started, 2 booked, capacity 3 gives
                            // "1/2/3".
                            if (bean.getMaxStudentCoach() == 1) {

                                viewHolder.tvName.setVisibility(View.GONE);
                            } else {
                                viewHolder.tvName.setText(bean.getBeginingStuNum() + "/" + bean.getAppointStuNum() + "/" + bean.getMaxStudentCoach());
                                viewHolder.tvName.setVisibility(View.VISIBLE);
                            }

                        } else {
                            //没有过期，且已经预约了
                            viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_white);
                            viewHolder.tvSubject.setVisibility(View.GONE);
                            viewHolder.close.setVisibility(View.VISIBLE);
                            viewHolder.tvName.setVisibility(View.GONE);
                        }


                    }
                }

            }
            //没有预约这个时段，可以预约
            else if (timesTable.getCoachWorkTimeMulLaterTime() != null && timesTable.getCoachWorkTimeMulLaterTime().contains("" + timeBlock)) {
                //工作的时间段设置为蓝色
                viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_blue);

            } else {
                // Neither booked nor a work block, so the row stays white.
                viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_white);
            }


        } else {
            //没有任何预约的时段
            if (timesTable.getCoachWorkTimeMulLaterTime() != null && timesTable.getCoachWorkTimeMulLaterTime().contains("" + (position + 5))) {
                viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_blue);

            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.school_time_bg_white);
            }
        }


        return convertView;
    }


    class ViewHolder {
        RelativeLayout layout;
        TextView tvName;
        TextView tvSubject;
        TextView time;
        TextView close;

        public ViewHolder(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.ll_layout);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            time = (TextView) view.findViewById(R.id.tv_time);
            close = (TextView) view.findViewById(R.id.tv_close);
        }
    }
}
