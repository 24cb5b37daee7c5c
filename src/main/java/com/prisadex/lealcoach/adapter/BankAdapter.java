/*
 * List adapter that shows one activity_bank_item row per BankInfo, reusing views through a holder
 * kept in the view tag. Each row shows the card type, the bank name and the card number masked
 * down to its last four characters.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.BankInfo;

import java.util.List;

public class BankAdapter  extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BankInfo> bankInfos;

    public BankAdapter(Context context, List<BankInfo> bankInfos) {
        this.context = context;
        this.bankInfos = bankInfos;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Both branches give bankInfos.size(), so this is simply the list size; the list must not
        // be null.
        return  bankInfos.size()==0?0:bankInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return bankInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder holder;
        // The holder is created and stored as the tag only when a view is first inflated; recycled
        // views read it back, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new BankHolder();
            convertView = inflater.inflate(R.layout.activity_bank_item, null);
            holder.img_bank_logo = (ImageView) convertView.findViewById(R.id.img_bank_logo);
            holder.tv_bank_num = (TextView) convertView.findViewById(R.id.tv_bank_num);
            holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.tv_bank_type = (TextView) convertView.findViewById(R.id.tv_bank_type);
            convertView.setTag(holder);
        } else {
            holder = (BankHolder) convertView.getTag();
        }
        holder.tv_bank_type.setText(bankInfos.get(position).getBankCardType());
        holder.tv_bank.setText(bankInfos.get(position).getBankName());
        String bankNum = bankInfos.get(position).getBankNum();
        // bankNum must be non-null and at least four characters long for this substring. For
        // example, "6222021234567890" gives "7890", shown as "**** **** **** 7890".
        String lastFour = bankNum.substring(bankNum.length()-4);
        holder.tv_bank_num.setText("**** **** **** "+lastFour);
        return convertView;
    }

    /**
     * Caches the row's views so getView can skip findViewById on recycled rows.
     */
    static class BankHolder{
        ImageView img_bank_logo;
        TextView tv_bank;
        TextView tv_bank_num;
        TextView tv_bank_type;
    }
}
