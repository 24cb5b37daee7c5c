/*
 * Shows a three-field card form under the shared head bar and, once every field holds non-blank
 * text, replaces itself with the phone verification step. The fields are checked in screen order
 * and checking stops at the first empty one, so a tap shows at most one toast. Umeng session
 * timing is paired in onResume and onPause.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

/**
 * 添加银行卡: the card form opened from BankActivity. Next goes on to PhoneVertifyActivity. There is
 * no endpoint for adding a card, and the later screens read no extras, so the fields are only
 * checked for being filled in.
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText et_bank_name;
    private EditText et_card_type;
    private EditText et_card_num;
    private Button bt_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        // The back arrow and the title live inside the included head layout, so they are looked up
        // from head rather than from the whole window.
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("添加银行卡");
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_card_type = (EditText) findViewById(R.id.et_card_type);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        bt_next = (Button) findViewById(R.id.bt_next);
        // Both the arrow and Next share this activity as their listener; onClick tells them apart
        // by view id.
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.bt_next://下一步
                // trim() makes a field holding only spaces count as empty, so "  " here shows the
                // bank-name toast and the later fields are not checked.
                if (TextUtils.isEmpty(et_bank_name.getText().toString().trim())) {
                    Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_card_type.getText().toString().trim())) {
                    Toast.makeText(this, "请输入银行卡类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_card_num.getText().toString().trim())) {
                    Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                } else {
                    // Like PhoneVertifyActivity, each step closes itself when it moves on.
                    startActivity(new Intent(this, PhoneVertifyActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume call is paired with the onPause call below so Umeng can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
