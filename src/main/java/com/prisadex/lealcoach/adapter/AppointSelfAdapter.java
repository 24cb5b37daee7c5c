/*
 * Pager adapter over a fixed list of fragments. It also holds two lists, weeks and dates, indexed
 * by the same position: weeks supplies each page title, and getTabView builds a custom tab showing
 * both the week and the date. weeks and dates must be at least as long as data, or title and tab
 * lookups throw IndexOutOfBoundsException.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisadex.lealcoach.R;

import java.util.List;

public class AppointSelfAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> data;
    private List<String> weeks;
    private List<String> dates;

    public AppointSelfAdapter(FragmentManager fm, Context context, List<Fragment> data, List<String> weeks, List<String> dates) {
        super(fm);
        this.context = context;
        this.data = data;
        this.weeks = weeks;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return weeks.get(position);
    }

    /**
     * Inflates tab_item with no parent, so the root's XML layout params are not applied; the
     * caller attaches the returned view to a tab itself.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        ((TextView) view.findViewById(R.id.tv_tab_week)).setText(weeks.get(position));
        ((TextView) view.findViewById(R.id.tv_tab_date)).setText(dates.get(position));
        return view;
    }
}
