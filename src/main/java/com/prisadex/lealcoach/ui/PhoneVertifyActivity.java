/*
 * Verifies the logged-in coach's phone number before moving on to AddResultActivity. The coach's
 * stored CoachInfo, loaded once in onCreate, supplies the phone number for both requests. Tapping
 * the get-code text starts a 60-second countdown and asks the server to send a code. Tapping next
 * sends that phone plus the typed code for checking. When the countdown ends, it replaces the
 * get-code view's click handler with one that restarts the timer and resends the code.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 验证手机号码界面
 */

public class PhoneVertifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_get_verify_code;
    private EditText et_verification_code;
    private Button bt_next;
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private CoachInfo coachInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify_phone);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.white), true);
        // Read from shared preferences under "coachInfo". Both onClick branches and the resend
        // handler call getPhone on it, so it must be loaded before any click can arrive.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this,"coachInfo");
        initView();
    }

    /**
     * Looks up the header and form views and routes the back arrow, the next button and the
     * get-code text to this activity's onClick. The timer field relies on tv_get_verify_code being
     * assigned here before it first ticks.
     */
    private void initView() {
        head= (RelativeLayout) findViewById(R.id.layout_head);
        ivBack= (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        //设置监听
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("验证手机号");

        tv_get_verify_code = (TextView) findViewById(R.id.tv_get_verify_code);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        bt_next = (Button) findViewById(R.id.bt_next);
        //设置点击事件
        bt_next.setOnClickListener(this);
        tv_get_verify_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.bt_next://下一步
                // The code typed in goes to the server first; only a confirmed code moves on.
                RetrofitHelper.getInstance(this).getApi().cashVerify("c2V0NTma8+I=", coachInfo.getPhone(),
                        et_verification_code.getText().toString().trim()).enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        ResponseResult result = response.body();
                        // Only a body whose res_code is exactly "2000" counts as confirmed. A null
                        // body, as with a non-2xx HTTP reply, shows the same error toast as any
                        // other code.
                        if (result != null && "2000".equals(result.getRes_code())) {
                            Intent intent = new Intent(PhoneVertifyActivity.this, AddResultActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so going back
                            // from AddResultActivity does not land here again.
                            finish();
                        } else {
                            Toast.makeText(PhoneVertifyActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        // Reached for transport problems such as no connection, not for a rejected
                        // code.
                        Toast.makeText(PhoneVertifyActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.tv_get_verify_code://获取验证码
                // The countdown starts before the request is sent, so the text shows the wait even
                // if sending then fails.
                timer.start();
                sendMsg(coachInfo.getPhone());//获取验证码
                break;
        }
    }
    /**
     * Requests a code for the given phone. The toast depends only on response.isSuccessful(),
     * meaning an HTTP 2xx status; the parsed Login body is not inspected.
     */
    private void sendMsg(String phone) {
        RetrofitHelper.getInstance(this).getApi().getVerificationCode("c2V0NTma8+I=",phone).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                Login obj = response.body();
                if(response.isSuccessful()){
                    Toast.makeText(PhoneVertifyActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(PhoneVertifyActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toast.makeText(PhoneVertifyActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 60s倒计时
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left; for example, 59400 ms shows as 59.
            tv_get_verify_code.setText(millisUntilFinished/1000+"秒后重发");
            tv_get_verify_code.setTextColor(Color.parseColor("#666666"));
            tv_get_verify_code.setBackgroundResource(R.mipmap.send_msg);
        }
        @Override
        public void onFinish() {
            tv_get_verify_code.setText("重新获取验证码");
            tv_get_verify_code.setBackgroundResource(R.mipmap.send_msg_bg);
            // From here on, the activity's onClick no longer receives taps on this view. This
            // listener sets the text white, restarts the countdown and resends to coachInfo's
            // phone.
            tv_get_verify_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_get_verify_code.setTextColor(Color.parseColor("#ffffff"));
                    timer.start();
                    sendMsg(coachInfo.getPhone());
                }
            });
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can track time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
