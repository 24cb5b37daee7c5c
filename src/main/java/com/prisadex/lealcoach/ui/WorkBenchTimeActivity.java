/*
 * Shows a running timer for a practice session in progress and ends the session on request.
 * onCreate takes the order bean and a current time from the Intent and sets the elapsed time to
 * that time minus the order's actual begin time. It then starts a Handler loop that adds one
 * second per tick. Tapping the finish label sends an end request with flag 1. Only a response
 * whose "result" is "2000" stops the timer and closes the page; other responses and failures just
 * show a toast and the timer keeps ticking.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.DateUtils;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 练车计时界面
 */

public class WorkBenchTimeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private CoachInfo coachInfo;
    private int coachId;
    private TextView tvTime, tvEnd;
    /**
     * Elapsed milliseconds shown on screen. After the first value it is counted up locally, not
     * re-read from the system clock.
     */
    private long time;
    private int orderId;
    private ScanState.DataBean data;
    private long startTime;
    private long nowTime;

    // 每秒累加一次已练车时长并刷新显示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message reschedules itself, so ticking continues until removeMessages(1) is
            // called. A successful endStudy and onDestroy do that here.
            if (msg.what == 1) {
                // The Handler is created without a Looper while the Activity is constructed on the
                // main thread, so ticks run on the main looper and may update tvTime directly.
                time = time + 1000;
                tvTime.setText(DateUtils.getDurationHms(time));
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench_time);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        // The object stored under "coachInfo" in preferences; its id is sent in the end request.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");
        coachId = coachInfo.getId();
        data = (ScanState.DataBean) getIntent().getSerializableExtra("data");
        nowTime = getIntent().getLongExtra("time", 0);
        // Without a "data" extra, startTime and orderId stay 0. The timer then starts from the raw
        // "time" value, and the end request carries order id 0.
        if (data != null) {
            startTime = data.getTruebegintime();
            orderId = data.getId();
        }
        initViews();
        // This runs after initViews because tvTime must exist. Example: truebegintime 1000000 and
        // time 1065000 give 65000 ms, i.e. 65 seconds already elapsed, before the first tick adds
        // 1000.
        time = nowTime - startTime;
        tvTime.setText(DateUtils.getDurationHms(time));
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("练车计时");
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvEnd = (TextView) findViewById(R.id.tv_finish);
        tvEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                // Back only closes the page: no end request is sent, and onDestroy stops the
                // ticking.
                finish();
                break;
            case R.id.tv_finish:
                endStudy(1);
                break;
            default:
                break;
        }
    }

    /**
     * isNormal is passed straight to beginEndStudy; the only call here passes 1.
     */
    private void endStudy(int isNormal) {
        RetrofitHelper.getInstance(this)
                .getApi()
                .beginEndStudy(coachId, orderId, isNormal, "c2V0NTma8+I=")
                .enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        Map<String, String> body = response.body();
                        if (body != null && "2000".equals(body.get("result"))) {
                            Toast.makeText(WorkBenchTimeActivity.this, "结束练车成功", Toast.LENGTH_SHORT).show();
                            // Removing the pending tick message before finish stops the loop.
                            // onDestroy repeats the removal, which then has nothing left to
                            // remove.
                            handler.removeMessages(1);
                            finish();
                        } else {
                            Toast.makeText(WorkBenchTimeActivity.this, "结束练车失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        Toast.makeText(WorkBenchTimeActivity.this, "结束练车失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the self-rescheduling message would keep the Handler, and through it this
        // Activity, alive after the Activity is destroyed.
        handler.removeMessages(1);
    }
}
