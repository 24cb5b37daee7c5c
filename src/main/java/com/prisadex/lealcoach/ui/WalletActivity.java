/*
 * Shows the coach's wallet: the balance, the frozen amount and a masked bank card, all read from
 * the launching Intent's extras in onCreate. It then lays out the views and starts an asynchronous
 * request for the service phone number. initViews must run after the extras are read, because it
 * writes freeze, money and cardNumber into the views. Tapping the withdrawal row forwards the same
 * extras to CashActivity, and the record row opens RecordActivity. The phone row opens a confirm
 * dialog that dials whatever number initPhone has stored in phone by then.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.OurPhone;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.Util;
import com.prisadex.lealcoach.view.dialog.AlertDialog;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的钱包主页面
 */

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvFreeze;
    private TextView tvMoney, tvCard;
    private RelativeLayout rlCash, rl_phone;
    private RelativeLayout rl_record;
    /**
     * Frozen part of the balance, from the "freeze" extra. A value of 0.0 hides the frozen-amount
     * label, and the value is forwarded to CashActivity unchanged.
     */
    private double freeze;
    /**
     * The balance exactly as received in the "money" extra, 0.0 when the extra is absent. Only the
     * formatted money is displayed and forwarded.
     */
    private double rawMoney;
    private String cardNumber;
    private String bankOfDeposit;
    private double money;
    private int cardNum;
    /**
     * 我们的客服电话
     */
    private String phone = "";
    private LinearLayout ll_money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        Intent intent = getIntent();
        rawMoney = intent.getDoubleExtra("money", 0.00);
        Log.d("AAAAAAAAA", rawMoney + "");
        freeze = intent.getDoubleExtra("freeze", 0.00);
        // cardNumber and bankOfDeposit are null when their extras are missing. initViews masks the
        // card number only when it is longer than four characters, and both values are forwarded
        // to CashActivity as received.
        cardNumber = intent.getStringExtra("cardNumber");
        bankOfDeposit = intent.getStringExtra("bankOfDeposit");
        // money is rawMoney run through Util.formatDouble and parsed back, so the balance shown and
        // the one passed to CashActivity is the formatted value, not the raw extra.
        money = Double.parseDouble(Util.formatDouble(rawMoney));
        cardNum = intent.getIntExtra("cardNum", 0);

        // initViews reads the fields set above, so it must stay after them. initPhone fills phone
        // only later, from a network callback.
        initViews();
        initPhone();
    }

    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.rl_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("我的钱包");
        tvFreeze = (TextView) findViewById(R.id.tv_freeze_money);
        // freeze is compared exactly against 0.0. With no "freeze" extra the label is INVISIBLE,
        // which keeps its layout space instead of collapsing as GONE would.
        if (freeze != 0.00) {
            tvFreeze.setVisibility(View.VISIBLE);
            tvFreeze.setText("(含冻结中" + Util.formatDouble(freeze) + "元)");
        } else {
            tvFreeze.setVisibility(View.INVISIBLE);
        }
        tvMoney = (TextView) findViewById(R.id.tv_my_money);
        tvCard = (TextView) findViewById(R.id.tv_my_card);
        tvMoney.setText(Util.formatDouble(money));
        // Masking keeps the first four and the last three characters around eight asterisks, e.g.
        // "1234567890123456" becomes "1234********456". For a null card number, or one of four
        // characters or fewer, tvCard keeps its layout text.
        if (cardNumber != null && cardNumber.length() > 4) {
            String start = cardNumber.substring(0, 4);
            String end = cardNumber.substring(cardNumber.length() - 3, cardNumber.length());
            tvCard.setText(start + "********" + end);
        }
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_money.setOnClickListener(this);
        rlCash = (RelativeLayout) findViewById(R.id.rl_cash);
        rlCash.setOnClickListener(this);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        rl_record.setOnClickListener(this);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
    }

    /**
     * 获取我们的客服电话
     */
    private void initPhone() {
        // Retrofit runs the request off the main thread and delivers the callback on it. phone
        // stays empty until a body arrives with result code "2000" and a non-empty data list, and
        // then it takes the first entry's number. Any other response, or a failure, leaves phone
        // unchanged, so a tap on the phone row before then shows the dialog with an empty number.
        RetrofitHelper.getInstance(WalletActivity.this)
                .getApi()
                .getOurPhone("c2V0NTma8+I=")
                .enqueue(new Callback<OurPhone>() {
                    @Override
                    public void onResponse(Call<OurPhone> call, Response<OurPhone> response) {
                        OurPhone body = response.body();
                        if (body != null) {
                            if ("2000".equals(body.getResultCode())) {
                                List<OurPhone.DataBean> data = body.getData();
                                if (data != null && data.size() > 0) {
                                    phone = data.get(0).getPhone();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OurPhone> call, Throwable t) {

                    }
                });
    }

    /**
     * 拨打某个电话
     *
     * @param title:      提示框的标题
     * @param callPhone： 要拨打的电话
     */
    public void callPhone(String title, final String callPhone) {
        // The negative button's listener does nothing of its own. The positive button fires
        // ACTION_CALL with a tel: URI, which places the call directly rather than opening the
        // dialer.
        new AlertDialog(this).builder().setTitle(title).setMsg(callPhone)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + callPhone));
                startActivity(intent);
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            // Forwards the formatted money, not rawMoney, together with the other extras read in
            // onCreate, under the same keys.
            case R.id.rl_cash:
                intent = new Intent(this, CashActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("freeze", freeze);
                intent.putExtra("cardNumber", cardNumber);
                intent.putExtra("bankOfDeposit", bankOfDeposit);
                startActivity(intent);
                break;
            case R.id.rl_record:
                startActivity(new Intent(this, RecordActivity.class));
                break;
            case R.id.rl_phone:
                callPhone("客服电话",phone);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library can track how long
        // this page is visible.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
