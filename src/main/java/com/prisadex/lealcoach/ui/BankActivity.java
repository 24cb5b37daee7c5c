/*
 * Lists bank cards in an ExpandListView backed by a BankAdapter over bankInfos. onCreate fills the
 * list before initView builds the adapter, so the adapter has every row from the start. loadData
 * creates the records locally and makes no network call. The "add bank" text opens
 * AddBankActivity, and the back arrow finishes the screen.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.BankAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.BankInfo;
import com.prisadex.lealcoach.view.ExpandListView;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class BankActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_add_bank;
    private ExpandListView lv_bank;
    private BankAdapter adapter;
    /**
     * Filled by loadData and handed to BankAdapter in initView.
     */
    List<BankInfo>  bankInfos=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // loadData must run before initView, because initView passes bankInfos to the adapter.
        loadData();
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView)head.findViewById(R.id.tv_head_title);
        tvTitle.setText("我的银行卡");
        lv_bank = (ExpandListView) findViewById(R.id.lv_bank);
        tv_add_bank = (TextView) findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(this);
        adapter = new BankAdapter(this, bankInfos);
        lv_bank.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void loadData() {
        // Adds eight records, each with the same bank name, card type and 18-digit card number.
        for (int i = 0; i < 8; i++) {
            BankInfo bankInfo = new BankInfo();
            bankInfo.setBankName("中国银行");
            bankInfo.setBankCardType("黑卡");
            bankInfo.setBankNum("123456789012345678");
            bankInfos.add(bankInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.tv_add_bank:
                // AddBankActivity starts without finishing this screen, so back returns here. The
                // list is not rebuilt then, because loadData runs only in onCreate.
                startActivity(new Intent(this,AddBankActivity.class));
                break;
            default:
                break;
        }
    }
}
