/*
 * Shows a seven-day tab strip of the signed-in coach's booking dates, with one page per day.
 * onCreateView reads the coach record stored under "coachInfo", binds the views and calls
 * loadDate. loadDate picks a request by coach style: "pcoach" hides the school row and calls
 * selfCoachInfo, and "scoach" shows it and calls getTimes. A response with at least seven date
 * strings goes through toTime, which cuts week and date labels, and then initFragments, which
 * builds the seven day pages, wires the ViewPager to the TabLayout and recolors tabs on selection.
 * With any other style, or no stored record, nothing is requested and the pager stays empty.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.AppointSelfAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.base.BaseFragment;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.SchoolTimes;
import com.prisadex.lealcoach.bean.SelfCoach;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @fun 自约 班型页面
 */
public class MyWorkFragment extends BaseFragment{

    /**
     * Its tabs are created by setupWithViewPager in initFragments and then given custom views from
     * the adapter.
     */
    private TabLayout tabLayout;
    private ViewPager vpTimes;
    /**
     * Null until the first successful load; each later load builds a new adapter after notifying
     * the old one.
     */
    private AppointSelfAdapter adapter;
    private SelfCoach carDate;//练车日期
    private LinearLayout llSchoolLayout;
    private View line;

    /**
     * Re-read from SharePreferencesHelper in several methods, so each request uses the record
     * stored at that moment.
     */
    private CoachInfo coachInfo ;
    /**
     * Only "pcoach" and "scoach" lead to a request; null or any other value leaves the page empty.
     */
    private String coachType;//区分教练类型

    /**
     * weeks and dates are rebuilt by toTime with one label per date string, in the same order as
     * the pages.
     */
    private List<String> weeks=new ArrayList<>();
    private List<String> dates=new ArrayList<>();
    /**
     * Ends up pointing at the list from the last response rather than at a copy of it.
     */
    private List<String> times=new ArrayList<>();
    /**
     * Holds the seven day pages in tab order, from the first date to the seventh.
     */
    private List<Fragment> fragments=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_* attributes on the layout's root element are not
        // applied.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.fragment_mywork,null);

        coachInfo= (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if(coachInfo!=null){
            coachType=coachInfo.getCoachStyle();
        }
        // initView has to run before loadDate, which sets visibility on llSchoolLayout and line.
        initView(view);
        loadDate();
        return view;
    }

    /**
     * Adds nothing to the base class; data loads once, from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only looks the views up; the pager adapter and tab listener are attached later in
     * initFragments.
     */
    protected void initView(View view){
        tabLayout= (TabLayout) view.findViewById(R.id.tab_layout);
        vpTimes= (ViewPager) view.findViewById(R.id.vp_times);
        llSchoolLayout= (LinearLayout) view.findViewById(R.id.ll_school_layout);
        line=view.findViewById(R.id.view_line);

    }

