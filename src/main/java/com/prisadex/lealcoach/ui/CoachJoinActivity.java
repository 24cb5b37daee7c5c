/*
 * Shows a confirmation screen whose button opens CoachGuideActivity with "state" 2 and a non-empty
 * "visible" extra, then closes itself. Because of those extras the guide screen shows its disabled
 * "under review" button whatever approval code is saved.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

public class CoachJoinActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout  head;
    private TextView tvTitle;
    private Button bt_sure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_join);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.ll_coach_join);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("私人教练入驻");
        bt_sure = (Button) findViewById(R.id.bt_join);
        bt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join:
                Intent intent = new Intent(CoachJoinActivity.this, CoachGuideActivity.class);
                // Works only together with the "visible" extra below; without it
                // CoachGuideActivity ignores "state".
                intent.putExtra("state",2);
                intent.putExtra("visible", "visible");
                startActivity(intent);
                // Closing this screen keeps back navigation from returning to it.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Each MobclickAgent.onResume is paired with onPause below so Umeng analytics can time the
     * visit.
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
