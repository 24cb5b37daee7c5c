/*
 * Lets a coach pick the driving-school or private-coach role and then routes them into the app.
 * coachLogin runs in onCreate and again in every onResume, so it runs twice on first open. It asks
 * which roles the phone number holds and shows the matching rows. A row tap sets coachStyle and
 * calls jlLogin, which saves a fresh CoachInfo under the "coachInfo" preference key and branches
 * on that style. Driving-school coaches open MainActivity directly. Private coaches go through
 * loadData, which reads the saved CoachInfo back, adds the certification state, saves it again and
 * forwards by that state.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.bean.UpdataInfo;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.AdressUtil;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.ThreadUtils;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectModeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tScoach;
    private TextView tPcoach;
    private LinearLayout mScoach;
    private LinearLayout mPcoach;
    /**
     * Account phone number from the "phone" intent extra. Both login requests send it, and jlLogin
     * copies it into the saved CoachInfo.
     */
    private String phone;
    /**
     * Text form of the private-coach flag from coachLogin. "1" means the account already has the
     * role and "0" means it can apply. It stays null until coachLogin succeeds.
     */
    private String pcoach;
    private String coach;
    /**
     * Either "scoach" or "pcoach". onClick sets it before each jlLogin, because jlLogin's callback
     * switches on it and also saves it into CoachInfo.
     */
    private String coachStyle;
    /**
     * These stay 0.0 when the application has no cached location. upInfo then sends them as the
     * text "0.0".
     */
    private double longitude;
    private double latitude;
    private String deviceToken;
    private AMapLocation aMapLocation;
    /**
     * Assigned on the worker thread started in onCreate. It stays null until that lookup returns.
     */
    private String phoneIp;
    /**
     * Built only by a successful jlLogin, which also persists it.
     */
    private CoachInfo coachInfo;
    private TextView tv_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        phone = getIntent().getStringExtra("phone");
        // The location is read from the application object here, not requested. It may be null,
        // which the check below covers.
        aMapLocation = LealCoachAppliaction.getInstance().getAMapLocation();
        // The IPv4 lookup runs off the main thread. Its only effect is to set phoneIp later.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                phoneIp = AdressUtil.getV4IP();
            }
        });
        if (aMapLocation != null) {
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
        }
        deviceToken = LealCoachAppliaction.getInstance().getDeviceToken();
        initView();
        // Asks which roles this phone number holds. The callback fills in the role rows.
        coachLogin();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.select_layout);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("身份选择");

        mScoach = (LinearLayout) findViewById(R.id.ll_scoach);
        mPcoach = (LinearLayout) findViewById(R.id.ll_pcoach);
        tScoach = (TextView) findViewById(R.id.tv_scoach);
        tPcoach = (TextView) findViewById(R.id.tv_pcoach);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        mScoach.setOnClickListener(this);
        mPcoach.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every return to this screen, so the rows reflect changes made while
        // another screen was in front.
        coachLogin();
    }

    /**
     * 查询教练身份，决定显示哪些身份入口
     */
    private void coachLogin() {
        // Retrofit delivers enqueue callbacks on the Android main thread, so the callback can
        // change views directly.
        RetrofitHelper.getInstance(this).getApi().coachLogin(phone, "", 1, "c2V0NTma8+I=")
                .enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(final Call<Login> call, Response<Login> response) {
                        // The body is null for an unsuccessful HTTP response. In that case, and on
                        // network failure, the rows keep their layout state and no message is
                        // shown.
                        Login login = response.body();
                        if (login != null) {
                            if (login.getResult().equals("RESULT_SUCCESS")) {
                                // Appending "" turns whatever getCoach returns into text, so a
                                // flag of 1 becomes "1" for the string comparisons below.
                                coach = login.getCoach() + "";
                                pcoach = login.getPcoach() + "";
                                // The driving-school row reacts only to "1". Any other value
                                // leaves that row as the layout defined it.
                                if (coach.equals("1")) {
                                    mScoach.setVisibility(View.VISIBLE);
                                    tScoach.setText("驾校教练");
                                }
                                if (pcoach.equals("1")) {
                                    mPcoach.setVisibility(View.VISIBLE);
                                    tPcoach.setText("私人教练");
                                }
                                // The private row is shown for both "1" and "0" but with different
                                // labels. The "0" label offers to become a private coach. Any
                                // other value leaves the row untouched.
                                if (pcoach.equals("0")) {
                                    mPcoach.setVisibility(View.VISIBLE);
                                    tPcoach.setText("成为私人教练");
                                }
                            } else {
                                Toast.makeText(SelectModeActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {

                    }
                });
    }

    private void jlLogin() {
        // Logs in under the role chosen in onClick. coachStyle must already be set, or the switch
        // below would throw on null.
        RetrofitHelper.getInstance(this).getApi().JLloginV2(phone, coachStyle, "c2V0NTma8+I=")
                .enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(final Call<Login> call, Response<Login> response) {
                        Login login = response.body();
                        if (login != null) {
                            if (login.getResult().equals("RESULT_SUCCESS")) {
                                // A new object replaces any CoachInfo saved earlier. Its
                                // certification state is filled in only later, by loadData, and
                                // only for private coaches.
                                coachInfo = new CoachInfo();
                                final int id = login.getId();
                                final String token = login.getToken();
                                coachInfo.setId(id);
                                coachInfo.setToken(token);
                                coachInfo.setPhone(phone);
                                coachInfo.setPcoach(pcoach);
                                coachInfo.setCoach(coach);
                                coachInfo.setCoachStyle(coachStyle);
                                // The object is saved before routing because loadData reads it
                                // straight back, and later screens also load "coachInfo".
                                SharePreferencesHelper.getInstance(SelectModeActivity.this).saveObject(SelectModeActivity.this, "coachInfo", coachInfo);
                                Log.d("AAAAAstyle", coachStyle + "");
                                // Only the two values set in onClick reach this switch. Any other
                                // value would save the info and stay on this screen.
                                switch (coachStyle) {
                                    // 私人教练
                                    case "pcoach":
                                        loadData(id, token);
                                        break;
                                    // 驾校教练
                                    case "scoach":
                                        Intent intent = new Intent(SelectModeActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            } else {
                                Toast.makeText(SelectModeActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null body means the HTTP call itself was unsuccessful. A body with
                            // a non-success result shows the server message instead.
                            Toast.makeText(SelectModeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        Toast.makeText(SelectModeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Routes by certification state: 1 opens MainActivity, 3 and 5 open the guide with the state
     * and reject reason attached, and 0, 2 and 4 open the guide without them. Any other value only
     * shows a toast.
     */
    private void loadData(final int id, final String token) {
        // The id and token passed in come from jlLogin's response. They are written into the saved
        // CoachInfo again below.
        RetrofitHelper.getInstance(this).getApi().getState(id, "c2V0NTma8+I=", token)
                .enqueue(new Callback<CoachState>() {
                    @Override
                    public void onResponse(Call<CoachState> call, Response<CoachState> response) {
                        CoachState coachState = response.body();
                        // A non-2xx response does nothing at all: no toast and no navigation.
                        if (response.isSuccessful()) {
                            // This reads back the object that jlLogin saved just before calling
                            // here. The state is then added and the object saved again, so later
                            // screens see the certification state.
                            CoachInfo coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(SelectModeActivity.this).getObject(SelectModeActivity.this, "coachInfo");
                            int state = coachState.getState();
                            coachInfo.setAuthen(state);
                            coachInfo.setId(id);
                            coachInfo.setToken(token);
                            SharePreferencesHelper.getInstance(SelectModeActivity.this).saveObject(SelectModeActivity.this, "coachInfo", coachInfo);
                            if (state == 0 || state == 2 || state == 4) {
                                Intent intent = new Intent(SelectModeActivity.this, CoachGuideActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (state == 1) {
                                Intent intent = new Intent(SelectModeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (state == 3 || state == 5) {
                                Intent intent = new Intent(SelectModeActivity.this, CoachGuideActivity.class);
                                // The whole CoachState object goes along as an extra for the guide
                                // screen to use. The reject reason is added only when the nested
                                // private-coach info is present.
                                intent.putExtra("coachState", coachState);
                                if (coachState.getPCoachInfo() != null) {
                                    intent.putExtra("reason", coachState.getPCoachInfo().getRejectReason());
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(SelectModeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<CoachState> call, Throwable t) {
                        Toast.makeText(SelectModeActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Reports the saved coach id, location, device token, IP address and chosen style to the
     * server. It reads the saved CoachInfo, so it depends on jlLogin having stored one.
     */
    private void upInfo() {
        final CoachInfo savedInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");
        // Coordinates are sent as text, e.g. 116.4 becomes "116.4". phoneIp is null if the
        // background lookup has not finished.
        RetrofitHelper.getInstance(this).getApi()
                .savaPCoachInfo(savedInfo.getId(), "c2V0NTma8+I=", longitude + "", latitude + "", deviceToken, phoneIp, coachStyle, 2)
                .enqueue(new Callback<UpdataInfo>() {
                    @Override
                    public void onResponse(Call<UpdataInfo> call, Response<UpdataInfo> response) {
                        UpdataInfo body = response.body();
                        if (body != null) {
                            String resultCode = body.getResultCode();
                            if ("2000".equals(resultCode)) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdataInfo> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two role rows differ only in the style they set before the shared login call.
        switch (v.getId()) {
            // 驾校教练
            case R.id.ll_scoach:
                coachStyle = "scoach";
                jlLogin();
                break;
            // 私人教练
            case R.id.ll_pcoach:
                coachStyle = "pcoach";
                jlLogin();
                break;
            // Switches back to the login screen and closes this one.
            case R.id.tv_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
