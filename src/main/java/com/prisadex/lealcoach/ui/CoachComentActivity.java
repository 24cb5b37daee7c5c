/*
 * Shows a paged, pull-to-refresh list of comments for the coach whose id arrives in the "coachId"
 * extra. onCreate builds the views and then asks for page 1. The list's refresh callback resets
 * page to 1 and its load-more callback advances it, and both then call loadData. Each response is
 * merged into datas, the list handed to the adapter, and the adapter is then notified. page is the
 * state these steps share: a failed load-more steps it back so the same page is asked for again.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.CoachComentAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachComment;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.view.recyclerviewrefresh.PulltorefreshRecyclerView;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachComentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout review_layout;
    private ImageView ivBack;
    private TextView tvTitle;
    private PulltorefreshRecyclerView lv_refresh;
    private CoachComentAdapter adapter;
    /**
     * 1-based number of the page most recently requested; onRefresh sets it to 1 and onLoadMore
     * raises it before loadData reads it.
     */
    private int page=1;
    /**
     * Holds every page loaded so far; the adapter is built with this same list, so it is changed
     * in place and never reassigned.
     */
    private List<CoachComment> datas = new ArrayList<>();
    private int coachId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coacoment);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        // Falls back to 0 when the extra is missing, and that value is still sent to the server.
        coachId = getIntent().getIntExtra("coachId", 0);
        initview();
        loadData();

    }

    private void loadData() {
        // Requests page `page` for coachId; the last argument is a fixed string sent unchanged
        // with every request.
        Call<List<CoachComment>> listCall = RetrofitHelper.getInstance(this).getApi().getListComment(coachId, page, "c2V0NTma8+I=");
        listCall.enqueue(new Callback<List<CoachComment>>() {
            @Override
            public void onResponse(Call<List<CoachComment>> call, Response<List<CoachComment>> response) {
                List<CoachComment> data = response.body();
                // Stops the indicator before the body is checked. A null body goes through
                // onFailure with a null throwable, so the user sees the same toast and page
                // rollback as on a network error.
                lv_refresh.refreshComplete();
                if (data != null) {
                    // A short page is taken as the last one: for example, 7 comments on page 3
                    // turns load-more off.
                    if (data.size()< 10) {
                        lv_refresh.setNoMore(true);
                    }
                    updateView(data);
                }else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<CoachComment>> call, Throwable t) {
                Toast.makeText(CoachComentActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                lv_refresh.refreshComplete();
                // For example, load-more moves page from 2 to 3 and the call fails; page goes back
                // to 2, so the next pull-up asks for 3 again. Page 1 is never lowered.
                if (page > 1) {//加载更多失败，下次仍请求这一页
                    page--;
                }
            }
        });
    }

    private void updateView(List<CoachComment> data) {
        // A non-empty page 1 replaces the list and later pages are appended. An empty result ends
        // load-more, and on page 1 it also clears the list so old items disappear after a refresh.
        if (data.size() != 0 && data.size() > 0) {
            if (page == 1) {
                datas.clear();
            }
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            lv_refresh.setNoMore(true);
            if (page == 1) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initview() {
        review_layout = (RelativeLayout) findViewById(R.id.comment_layout);
        ivBack = (ImageView) review_layout.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) review_layout.findViewById(R.id.tv_head_title);
        tvTitle.setText("学员评价");
        ivBack.setOnClickListener(this);
        lv_refresh = (PulltorefreshRecyclerView) findViewById(R.id.lv_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_refresh.setLayoutManager(layoutManager);
        adapter = new CoachComentAdapter(this, datas);
        lv_refresh.setHasFixedSize(true);
        lv_refresh.setLoadingListener(new PulltorefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        lv_refresh.setAdapter(adapter);
        // The list is still empty here; items arrive only after loadData's callback.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;

            default:
                break;
        }
    }

}