    /**
     * 加载数据
     */
    protected void loadDate() {
        coachInfo= (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if(coachInfo!=null){
            coachType=coachInfo.getCoachStyle();
        }
        // The school row and its divider are shown only for "scoach".
        if("pcoach".equals(coachType)){

            llSchoolLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            initData();
        }else if("scoach".equals(coachType)){

            llSchoolLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            initCoachData();
        }
    }

    /**
     * scoach 获取日期数据
     */
    private void initCoachData() {
        // The progress dialog is used only on this path and is closed in both callbacks.
        if(this.getActivity()!=null){
            ((BaseActivity)this.getActivity()).showProgressDialog();
        }
        coachInfo= (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        RetrofitHelper.getInstance(getContext()).getApi().getTimes("c2V0NTma8+I=")
                .enqueue(new Callback<SchoolTimes>() {
                    @Override
                    public void onResponse(Call<SchoolTimes> call, Response<SchoolTimes> response) {
                        // The dialog is closed first, and a detached fragment then returns before
                        // touching any views.
                        if(getActivity()!=null){
                            ((BaseActivity)getActivity()).closeProgressDialog();
                        }
                        if(getActivity()==null) return;
                        SchoolTimes schoolTimes = response.body();
                        // Here the result code is compared as the string "2000". The size check
                        // lets through only a list with the seven entries initFragments() reads.
                        if(schoolTimes!=null && "2000".equals(schoolTimes.getResult())
                                && schoolTimes.getData()!=null && schoolTimes.getData().size()>=7) {

                            //日期数据源
                            times.clear();
                            // The field now refers to the response's own list, so the clear()
                            // above emptied only the list it held before.
                            times = schoolTimes.getData();

                            toTime(times);

                        }
                    }

                    @Override
                    public void onFailure(Call<SchoolTimes> call, Throwable t) {
                        if(getActivity()!=null){
                            ((BaseActivity)getActivity()).closeProgressDialog();
                        }

                    }
                });
    }

    /**
     * pcoach 练车日期
     */
    private void initData() {
        // 20 px of horizontal padding, applied only on the pcoach path.
        vpTimes.setPadding(20,0,20,0);
        coachInfo= (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(),"coachInfo");
        // No progress dialog is shown here, and a failed request leaves the page unchanged.
        RetrofitHelper.getInstance(getContext()).getApi().selfCoachInfo(coachInfo.getId(),0,"c2V0NTma8+I=")
                .enqueue(new Callback<SelfCoach>() {
                    @Override
                    public void onResponse(Call<SelfCoach> call, Response<SelfCoach> response) {
                        // A response that arrives after the fragment is detached is ignored.
                        if(getActivity()==null) return;
                        carDate=response.body();

                        // Fewer than seven dates would make initFragments fail on its fixed
                        // indexes, so such a response is dropped.
                        if(carDate!=null && carDate.getTimes()!=null && carDate.getTimes().size()>=7 ){

                            //日期数据源
                            times.clear();
                            times=carDate.getTimes();

                            toTime(times);

                        }
                    }

                    @Override
                    public void onFailure(Call<SelfCoach> call, Throwable t) {

                    }
                });
    }

    /**
     * 处理日期 加入周 日
     * @param data
     */
    private void toTime(List<String> data) {
        // Emptied first so a second load does not append to the previous week's labels.
        weeks.clear();
        dates.clear();
        for(int i=0;i<data.size();i++) {
            // Characters 11–13 become the week label and characters 5–9 the date label; a string
            // shorter than 14 characters throws StringIndexOutOfBoundsException.
            weeks.add(data.get(i).substring(11, 14));
            dates.add(data.get(i).substring(5, 10));
        }
        // The response list is passed on as times, and each day page gets its first ten
        // characters.
        initFragments(data,weeks);
    }

    /**
     * 日期Fragment
     */
    private void initFragments(List<String> times,List<String> weeks) {
        // The old page list is emptied and the previous adapter is told before a new adapter
        // replaces it.
        fragments.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        // This expects at least seven entries, and the first ten characters of each one are passed
        // as that day's date. Each day's fragment keeps its date and coach id in its arguments.
        TimeSelf1Fragment scoachFragment1=TimeSelf1Fragment.newInstance(times.get(0).substring(0, 10),coachInfo.getId());
        TimeSelf2Fragment scoachFragment2=TimeSelf2Fragment.newInstance(times.get(1).substring(0, 10),coachInfo.getId());
        TimeSelf3Fragment scoachFragment3=TimeSelf3Fragment.newInstance(times.get(2).substring(0, 10),coachInfo.getId());
        TimeSelf4Fragment scoachFragment4=TimeSelf4Fragment.newInstance(times.get(3).substring(0, 10),coachInfo.getId());
        TimeSelf5Fragment scoachFragment5=TimeSelf5Fragment.newInstance(times.get(4).substring(0, 10),coachInfo.getId());
        TimeSelf6Fragment scoachFragment6=TimeSelf6Fragment.newInstance(times.get(5).substring(0, 10),coachInfo.getId());
        TimeSelf7Fragment scoachFragment7=TimeSelf7Fragment.newInstance(times.get(6).substring(0, 10),coachInfo.getId());

        fragments.add(scoachFragment1);
        fragments.add(scoachFragment2);
        fragments.add(scoachFragment3);
        fragments.add(scoachFragment4);
        fragments.add(scoachFragment5);
        fragments.add(scoachFragment6);
        fragments.add(scoachFragment7);

        // Using the child fragment manager nests the day pages under this fragment; weeks and
        // dates supply the tab labels.
        adapter=new AppointSelfAdapter(getChildFragmentManager(),getContext(),fragments,weeks,dates);
        vpTimes.setAdapter(adapter);
        // This recreates the tabs from the adapter, so custom views can only be set after it.
        tabLayout.setupWithViewPager(vpTimes);

        // Each tab gets the layout returned by adapter.getTabView for the same position.
        for(int i=0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab= tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        //设置第一个默认状态
        tabLayout.getTabAt(0).getCustomView().setSelected(true);
        // The first tab is highlighted by hand because the listener below is attached after that
        // tab was already selected.
        vpTimes.setCurrentItem(0);
        ((TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_week)).setTextColor(getResources().getColor(R.color.main_color2));
        ((TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_date)).setTextColor(getResources().getColor(R.color.main_color2));

        // The selected tab's labels turn main_color2 and the pager moves to that tab; the tab
        // being left goes back to text1.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView tv_week=(TextView)tab.getCustomView().findViewById(R.id.tv_tab_week);
                TextView tv_date=(TextView)tab.getCustomView().findViewById(R.id.tv_tab_date);

                tv_week.setTextColor(getResources().getColor(R.color.main_color2));
                tv_date.setTextColor(getResources().getColor(R.color.main_color2));

                // Keeps the visible page in step with a tapped tab.
                vpTimes.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_week=(TextView)tab.getCustomView().findViewById(R.id.tv_tab_week);
                TextView tv_date=(TextView)tab.getCustomView().findViewById(R.id.tv_tab_date);

                // Restores the default color so only one tab at a time shows the highlight.
                tv_week.setTextColor(getResources().getColor(R.color.text1));
                tv_date.setTextColor(getResources().getColor(R.color.text1));

            }

            // Selecting the current tab again changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
