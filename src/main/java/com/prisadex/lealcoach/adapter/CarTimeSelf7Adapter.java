/*
 * Renders time-slot strings as item_self_times rows and styles each row from the hour numbers in
 * canAppoint. getView reuses recycled rows via the ViewHolder held in the view tag and always
 * resets a row to 未预约 before deciding. A non-empty canAppoint flips the row to 已预约, and the row
 * reverts only when its position plus 6 equals one of the listed hours.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisadex.lealcoach.R;

import java.util.List;

public class CarTimeSelf7Adapter extends BaseAdapter {

    /**
     * Row labels; getCount and getItem read this list directly.
     */
    private List<String> datas;
    private Context context;
    /**
     * Hours as numeric strings; null or empty leaves every row styled 未预约.
     */
    private List<String> canAppoint;

    public CarTimeSelf7Adapter(List<String> datas, Context context,List<String> canAppoint) {
        this.datas = datas;
        this.context = context;
        this.canAppoint = canAppoint;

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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // stored in the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_self_times, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.time.setText(datas.get(position));

        // Without this reset, a reused row could keep the 已预约 look from the row it showed before.
        holder.layout.setBackgroundResource(R.mipmap.appoint_coach_can);
        holder.time.setTextColor(context.getResources().getColor(R.color.hint));
        holder.tvAppoint.setTextColor(context.getResources().getColor(R.color.hint));
        holder.tvAppoint.setText("未预约");

        if (canAppoint != null && canAppoint.size() > 0) {
            holder.layout.setBackgroundResource(R.mipmap.appoint_coach_yes);
            holder.time.setTextColor(context.getResources().getColor(R.color.main_bule));
            holder.tvAppoint.setTextColor(context.getResources().getColor(R.color.main_bule));
            holder.tvAppoint.setText("已预约");
            int min = Integer.parseInt(canAppoint.get(0));
            // The last entry serves as the upper bound; together with the first it limits which
            // positions are compared.
            int max = Integer.parseInt(canAppoint.get(canAppoint.size() - 1));

            // For canAppoint ["6","8"], positions 0 to 2 are checked: 0 and 2 revert to 未预约, and 1
            // stays 已预约.
            if (position >= min - 6 && position <= max - 6) {
                for (int i = 0; i < canAppoint.size(); i++) {
                    if (position == Integer.parseInt(canAppoint.get(i)) -6) {
                        holder.layout.setBackgroundResource(R.mipmap.appoint_coach_can);
                        holder.time.setTextColor(context.getResources().getColor(R.color.hint));
                        holder.tvAppoint.setTextColor(context.getResources().getColor(R.color.hint));
                        holder.tvAppoint.setText("未预约");
                    }
                }
            }
        }
        return view;
    }

    /**
     * Holds the lookups for ll_layout, tv_appoint and tv_time so each inflated row resolves them
     * only once.
     */
    class ViewHolder{
        LinearLayout layout;
        TextView tvAppoint;
        TextView time;

        public ViewHolder(View view) {
            layout = (LinearLayout)view. findViewById(R.id.ll_layout);
            tvAppoint = (TextView)view. findViewById(R.id.tv_appoint);
            time =(TextView) view. findViewById(R.id.tv_time);

        }
    }

}
