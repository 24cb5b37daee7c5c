/*
 * Screen whose header shows a back arrow, the title "添加银行卡" and a right-hand "完成" (done) action.
 * Back only finishes the screen. Done opens BankActivity and then finishes this screen, so it is
 * not left on the back stack below the list. Resume and pause are reported to Umeng analytics.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

public  class  AddResultActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_head_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();

    }

    /**
     * The header views are looked up inside layout_head. The back arrow and the right-hand text
     * share this activity as their listener, and onClick tells them apart by view id.
     */
    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tv_head_right = (TextView)head.findViewById(R.id.tv_head_right);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("完成");
        tvTitle.setText("添加银行卡");
        // The right-hand action is made visible and coloured here; the shared header leaves it
        // hidden until a screen sets it up.
        tv_head_right.setTextColor(getResources().getColor(R.color.main_bule));
        tv_head_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.tv_head_right:
                // BankActivity starts before this screen finishes, so the user lands on the card
                // list rather than on whatever was below this screen.
                startActivity(new Intent(this,BankActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired for each activity so Umeng can time how long this screen
        // is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
