/*
 * Lists a coach's reviews page by page in a pull-to-refresh list, for the coach id in the
 * "coachId" extra. Pull-down sets page to 1 and pull-up raises it, then loadData fetches that
 * page. The callback adds the results to datas, the list shared with ReviewAdapter, and notifies
 * the adapter. A failed pull-up lowers page so the same page is tried again. Slide-back is turned
 * off for this screen.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.ReviewAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.Comment;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.view.recyclerviewrefresh.PulltorefreshRecyclerView;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout review_layout;
    private ImageView ivBack;
    private TextView tvTitle;
    private PulltorefreshRecyclerView lv_refresh;
    private ReviewAdapter adapter;
    /**
     * The one list the adapter receives; it is cleared or appended in place and never replaced.
     */
    private List<Comment> datas = new ArrayList<>();
    /**
     * 1-based number of the page being requested; loadData reads it and the loading callbacks set
     * it.
     */
    private int page=1;
    private int coachId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        // If the extra is missing, 0 is used and sent.
        coachId = getIntent().getIntExtra("coachId", 0);
        initview();
        loadData();

    }

    private void loadData() {

        // Asks for page `page` of coachId's comments; the third argument is a fixed string passed
        // the same way on every call.
        Call<List<Comment>> listCall = RetrofitHelper.getInstance(this).getApi().getComment(coachId, page, "c2V0NTma8+I=");
        listCall.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                List<Comment> data = response.body();
                // Stops the indicator first. A null body is a failed request, as in onFailure.
                lv_refresh.refreshComplete();
                if (data != null) {
                    // Fewer than 20 items means no further page: for example, 12 reviews on page 2
                    // turns load-more off.
                    if (data.size() < 20) {
                        lv_refresh.setNoMore(true);
                    }
                    updateView(data);
                }else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Toast.makeText(CommentActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                lv_refresh.refreshComplete();
                // For example, a pull-up from page 1 to 2 fails; page goes back to 1, so the next
                // pull-up tries page 2 again.
                if (page > 1) {//加载更多失败，下次仍请求这一页
                    page--;
                }
            }
        });
    }

    private void updateView(List<Comment> data) {
        // Page 1 with data replaces the list and later pages add to it. No data ends load-more,
        // and on page 1 it empties the list so stale reviews disappear.
        if (data.size() != 0 && data.size() > 0) {
            if (page == 1) {
                datas.clear();
            }
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        }else {
            lv_refresh.setNoMore(true);
            if(page == 1) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initview() {
        review_layout = (RelativeLayout) findViewById(R.id.review_layout);
        ivBack = (ImageView) review_layout.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) review_layout.findViewById(R.id.tv_head_title);
        tvTitle.setText("学员评价");
        ivBack.setOnClickListener(this);
        lv_refresh = (PulltorefreshRecyclerView) findViewById(R.id.lv_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_refresh.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(this,datas);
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
        // The first notify shows an empty list; loadData fills it after its response.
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
    /**
     * Returns false to BaseActivity's slide-back hook, so this screen opts out of what that hook
     * turns on.
     */
    @Override
    protected boolean isSlideBack() {
        return false;
    }
    /**
     * Pairs with onPause so Umeng analytics records the time spent on this screen.
     */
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
