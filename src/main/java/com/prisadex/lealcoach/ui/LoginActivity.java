/*
 * Runs the phone-number and SMS-code login screen. onCreate takes the cached location and device
 * token from the application object and starts a background lookup of the device's IPv4 address.
 * initView then binds the views and wires the click listeners and a shared text watcher. Tapping
 * the code label checks the number, starts a 60-second countdown driven by handler message 2, and
 * requests a code through Retrofit. Tapping login checks the input lengths, posts phone and code,
 * and opens SelectModeActivity on success. The countdown state lives in the time field, which the
 * handler, initView and getVerityCode all read and write.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.AdressUtil;
import com.prisadex.lealcoach.utils.RegularUtils;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.ThreadUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private String deviceToken;

    private LinearLayout ll_login;
    private LinearLayout ll_choice;
    private String coachStyle;
    private TextView tv_sCoach;
    private TextView tv_coach;
    private CoachInfo coachInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The location can be null when none is cached; longitude and latitude then keep their
        // default 0.0.
        aMapLocation = LealCoachAppliaction.getInstance().getAMapLocation();
        // The address lookup runs off the main thread, so phoneIp is filled in only when it
        // completes and can still be null right after onCreate returns.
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
    }

    private EditText mEtPhone;
    private EditText mEtVertifiCoade;
    private TextView mTvVertifyCode;
    private AMapLocation aMapLocation;
    private double longitude;
    private double latitude;
    private Button bt_login;
    private String phoneIp;
    private TextView mWeb;
    private LinearLayout ll_img;
    private LinearLayout ll_vertify_layout;
    private String phoneNum;
    private TextView mTvTime;
    /**
     * Seconds left in the code countdown; 60 means no countdown is running, and the handler puts
     * it back to 60 when the count reaches 0.
     */
    private long time = 60;

    /**
     * Created during construction on the main thread, so ticks run on the UI thread and may touch
     * views directly. Message 2 is one countdown tick: it decrements time, shows it as "Ns" on the
     * disabled code label, and posts itself again one second later. Example: from 60 the first
     * tick shows "59s"; after 60 ticks time is 0, the label shows the resend text and is enabled
     * again, time returns to 60 and ll_vertify_layout is hidden.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                time--;

                mTvVertifyCode.setVisibility(View.VISIBLE);
                mTvVertifyCode.setText(time + "s");
                mTvVertifyCode.setTextColor(Color.WHITE);
                mTvVertifyCode.setEnabled(false);

                // The test runs after the decrement, so the tick that brings time to 0 ends the
                // loop instead of scheduling another.
                if (time != 0) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    mTvVertifyCode.setVisibility(View.VISIBLE);
                    mTvVertifyCode.setText("重新发送");
                    mTvVertifyCode.setTextColor(Color.WHITE);
                    mTvVertifyCode.setEnabled(true);
                    time = 60;
                    ll_vertify_layout.setVisibility(View.GONE);
                }
            }
        }
    };


    private void initView() {

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVertifiCoade = (EditText) findViewById(R.id.et_verification_code);

        mTvVertifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
        mWeb = (TextView) findViewById(R.id.tv_web);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        mWeb.setOnClickListener(this);
        mTvVertifyCode.setOnClickListener(this);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        mEtPhone.addTextChangedListener(accountWatcher);
        mEtVertifiCoade.addTextChangedListener(accountWatcher);
        ll_vertify_layout = (LinearLayout) findViewById(R.id.ll_vertify_layout);
        mTvTime = (TextView) findViewById(R.id.tv_vertify_time);

        // Picks up a countdown already in progress: the label is disabled and shows the remaining
        // seconds, the next tick is scheduled, and the phone field is refilled from the "phone"
        // preference.
        if (time != 60 && time != 0) {
            mTvVertifyCode.setVisibility(View.VISIBLE);
            mTvVertifyCode.setText(time + "s");
            mTvVertifyCode.setEnabled(false);
            mTvVertifyCode.setTextColor(Color.WHITE);
            handler.sendEmptyMessageDelayed(2, 1000);
            String phone = SharePreferencesHelper.getInstance(LoginActivity.this).getString("phone");
            mEtPhone.setText(phone);
        }


        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        tv_sCoach = (TextView) findViewById(R.id.tv_sCoach);
        tv_coach = (TextView) findViewById(R.id.tv_coach);
        tv_coach.setOnClickListener(this);
        tv_sCoach.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Login needs at least 11 characters of phone and 6 of code, counted before
                // trimming. Example: a 10-digit number gives the toast and no request is sent.
                if (mEtPhone.getText().toString().length() < 11 || mEtVertifiCoade.getText().toString().length() < 6) {
                    Toast.makeText(LoginActivity.this, "请输入正确的账号和验证码", Toast.LENGTH_SHORT).show();
                } else {
                    coachLogin();
                }
                break;
            case R.id.tv_web:
                Intent intent = new Intent(LoginActivity.this, AgrWebActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_get_verify_code:
                getVerityCode();
                break;
        }
    }

    /**
     * Sends the trimmed phone and code with the fixed arguments 0 and the constant string.
     * Retrofit delivers the callbacks on the main thread, so they can show toasts and start
     * activities directly.
     */
    private void coachLogin() {
        final String code = mEtVertifiCoade.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        RetrofitHelper.getInstance(LoginActivity.this).getApi().coachLogin(phone, code, 0, "c2V0NTma8+I=").enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                Login body = response.body();
                // Retrofit returns a null body for non-2xx responses; in that case nothing is
                // shown at all.
                if (body != null) {

                    if (body.getResult().equals("RESULT_SUCCESS")) {
                        body.getCoach();
                        body.getPcoach();
                        Intent intent = new Intent(LoginActivity.this, SelectModeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from the
                        // next screen does not return here.
                        finish();
                    } else {
                        // The "" + prefix turns a null message into the text "null" rather than
                        // throwing.
                        Toast.makeText(LoginActivity.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The length check counts the raw field contents. RegularUtils.isPhone then checks the trimmed
     * number, so both must pass before a code is requested.
     */
    private void getVerityCode() {
        phoneNum = mEtPhone.getText().toString().trim();
        if (mEtPhone.length() < 11) {
            Toast.makeText(LoginActivity.this, "手机号码填写不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RegularUtils.isPhone(phoneNum)) {
            // The countdown starts before the request is sent, so the label stays locked for 60
            // seconds even when sending fails.
            mTvVertifyCode.setVisibility(View.GONE);
            mTvVertifyCode.setVisibility(View.VISIBLE);
            mTvVertifyCode.setText(time + "s");
            mTvVertifyCode.setTextColor(Color.WHITE);
            mTvVertifyCode.setEnabled(false);
            handler.sendEmptyMessageDelayed(2, 1000);
            RetrofitHelper.getInstance(LoginActivity.this).getApi().getVerificationCode("c2V0NTma8+I=", phoneNum).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    Login body = response.body();
                    if (body != null) {
                        // Only an explicit "RESULT_FAIL" counts as failure; any other result,
                        // including a null one, is reported as sent.
                        if ("RESULT_FAIL".equals(body.getResult())) {
                            Toast.makeText(LoginActivity.this, "验证码发送失败，请稍候再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "服务器异常，请稍候", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 加载用户认证信息
     *
     * @param id    教练id
     * @param token 教练token
     */
    private void loadData(final int id, final String token) {
        // Fetches the coach's authentication state with the given id and token. On a successful
        // response it merges state, id and token into the CoachInfo stored under "coachInfo" and
        // saves it back, then opens the screen that matches the state. The stored object must
        // already exist, because its setters are called without a null check.
        RetrofitHelper.getInstance(LoginActivity.this).getApi().getState(id, "c2V0NTma8+I=",
                token).enqueue(new Callback<CoachState>() {

            @Override
            public void onResponse(Call<CoachState> call, Response<CoachState> response) {
                CoachState body = response.body();

                if (response.isSuccessful()) {
                    CoachInfo info = (CoachInfo) SharePreferencesHelper.getInstance(LoginActivity.this).getObject(LoginActivity.this, "coachInfo");
                    int state = body.getState();
                    info.setAuthen(state);
                    info.setId(id);
                    info.setToken(token);

                    // The save happens before any screen is opened, so the next activity reads the
                    // updated state.
                    SharePreferencesHelper.getInstance(LoginActivity.this).saveObject(LoginActivity.this, "coachInfo", info);

                    // States 3 and 5 open CoachGuideActivity with the CoachState as an extra, and
                    // 0, 2 and 4 open it without one. State 1 opens MainActivity. Any other value
                    // only shows a toast and keeps this screen open.
                    switch (state) {
                        case 3:
                        case 5:
                            Intent intent01 = new Intent(LoginActivity.this, CoachGuideActivity.class);
                            intent01.putExtra("coachState", body);
                            startActivity(intent01);
                            finish();
                            break;
                        case 2:
                        case 0:
                        case 4:
                            Intent intent = new Intent(LoginActivity.this, CoachGuideActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                            break;
                        default:
                            Toast.makeText(LoginActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CoachState> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Both input fields share this watcher, so an edit in either field re-checks the pair. The
     * login button is enabled only while both fields are non-empty.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mEtPhone.getText().toString()) && !TextUtils.isEmpty(mEtVertifiCoade.getText().toString())) {
                bt_login.setEnabled(true);
            } else {
                bt_login.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is shown while the phone field has text. Tapping it empties the
            // field, which fires this watcher again and hides the icon. A new click listener
            // replaces the old one on every edit.
            if ("".equals(mEtPhone.getText().toString())) {
                ll_img.setVisibility(View.GONE);
            } else {
                ll_img.setVisibility(View.VISIBLE);
                ll_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtPhone.setText("");
                    }
                });
            }
        }
    };

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent records this screen's visible
        // time.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
