/*
 * Shows a training-session clock and starts or ends the session on the server for the current
 * order. onCreate loads the saved "coachInfo" to pick the private-coach or driving-school
 * endpoints. It then either resumes a session already running, from an order passed in the intent,
 * or waits for the start button with an order id passed as a string extra. The clock starts or
 * stops only after the server accepts. A successful end opens MyOrderActivity. A background loop
 * posts a message every 100 ms to a main-thread Handler, which shows the time since start as
 * HH:mm:ss. The shared running flag is the only thing that stops that loop.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.OrderState;
import com.prisadex.lealcoach.bean.ResResult;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_time;
    private TextView tv_text_rule;
    private Button bt_time_start;
    private Button bt_time_end;
    private TimerTask timerTask = null;
    private long elapsedAtOpen = 0;
    private long time;
    private List<OrderState.DataBean.OrderInfoBean> orderInfo = new ArrayList<>();
    private CoachInfo coachInfo;
    private int coachId;
    private int orderId;
    private String coachStyle;
    private ScanState.DataBean data;
    /**
     * Time in epoch milliseconds that the displayed clock counts from. start() sets it.
     */
    private long start;
    private long elapsed;
    /**
     * Read from the intent extra named "staring". 0 makes the clock count from the moment start()
     * runs. Any other value makes it count from startTime.
     */
    private int starting = 0;
    /**
     * Server-side session start. It is subtracted from System.currentTimeMillis, so it is treated
     * as epoch milliseconds.
     */
    private long startTime;
    private long times;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_layout);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        // A CoachInfo must already be saved. Otherwise the next line throws on null.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(TimerActivity.this).getObject(TimerActivity.this, "coachInfo");
        coachId = coachInfo.getId();
        coachStyle = coachInfo.getCoachStyle();
        starting = getIntent().getIntExtra("staring", 0);
        initView();
        // The style chooses where the order comes from: a serialized order list for private
        // coaches, or a scan record for driving-school coaches.
        if (coachStyle.equals("pcoach")) {
            time = getIntent().getLongExtra("time", 0l);
            orderInfo = (List<OrderState.DataBean.OrderInfoBean>) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo != null) {
                // The loop keeps overwriting, so startTime and orderId end with the last entry's
                // values. With two orders, the second one's id is used.
                for (int j = 0; j < orderInfo.size(); j++) {
                    startTime = orderInfo.get(j).getStartTime();
                    orderId = orderInfo.get(j).getId();
                }
                elapsedAtOpen = time - startTime;
                // Disabling the start button is how the screen records that a session is running.
                // onClick's end branch treats an enabled start button as "not started".
                bt_time_start.setEnabled(false);
                start();
            } else {
                tv_time.setText("00:00:00");
                // Without a resumable order, the id comes from a string extra. parseInt throws if
                // that extra is missing or not a number.
                orderId = Integer.parseInt(this.getIntent().getStringExtra("orderId"));
            }
        } else if (coachStyle.equals("scoach")) {
            data = (ScanState.DataBean) TimerActivity.this.getIntent().getSerializableExtra("data");
            // The rule text is shown only to private coaches.
            tv_text_rule.setVisibility(View.GONE);
            if (data != null) {
                startTime = data.getTruebegintime();
                orderId = data.getId();
                bt_time_start.setEnabled(false);
                start();
            } else {
                tv_time.setText("00:00:00");
                orderId = Integer.parseInt(this.getIntent().getStringExtra("orderId"));
            }
        }
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.ll_timer);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("计时训练");

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_text_rule = (TextView) findViewById(R.id.tv_text_rule);
        bt_time_start = (Button) findViewById(R.id.bt_time_start);
        bt_time_end = (Button) findViewById(R.id.bt_time_end);
        bt_time_start.setOnClickListener(this);
        bt_time_end.setOnClickListener(this);
        tv_text_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow only closes the screen. onDestroy still stops the clock loop.
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            // 开始按钮
            case R.id.bt_time_start:
                //开始训练
                if (coachStyle.equals("scoach")) {
                    // The driving-school begin and end calls use the same endpoint. Type 0 means
                    // begin, and endStudy passes 1 for end.
                    beginStudy(0);
                } else if (coachStyle.equals("pcoach")) {
                    startTrain();
                }
                break;
            //结束按钮
            case R.id.bt_time_end:
                if (coachStyle.equals("scoach")) {
                    // Ending is refused while the start button is still enabled, because that
                    // means no session was started or resumed.
                    if (bt_time_start.isEnabled()) {
                        Toast.makeText(TimerActivity.this, "你还没有开始练车", Toast.LENGTH_SHORT).show();
                    } else {
                        endStudy(1);
                    }
                } else if (coachStyle.equals("pcoach")) {
                    if (bt_time_start.isEnabled()) {
                        Toast.makeText(TimerActivity.this, "你还没有开始练车", Toast.LENGTH_SHORT).show();
                    } else {
                        stopTime();
                    }
                }
                break;
        }
    }

    private void beginStudy(final int type) {
        // Succeeds only when the body is a map whose "result" entry is "2000". A null body, any
        // other value or a network failure shows the failure toast.
        RetrofitHelper.getInstance(this).getApi().beginEndStudy(coachId, orderId, type, "c2V0NTma8+I=")
                .enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        Map<String, String> result = response.body();
                        if (result != null && "2000".equals(result.get("result"))) {
                            // The start button is disabled before the clock starts, so a second
                            // tap cannot send another begin request.
                            bt_time_start.setEnabled(false);
                            Toast.makeText(TimerActivity.this, "开始练车", Toast.LENGTH_SHORT).show();
                            start();
                        } else {
                            Toast.makeText(TimerActivity.this, "开始练车失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        Toast.makeText(TimerActivity.this, "开始练车失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void endStudy(final int type) {
        RetrofitHelper.getInstance(this).getApi().beginEndStudy(coachId, orderId, type, "c2V0NTma8+I=")
                .enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        Map<String, String> result = response.body();
                        if (result != null && "2000".equals(result.get("result"))) {
                            bt_time_start.setEnabled(false);
                            Toast.makeText(TimerActivity.this, "结束练车成功", Toast.LENGTH_SHORT).show();
                            // The tick loop is stopped before leaving. onDestroy, which runs after
                            // finish, calls pause again without further effect.
                            pause();
                            Intent intent = new Intent(TimerActivity.this, MyOrderActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(TimerActivity.this, "结束练车失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        Toast.makeText(TimerActivity.this, "结束练车失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void stopTime() {
        // Ends a private-coach session. Codes 5001 to 5003 show the server's own message. Any
        // other code leaves the screen unchanged with no message.
        RetrofitHelper.getInstance(this).getApi().endTraining("c2V0NTma8+I=", orderId, coachId)
                .enqueue(new Callback<ResResult>() {
                    @Override
                    public void onResponse(Call<ResResult> call, Response<ResResult> response) {
                        ResResult result = response.body();
                        if (result != null) {
                            if ("2000".equals(result.getResultCode())) {
                                pause();
                                Toast.makeText(TimerActivity.this, "结束练车成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(TimerActivity.this, MyOrderActivity.class);
                                startActivity(intent);
                                finish();
                            } else if ("5001".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            } else if ("5002".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            } else if ("5003".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TimerActivity.this, "结束失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResResult> call, Throwable t) {
                        Toast.makeText(TimerActivity.this, "结束失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void startTrain() {
        // Starts a private-coach session with the same code handling as stopTime. A null body here
        // shows nothing, unlike stopTime.
        RetrofitHelper.getInstance(this).getApi().startTrain("c2V0NTma8+I=", orderId, coachId)
                .enqueue(new Callback<ResResult>() {
                    @Override
                    public void onResponse(Call<ResResult> call, Response<ResResult> response) {
                        ResResult result = response.body();
                        if (result != null) {
                            if ("2000".equals(result.getResultCode())) {
                                bt_time_start.setEnabled(false);
                                Toast.makeText(TimerActivity.this, "开始练车", Toast.LENGTH_SHORT).show();
                                start();
                            } else if ("5001".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            } else if ("5002".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            } else if ("5003".equals(result.getResultCode())) {
                                Toast.makeText(TimerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResResult> call, Throwable t) {
                        Toast.makeText(TimerActivity.this, "开始练车失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private Timer timer = null;
    /**
     * Shared by the main thread and every MyThread loop. It stays true while the clock should keep
     * ticking.
     */
    private boolean running = false;

    /**
     * Clearing running ends every MyThread loop after its current sleep.
     */
    public void pause() {
        running = false;
    }

    public void start() {
        // Picks the clock's origin. With starting 0 the display begins at 00:00:00. Otherwise it
        // starts from startTime, so a session begun ten minutes earlier first shows 00:10:00.
        if (starting == 0) {
            //从0开始计时
            start = System.currentTimeMillis();
            running = true;
            // Each call starts its own ticker thread. All of them stop together when running is
            // cleared.
            new Thread(new MyThread()).start();
        } else {
            //从已记录的开始时间计时
            start = startTime;
            running = true;
            new Thread(new MyThread()).start();
        }
    }

    /**
     * The loop sleeps before each post, so the first update arrives about 100 ms after start. One
     * last message can still be posted after running is cleared mid-sleep.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(100);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update tv_time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (starting == 0) {
                //从0开始计时
                elapsed = System.currentTimeMillis() - start;
            } else {
                //从已记录的开始时间计时
                elapsed = System.currentTimeMillis() - start;
            }
            // The elapsed milliseconds are formatted as a time of day. For example, 3,725,000 ms
            // shows as 01:02:05. HH runs 00 to 23, so the display wraps after 24 hours.
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // GMT stops the device's time-zone offset from being added to the elapsed time.
            fmt.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            tv_time.setText(fmt.format(elapsed));

        }
    };

    @Override
    protected boolean isSlideBack() {
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent analytics calls are paired here and in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without ending the session stops the tick loop too.
        pause();
    }
}
