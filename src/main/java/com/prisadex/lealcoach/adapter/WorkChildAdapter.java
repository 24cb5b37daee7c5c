package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.WorkBenchBean;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lists the students of one time block. Rows in a running state redraw about once a second to
 * advance their study time.
 */
public class WorkChildAdapter extends BaseAdapter {
    List<WorkBenchBean.ResDataBean.AppointmentTimeBlockInfoBean> data;
    Context context;

    /**
     * Holds, as strings, the positions that have a tick pending, so that a redraw does not
     * schedule a second timer for the same row.
     */
    List<String> positions = new ArrayList<>();

    /**
     * When each running student's last tick fired (elapsed realtime), kept across adapters: a row
     * that was off screen at that tick is not redrawn, so its next redraw adds the seconds missed.
     */
    static Map<Object, Long> ticked = new WeakHashMap<>();

    public WorkChildAdapter() {
    }

    public WorkChildAdapter(Context context, List<WorkBenchBean.ResDataBean.AppointmentTimeBlockInfoBean> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // With a null parent, the root layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.public_coach_item_child_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Glide.with(context)
                .load(AppConstants.IMG_URL + data.get(position).getHeadimg())
                .placeholder(R.mipmap.default_head_icon)
                .into(viewHolder.headImg);
        viewHolder.tvName.setText(data.get(position).getAppUserTrueName());
        long studyMinute = data.get(position).getStudyMinute();
        // States 0, 2 and 3 show a fixed text. Every other state shows the running duration and
        // schedules a tick.
        if (data.get(position).getState() == 0) {
            viewHolder.tvTime.setText("未开始");
        } else if (data.get(position).getState() == 2) {
            viewHolder.tvTime.setText("已完成");
        } else if (data.get(position).getState() == 3) {
            viewHolder.tvTime.setText("旷课");
        } else {
            // The stored value goes up by one per tick and is multiplied by 1000 before
            // formatting, so a value of 90 is passed as 90000.
            viewHolder.tvTime.setText("练车时长: " + DateUtils.getDurationHms(studyMinute * 1000L));
            if (!positions.contains("" + position)) {

                // The increment happens when the tick is scheduled, so the shown value is one
                // behind the stored value until the next redraw. It adds the whole seconds since
                // the last tick too, which a row off screen at that tick has missed.
                Long last = ticked.get(data.get(position));
                long missed = last == null ? 0 : (SystemClock.elapsedRealtime() - last) / 1000;
                data.get(position).setStudyMinute(data.get(position).getStudyMinute() + 1 + missed);
                // The message code is the row position and the delay is 1000 ms.
                handler.sendEmptyMessageDelayed(position, 1000);
                positions.add("" + position);

            }
        }

        return view;
    }

    /**
     * Created without a Looper argument, the Handler runs on the thread that built the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clearing the position and then redrawing lets getView schedule the next tick. This
            // repeats each second while the state stays running and the row is on screen.
            for (int i = 0; i < positions.size(); i++) {
                if (("" + msg.what).equals(positions.get(i))) {
                    ticked.put(data.get(msg.what), SystemClock.elapsedRealtime());
                    positions.remove("" + msg.what);
                    notifyDataSetChanged();
                }
            }

        }

    };


    /**
     * A list put back on screen (its rows scrolled back into view) registers again; it is redrawn
     * then, so that its running rows tick again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    class ViewHolder {
        CircleImageView headImg;
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View view) {
            headImg = (CircleImageView) view.findViewById(R.id.student_img_head);
            tvName = (TextView) view.findViewById(R.id.student_tv_name);
            tvTime = (TextView) view.findViewById(R.id.student_tv_time);
        }
    }
}
