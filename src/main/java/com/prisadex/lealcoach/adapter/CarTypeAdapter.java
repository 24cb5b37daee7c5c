/*
 * Builds one text row per string for a list view. Each new row is inflated once and keeps its
 * TextView in a CarTypeHolder tag, and recycled rows skip the lookup and only get new text.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisadex.lealcoach.R;

import java.util.ArrayList;

/**
 * String rows for the car type pop-ups ("C1", "C2", model names). Click positions index the list
 * directly.
 */
public class CarTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so the rows change only after the caller notifies
     * the adapter.
     */
    private ArrayList<String> datas;

    public CarTypeAdapter(Context context, ArrayList<String> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeHolder holder;
        if (convertView == null) {
            holder = new CarTypeHolder();
            // No parent is passed, so the row root's layout_ attributes are not applied.
            convertView = inflater.inflate(R.layout.item_car_type, null);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            convertView.setTag(holder);
        } else {
            holder = (CarTypeHolder) convertView.getTag();
        }
        // This runs on every bind because a recycled row still shows its previous string.
        holder.tv_car_type.setText(datas.get(position));
        return convertView;
    }

    static class CarTypeHolder {
        TextView tv_car_type;
    }
}
