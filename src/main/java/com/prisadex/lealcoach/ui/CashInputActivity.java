/*
 * Shows the confirmation screen that CashActivity opens after a successful withdrawal. Each way
 * out leads to MainActivity: the back key, the header back icon, and the tv_ok1 button. The back
 * key finishes this screen first and then starts MainActivity; the other two start MainActivity
 * without finishing it.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

/**
 * 提现
 */
public class CashInputActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etUserPass;
    private TextView tvGetCode;
    private TextView tvOk;
    private TextView tvOk1;
    private LinearLayout layout;
    private LinearLayout layout1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_input);
        /**设置状态栏颜色*/
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initViews();

    }

    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("提现");
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etUserPass = (EditText) findViewById(R.id.et_user_password);
        tvGetCode = (TextView) findViewById(R.id.tv_get_verify_code);
        tvGetCode.setOnClickListener(this);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
        tvOk1 = (TextView) findViewById(R.id.tv_ok1);
        tvOk1.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.ll_layout);
        layout1 = (LinearLayout) findViewById(R.id.ll_layout1);


    }

    @Override
    public boolean isThisWay() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; MainActivity is then started so the user lands on
        // the main screen instead of the withdrawal form below.
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                // Unlike the back key, this starts MainActivity without finishing this screen.
                Intent intent1 = new Intent(this,MainActivity.class);
                startActivity(intent1);
                break;
            // The code button has a listener, but a tap on it does nothing.
            case R.id.tv_get_verify_code:
                break;
            // tv_ok also has this listener, but no case matches it, so a tap on it does nothing.
            case R.id.tv_ok1:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
