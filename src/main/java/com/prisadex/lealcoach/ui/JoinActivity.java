/*
 * A static information screen. Its only behaviour is the back arrow in the shared head bar, which
 * closes it, and Umeng page timing.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

/**
 * 随便看看: a static page about becoming a private coach, opened from CoachGuideActivity's bt_wait.
 * The text is in the layout; nothing is requested.
 */
public class JoinActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        // The arrow and the title are looked up inside the included head layout, not in the whole
        // window.
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("了解私人教练");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with MobclickAgent.onPause below for Umeng to time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
