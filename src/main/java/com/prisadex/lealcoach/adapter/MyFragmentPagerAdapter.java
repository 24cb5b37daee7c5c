package com.prisadex.lealcoach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisadex.lealcoach.ui.fragment.MyFragment;
import com.prisadex.lealcoach.ui.fragment.MyWorkFragment;
import com.prisadex.lealcoach.ui.fragment.WorkFragment;

/**
 * MainActivity's three pages, in the order of its radio buttons: 0 我的 (MyFragment), 1 工作台
 * (WorkFragment), 2 自约班型 (MyWorkFragment).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only called when the fragment manager holds no fragment for the position yet.
        switch (position) {
            case 0:
                return new MyFragment();
            case 1:
                return new WorkFragment();
            default:
                return new MyWorkFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
