/*
 * Shows a splash image with a seconds countdown, then routes the coach to the right screen based
 * on the profile saved in shared preferences. A Handler reposts one Runnable every second,
 * displaying 3, 2, 1 and then 0. At 0, or earlier when the countdown text is tapped, it opens
 * LoginActivity when no profile or token is saved. Otherwise a "scoach" style goes straight to
 * MainActivity, while "pcoach" calls loadData, which asks the server for the coach's state, saves
 * it into the profile and picks the next screen from it. onDestroy removes the pending tick.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.ThreadUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：启动页
 */
public class LaunchActivity extends BaseActivity {

    private TextView tv_time;
    private ImageView img_launch;
    private LinearLayout ll_launch;
    private CoachInfo coachInfo;
    private String longitude;
    private String latitude;
    private String phoneIp;
    private String deviceToken;
    private AMapLocation aMapLocation;
    /**
     * Next value to display; run reads it and then decrements it, so the label shows 3, 2, 1 and
     * routing happens on the fourth tick.
     */
    private int times = 3;
    /**
     * Created during activity construction on the main thread, so it uses that thread's looper and
     * every tick runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Path appended to AppConstants.IMG_URL to fetch the splash image.
     */
    private String url = "PingTai/HuoDong/main_page_xxhdpi.png";

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch1);
        // Null when no profile was saved, which later sends the user to login.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(LaunchActivity.this).getObject(LaunchActivity.this, "coachInfo");
        aMapLocation = LealCoachAppliaction.getInstance().getAMapLocation();
        deviceToken = LealCoachAppliaction.getInstance().getDeviceToken();
        if(aMapLocation!=null){
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
        }
        img_launch = (ImageView) findViewById(R.id.img_launch);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_launch = (LinearLayout) findViewById(R.id.ll_launch);
        // The first tick comes one second after creation.
        handler.postDelayed(runnable, 1000);
        ll_launch.setVisibility(View.GONE);
        // Both caches are bypassed, so the image is downloaded again on each launch and a replaced
        // file at the same path shows at once.
        Glide.with(this).load(AppConstants.IMG_URL+url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(img_launch);
    }

    /**
     * Timer tick. Each run reposts itself one second ahead before deciding anything, so stopping
     * means removing that fresh post. Trace from times = 3: runs show current 3, 2 and 1 with the
     * skip listener attached, then current 0 routes. If the activity is still alive one second
     * later, that run sees -1, shows 0 and cancels the pending tick.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //handler自带方法实现定时器
            handler.postDelayed(this, 1000);
            // 本次显示的秒数，取递减前的值
            int current = times--;
            if (current == 0) {
                if(coachInfo ==null){
                    //为空，登录
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    final int id = coachInfo.getId();
                    final String token  = coachInfo.getToken();
                    final  String coachStyle = coachInfo.getCoachStyle();
                    // An empty saved token counts as logged out, the same as a missing profile.
                    if(TextUtils.isEmpty(token)){
                        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // On this timed path only "pcoach" and "scoach" lead anywhere; any other
                        // style leaves the splash showing 0.
                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                //装载数据
                                if(coachStyle.equals("pcoach")){
                                    loadData(id,token);
                                }else if(coachStyle.equals("scoach")){
                                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    }
                }
            } else if(current <= 0) {
                // Keeps the label at 0 instead of showing a negative count.
                current = 0;
                // Cancels the post made at the top of this run, which ends the countdown.
                handler.removeCallbacks(runnable);
            }else{
                // While current is above 0, the countdown text acts as a skip button, reattached
                // on every tick. As on the timed path, scoach opens MainActivity directly.
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping ends the countdown, so its own tick at 0 does not route again.
                        handler.removeCallbacks(runnable);
                        if(coachInfo ==null){
                            //为空，登录
                            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            final int id = coachInfo.getId();
                            final String token  = coachInfo.getToken();
                            if(TextUtils.isEmpty(token)){
                                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                ThreadUtils.runOnSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //装载数据
                                        if(coachInfo.getCoachStyle().equals("scoach")){
                                            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                                            finish();
                                        }else{
                                            loadData(id,token);
                                        }
                                    }
                                });

                            }

                        }
                    }
                });
            }
            // Runs on every tick after the branch, so the label shows the value just consumed.
            tv_time.setText("跳转:" + current + "秒");
        }
    };

    /**
     * 网络请求，获取页面跳转的数据
     */
    private void loadData(final int id, final String token) {
        RetrofitHelper.getInstance(this).getApi().getState(id,"c2V0NTma8+I=",token).enqueue(new retrofit2.Callback<CoachState>() {
            @Override
            public void onResponse(Call<CoachState> call, final Response<CoachState> response) {
                final CoachState coachState = response.body();
                // A null body leaves the splash shown with no message.
                if(coachState!=null){
                    final CoachState.PCoachInfoBean pCoachInfo = coachState.getPCoachInfo();
                    int state = coachState.getState();
                    // The returned state, id and token are written into the profile and saved
                    // before routing, so later screens read the current state.
                    coachInfo.setAuthen(state);
                    coachInfo.setId(id);
                    coachInfo.setToken(token);
                    SharePreferencesHelper.getInstance(LaunchActivity.this).saveObject(LaunchActivity.this, "coachInfo", coachInfo);
                    // States 2 and 4 open the guide screen with no extras.
                    if (state == 2 || state ==4) {
                        //跳转到提示页面
                        Intent intent = new Intent(LaunchActivity.this, CoachGuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (state ==1) {
                        //跳转到主界面
                        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (state ==3 || state ==5) {
                        //跳转到提示页面，拒绝
                        Intent intent = new Intent(LaunchActivity.this, CoachGuideActivity.class);
                        // For rejected states 3 and 5, the guide screen also receives the full
                        // state and, when the coach detail is present, its reject reason.
                        intent.putExtra("coachState", coachState);
                        if(pCoachInfo!=null){
                            String reason = pCoachInfo.getRejectReason();
                            intent.putExtra("reason", reason);
                        }
                        startActivity(intent);
                        finish();
                    } else if (state ==0) {
                        //跳转到选择模式页面
                        Intent intent = new Intent(LaunchActivity.this, SelectModeActivity.class);
                        // Reads the phone from the profile saved just above, whose phone field is
                        // unchanged from the one loaded at launch.
                        intent.putExtra("phone", ((CoachInfo) SharePreferencesHelper.getInstance(LaunchActivity.this).getObject(LaunchActivity.this, "coachInfo")).getPhone());
                        startActivity(intent);
                        finish();
                    }else {
                        // Any state outside 0 to 5 keeps the user on the splash with a toast.
                        Toast.makeText(LaunchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<CoachState> call, Throwable t) {
                // A network failure also keeps the splash open, with no retry.
                Toast.makeText(LaunchActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定时器
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
