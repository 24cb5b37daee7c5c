/*
 * List adapter that shows one item_self_times row per time label in datas. It marks each row "已预约"
 * (main_bule text, appoint_coach_yes background) or "未预约" (hint text, appoint_coach_can
 * background) from the numeric strings in canAppoint. A row whose position equals an entry minus 6
 * shows "未预约", and with a non-empty list every other row shows "已预约".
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

public class CarTimeSelf2Adapter extends BaseAdapter{
    private Context context;
    private List<String> datas;
    private List<String> canAppoint;
    public CarTimeSelf2Adapter(List<String> list,Context context,List<String> canAppointTimes){
        this.datas = list;
        this.context = context;
        this.canAppoint = canAppointTimes;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the XML layout params apply; the
            // holder stored as the tag lets recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_self_times, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view keeps the colours and text of the row it last showed, so every row is
        // first reset to the "未预约" look. A null or empty canAppoint leaves all rows this way.
        viewHolder.time.setText(datas.get(position));
        viewHolder.layout.setBackgroundResource(R.mipmap.appoint_coach_can);
        viewHolder.time.setTextColor(context.getResources().getColor(R.color.hint));
        viewHolder.tvAppoint.setTextColor(context.getResources().getColor(R.color.hint));
        viewHolder.tvAppoint.setText("未预约");
        if (canAppoint!=null && canAppoint.size()>0){
            // With a non-empty list, each row starts out as "已预约" and is only switched back below
            // if it matches an entry.
            viewHolder.layout.setBackgroundResource(R.mipmap.appoint_coach_yes);
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.main_bule));
            viewHolder.tvAppoint.setTextColor(context.getResources().getColor(R.color.main_bule));
            viewHolder.tvAppoint.setText("已预约");
            // The bounds come from the first and last entries, so the list must be sorted
            // ascending for the range check to cover every entry. A non-numeric entry makes
            // parseInt throw NumberFormatException.
            int min = Integer.parseInt(canAppoint.get(0));
            int max = Integer.parseInt(canAppoint.get(canAppoint.size()-1));
            // Example: canAppoint ["7","10"] gives min 7 and max 10, so positions 1 to 4 enter the
            // loop. Positions 1 and 4 match 7-6 and 10-6 and revert to "未预约", while 2, 3 and all
            // rows outside the range stay "已预约".
            if (position>=min-6 && position<=max-6){
                for (int i = 0; i < canAppoint.size(); i++) {
                    if (position==Integer.parseInt(canAppoint.get(i))-6){
                        viewHolder.layout.setBackgroundResource(R.mipmap.appoint_coach_can);
                        viewHolder.time.setTextColor(context.getResources().getColor(R.color.hint));
                        viewHolder.tvAppoint.setTextColor(context.getResources().getColor(R.color.hint));
                        viewHolder.tvAppoint.setText("未预约");
                    }
                }
            }

        }
        return convertView;
    }
    /**
     * Holds the row's layout and its two text views.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView tvAppoint;
        TextView time;
        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tvAppoint = (TextView) view.findViewById(R.id.tv_appoint);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
