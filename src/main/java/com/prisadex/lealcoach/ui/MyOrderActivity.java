/*
 * Shows the coach's orders in three tabs: all, unfinished and finished. onCreate binds the header,
 * tab strip and pager in initViews, then initFragments builds one fragment per tab and connects
 * them through a pager adapter. The tab strip takes its labels from the adapter, so the fragment
 * list and the tabs array are matched by position.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.ui.fragment.AllOrderFragment;
import com.prisadex.lealcoach.ui.fragment.FinishOrderFragment;
import com.prisadex.lealcoach.ui.fragment.UnfinishFragment;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头部布局
     */
    private RelativeLayout head;
    /**
     * 返回
     */
    private ImageView ivBack;
    /**
     * 标题
     */
    private TextView tvTitle;



    /**
     * tablayout
     */
    private TabLayout tabLayout;
    /**
     * VIewpage
     */
    private ViewPager vpOrder;
    /**
     *装fragement
     */
    private List<Fragment> fragments=new ArrayList<>();

    /**
     * 状态标题
     */
    private String[] tabs={"全部","未完成","已完成"};




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // initViews must run first, because initFragments dereferences vpOrder and tabLayout,
        // which stay null until they are found.
        initViews();
        initFragments();
    }


    private void initViews() {
        head= (RelativeLayout) findViewById(R.id.rl_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle= (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("我的订单");
        tabLayout= (TabLayout) findViewById(R.id.tab_layout);
        vpOrder= (ViewPager) findViewById(R.id.vp_my_order);
    }

    private void initFragments() {
        // Replaces the list created at the field declaration, so the adapter always starts from
        // exactly these three fragments.
        fragments=new ArrayList<Fragment>();
        AllOrderFragment allOrderFragment=AllOrderFragment.newInstance();
        fragments.add(allOrderFragment);
        UnfinishFragment unfinishFragment=UnfinishFragment.newInstance();
        fragments.add(unfinishFragment);
        FinishOrderFragment finishOrderFragment=FinishOrderFragment.newInstance();
        fragments.add(finishOrderFragment);

        // getItem and getPageTitle index two separate structures by the same position; position 1,
        // for example, returns the unfinished fragment and the title "未完成". A new tab needs an
        // entry in both, or getPageTitle goes past the end of the array.
        FragmentPagerAdapter fragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

        };

        // The adapter has to be set before setupWithViewPager, which creates one tab per page
        // titled by getPageTitle; without it the strip has no tabs and getTabAt(0) returns null.
        vpOrder.setAdapter(fragmentPagerAdapter);
        //将viewpage的标题放入Tablayout
        tabLayout.setupWithViewPager(vpOrder);
        //设置默认选中第一个tab
        tabLayout.getTabAt(0).select();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back arrow is the only view given this listener, so it is the only case handled.
            case R.id.iv_head_back_base:
                finish();
                break;
        }

    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
