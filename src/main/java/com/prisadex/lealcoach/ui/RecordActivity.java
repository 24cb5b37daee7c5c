/*
 * Shows the coach's transaction records in a pull-to-refresh list, loaded page by page. The page
 * field is shared: the list's refresh and load-more callbacks set it before calling initData, and
 * updateView reads it to decide whether a reply replaces the list or extends it. A failed load
 * steps page back, so the next load-more asks for the same page again.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.RecordAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.Business;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.recyclerviewrefresh.PulltorefreshRecyclerView;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 交易明细界面
 */

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    private PulltorefreshRecyclerView lv_list;
    /**
     * Backing list handed to RecordAdapter. updateView changes it in place and notifies the
     * adapter, so it must not be replaced by another list.
     */
    private List<Business> records = new ArrayList<>();
    private RecordAdapter adapter;
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * 1-based page number of the most recent request.
     */
    private int page = 1;
    private CoachInfo coachInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.white), true);
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this,"coachInfo");
        // initData may run before initView because the enqueued call's callback arrives only after
        // onCreate returns, by which time lv_list exists.
        initData();
        initView();
    }
    private void initData() {
        RetrofitHelper.getInstance(this).getApi().getBusiness(coachInfo.getId(), page, "c2V0NTma8+I=").enqueue(new Callback<List<Business>>() {
            @Override
            public void onResponse(Call<List<Business>> call, Response<List<Business>> response) {
                List<Business> businesses = response.body();
                if(businesses!=null){
                    if(response.isSuccessful()){
                        lv_list.refreshComplete();
                        updateView(businesses);
                    }
                }else{
                    // A null body is handled as a failed request, so the spinner stops and page is
                    // rolled back.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Business>> call, Throwable t) {
                lv_list.refreshComplete();
                if (page > 1) {//加载更多失败，下次仍请求这一页
                    // For example, if load-more moves page from 2 to 3 and fails, page returns to
                    // 2 and the next load-more asks for 3 again.
                    page--;
                }
            }
        });
    }

    private void initView() {
        head= (RelativeLayout) findViewById(R.id.record_head);
        ivBack= (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        //设置点击监听
        ivBack.setOnClickListener(this);

        tvTitle= (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("交易明细");
        lv_list = (PulltorefreshRecyclerView) findViewById(R.id.lv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        lv_list.setLayoutManager(manager);
        adapter = new RecordAdapter(this, records);
        lv_list.setHasFixedSize(true);
        lv_list.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Advances before the request; onFailure undoes this when the page does not load.
                page = page+1;
                initData();
            }
        });
        lv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    private void updateView(List<Business> businessList) {
        // An empty page marks the list as having no more data. On page 1 it also clears old rows,
        // so a refresh that finds no records shows an empty list.
        if (businessList.size() == 0) {//加载完最后一页时
            lv_list.setNoMore(true);
            if (page == 1) {//全新的没有数据
                records.clear();
                adapter.notifyDataSetChanged();
            }
        }else if (businessList.size() > 0){
            if (page == 1) {//下拉刷新
                records.clear();
                records.addAll(businessList);
                adapter.notifyDataSetChanged();
                lv_list.setNoMore(false);
                // Page 1 replaces the rows. Clearing businessList afterwards makes the shared
                // addAll below add nothing, so rows are not doubled; later pages skip this block
                // and are appended there.
                businessList.clear();
            }
            records.addAll(businessList);
            adapter.notifyDataSetChanged();
            lv_list.setNoMore(false);
        }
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
