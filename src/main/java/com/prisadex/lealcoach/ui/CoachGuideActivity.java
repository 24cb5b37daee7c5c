/*
 * Shows the coach sign-up screen, where the main button's text, enabled state and action depend on
 * an approval code. The code comes from the CoachInfo saved in preferences unless the intent
 * carries a non-empty "visible" extra, in which case the "state" extra (default 2) wins.
 * onNewIntent re-reads these extras but only changes the button for the "visible" case. Both the
 * header back arrow and the hardware back key open SelectModeActivity with the coach's details and
 * finish this screen.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

public class CoachGuideActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_login;
    /**
     * Non-empty only when the caller wants the "state" extra to replace the saved approval code;
     * CoachJoinActivity sends it.
     */
    private String visible;
    private Button bt_join;
    private Button bt_wait;
    private CoachInfo coachInfo;
    private CoachState coachState;
    private String reason;
    /**
     * 0->未提交，2->审核中，3->审核失败，4->等待客服联系，5->线下审核失败
     */
    private int authen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_info);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // Reads the CoachInfo saved under "coachInfo"; if this returns null, the getId call below
        // throws.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");
        int coachId = coachInfo.getId();
        String token = coachInfo.getToken();
        authen = coachInfo.getAuthen();
        visible = getIntent().getStringExtra("visible");
        if (!TextUtils.isEmpty(visible)) {
            authen = getIntent().getIntExtra("state", 2);
        }
        Intent intent = getIntent();
        // coachState and reason are passed on only in the authen 3 path, when the user resubmits.
        coachState = (CoachState) intent.getSerializableExtra("coachState");
        reason = intent.getStringExtra("reason");
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Restarts from the CoachInfo loaded in onCreate, not from preferences. initView does not
        // run again, so for any other code the button keeps its earlier text and state.
        authen = coachInfo.getAuthen();
        visible = intent.getStringExtra("visible");
        if (!TextUtils.isEmpty(visible)) {
            authen = intent.getIntExtra("state", 2);
            bt_join.setText("审核中,请耐心等待");
            bt_join.setEnabled(false);
        }
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.ll_guide);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle.setText("私人教练入驻");
        bt_join = (Button) findViewById(R.id.bt_join);
        bt_wait = (Button) findViewById(R.id.bt_wait);
        tv_login = (TextView) findViewById(R.id.tv_login);
        // A view keeps just one click listener, so for codes 0 and 3 this one is replaced below.
        // For any code the chain does not handle, it stays, and onClick has no bt_join case, so
        // taps do nothing.
        bt_join.setOnClickListener(this);
        bt_wait.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        if (authen == 0) {
            // 马上加入
            bt_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CoachGuideActivity.this, UploadInfoActivity.class);
                    startActivity(intent);
                }
            });
        } else if (authen == 2) {
            bt_join.setText("审核中,请耐心等待");
            bt_join.setEnabled(false);
        } else if (authen == 4) {
            bt_join.setText("请耐心等待客服与您联系");
            bt_join.setEnabled(false);
        } else if (authen == 3) {
            // 线上 审核失败，重新提交
            bt_join.setText("审核失败，请重新提交");
            bt_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CoachGuideActivity.this, UploadInfoActivity.class);
                    intent.putExtra("coachState", coachState);
                    intent.putExtra("reason", reason);
                    startActivity(intent);
                    finish();
                }
            });
        } else if (authen == 5) {
            bt_join.setText("线下审核失败");
            bt_join.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 随便看看
            case R.id.bt_wait:
                Intent intent = new Intent(CoachGuideActivity.this, JoinActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head_back_base:
                Intent intent1 = new Intent(CoachGuideActivity.this, SelectModeActivity.class);
                // Adding "" turns coach and pcoach into String extras whatever their type.
                intent1.putExtra("coach",
                        "" + coachInfo.getCoach());
                intent1.putExtra("pcoach",
                        "" + coachInfo.getPcoach());
                intent1.putExtra("phone", coachInfo.getPhone());
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_login:
                Intent loginIntent = new Intent(CoachGuideActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
        }
    }

    /**
     * The back key does the same as the header arrow. The base onKeyDown still runs afterwards
     * with the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent1 = new Intent(CoachGuideActivity.this, SelectModeActivity.class);
                intent1.putExtra("coach",
                        "" + coachInfo.getCoach());
                intent1.putExtra("pcoach",
                        "" + coachInfo.getPcoach());
                intent1.putExtra("phone", coachInfo.getPhone());
                startActivity(intent1);
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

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
