/*
 * Shows account records in a RecyclerView, one record_item row per Business entry. The constructor
 * keeps the caller's list by reference, and onCreateViewHolder inflates a row whose RecordHolder
 * caches its text views. onBindViewHolder then fills those views according to the record's state.
 * Balance and time are filled for every record.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.Business;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.utils.Util;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
    private LayoutInflater mInflate;
    private Context context;
    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder, so it must not be
     * null; later changes to it show once the adapter is notified.
     */
    private List<Business> records;

    public RecordAdapter(Context context, List<Business> records) {
        this.context = context;
        this.records = records;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false lets the row take layout params from the RecyclerView while
        // leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        Business business = records.get(position);

        // States 1, 3 and 4 are withdrawals that show drawMoney with a status text (in progress,
        // completed, failed); state 2 shows tuition income with the platform commission beside it.
        int state = business.getState();
        if (state == 1) {
            holder.tv_schollmoney.setText("提现:");
            holder.tv_school_money.setText(Util.formatDouble(business.getDrawMoney()) + "元");
            holder.tv_platform.setText("提现中");
            // INVISIBLE rather than GONE keeps the commission slot's space, so withdrawal rows
            // keep the same layout as income rows.
            holder.tv_platform_money.setVisibility(View.INVISIBLE);
        }
        else if (state == 2) {
            holder.tv_schollmoney.setText("学费收入:");
            holder.tv_school_money.setText(Util.formatDouble(business.getTuition()) + "元");
            holder.tv_platform.setText("平台佣金:");
            holder.tv_platform_money.setText(Util.formatDouble(business.getCommission()) + "元");
            // Set visible again because a recycled holder may have been hidden while it showed a
            // withdrawal row.
            holder.tv_platform_money.setVisibility(View.VISIBLE);
        }
        else if (state == 3) {
            holder.tv_schollmoney.setText("提现:");
            holder.tv_school_money.setText(Util.formatDouble(business.getDrawMoney()) + "元");
            holder.tv_platform.setText("提现完成");
            holder.tv_platform_money.setVisibility(View.INVISIBLE);
        }
        else if (state == 4) {
            holder.tv_schollmoney.setText("提现:");
            holder.tv_school_money.setText(Util.formatDouble(business.getDrawMoney()) + "元");
            holder.tv_platform.setText("提现失败");
            holder.tv_platform_money.setVisibility(View.INVISIBLE);
        }
        // The remaining balance and time are written for every state, outside the state branches.
        holder.tv_money.setText(Util.formatDouble(business.getRemainingSum()) + "元");
        String formatData = DateUtils.getFormatData(business.getTime());
        holder.tv_time.setText(formatData);
    }

    @Override
    public int getItemCount() {
        return records.size() == 0 ? 0 : records.size();
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        TextView tv_money;
        TextView tv_school_money;
        TextView tv_platform_money;
        TextView tv_time;
        TextView tv_schollmoney;
        TextView tv_platform;

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        public RecordHolder(View view) {
            super(view);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_school_money = (TextView) view.findViewById(R.id.tv_school_money);
            tv_platform_money = (TextView) view.findViewById(R.id.tv_platform_money);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_schollmoney = (TextView) view.findViewById(R.id.tv_schollmoney);
            tv_platform = (TextView) view.findViewById(R.id.tv_platform);
        }
    }
}
