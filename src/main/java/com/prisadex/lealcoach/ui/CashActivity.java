/*
 * Lets a coach withdraw money from their balance, with an SMS code check before the money request
 * goes out. The screen reads the coach profile from preferences, and the total and frozen amounts
 * and the bank card from the launching intent. It shows the withdrawable amount and the card. A
 * tap on the withdraw button validates the amount, requests a code for the coach's phone and opens
 * a dialog with a grid code entry. A complete code triggers verify, and only a "2000" verify reply
 * leads to cash. A successful cash reply opens CashInputActivity and posts an UpDateEvent.
 */
package com.prisadex.lealcoach.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.bean.eventbus.UpDateEvent;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.Util;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现页面
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etCash;
    private TextView tvCash;
    private TextView tvAll;
    private TextView tvMoney;
    /**
     * The withdrawable amount is always allMoney minus freeze, both for the label and for the
     * check in onClick.
     */
    private double allMoney;
    private double freeze;
    private CoachInfo coachInfo;
    private ImageView ivClose;
    /**
     * dialog and passWord are replaced each time showCashDialog runs; verify reads passWord, so it
     * sees the code typed into the dialog now open.
     */
    private AlertDialog dialog;
    private LinearLayout llDialog;
    private TextView tv_bank_card;
    private TextView tv_bank_name;
    /**
     * cardNumber and bankOfDeposit may be null when the launching intent lacks those extras.
     */
    private String cardNumber;
    private String bankOfDeposit;
    private GridPasswordView passWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        /**设置状态栏颜色*/
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // Stored under the key "coachInfo"; its phone number is sent by getVerityCode and verify,
        // and its id by cash.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this)
                .getObject(this, "coachInfo");
        Log.e("aaaa", new Gson().toJson(coachInfo));
        Intent intent = getIntent();
        // Both amounts default to 0.0, so with no extras the withdrawable amount is 0 and every
        // positive input fails the balance check.
        allMoney = intent.getDoubleExtra("money",0.0);
        freeze = intent.getDoubleExtra("freeze",0.0);
        cardNumber = intent.getStringExtra("cardNumber");
        bankOfDeposit = intent.getStringExtra("bankOfDeposit");
        initViews();
    }

    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("提现");
        etCash = (EditText) findViewById(R.id.et_cash);
        tvCash = (TextView) findViewById(R.id.tv_cash);
        tvCash.setOnClickListener(this);
        tvAll = (TextView) findViewById(R.id.tv_cash_allmoney);
        // Example: money 500.0 and freeze 120.0 give 380.0, passed through Util.formatDouble
        // before display.
        tvAll.setText("可提现金额" + (Util.formatDouble((allMoney - freeze))) + "元");
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        // Only the last four digits are shown, e.g. a card ending in 6789 gives "尾号6789储蓄卡"; a
        // null or shorter number leaves the layout's default text.
        if (cardNumber != null && cardNumber.length() >= 4) {
            String substring = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
            tv_bank_card.setText("尾号" + substring + "储蓄卡");
        }
        tv_bank_name.setText(bankOfDeposit);
    }

    /**
     * Checks run in this order: empty input, not a number (such as "."), more than the
     * withdrawable amount, then zero or negative. Only an amount that passes all four sends a code
     * and opens the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.tv_cash:
                // The trimmed text is used both for validation and, unparsed, as the amount handed
                // to the dialog.
                final String money = etCash.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this,"请输入提现金额",Toast.LENGTH_LONG).show();
                }else{
                   double realMoney;
                   try {
                       realMoney = Double.parseDouble(money);
                   } catch (NumberFormatException e) {//如只输入了"."
                       Toast.makeText(this,"请输入正确的提现金额",Toast.LENGTH_LONG).show();
                       break;
                   }
                    // Example: with 380 withdrawable, "380.5" is rejected here; "0" passes this
                    // check and is caught by the next one.
                    if ((allMoney - freeze) < realMoney) {
                        Toast.makeText(this,"余额不足",Toast.LENGTH_LONG).show();
                    }else {
                        if (realMoney <= 0) {
                            Toast.makeText(this,"请输入正确的提现金额",Toast.LENGTH_LONG).show();
                        }else{
                            // The code request is asynchronous, so the dialog opens at once
                            // without waiting for the send result.
                            getVerityCode();//获取验证码
                            showCashDialog(money);
                        }
                    }
                }
                break;
        }

    }

    private void showCashDialog(String money) {
        // A fresh dialog and view are built on every valid tap; the fields point to the newest
        // ones.
        dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        // The input was already parsed in onClick, so this parse succeeds; the formatted string
        // becomes the amount that verify and cash later use.
        initDialogView(view, Util.formatDouble(Double.parseDouble(money)));
        dialog.setView(view);
        // Not cancelable, so the back key and outside taps leave it open; the close icon is the
        // way to dismiss it.
        dialog.setCancelable(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                passWord.requestFocus();
                //强制显示键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Focus goes to the code grid first so the keyboard that this toggles types into
                // it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the activity window's token, since the dialog's own
                // window is already going away.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialog.show();
    }

    private void initDialogView(View view, final String money) {
        llDialog = (LinearLayout) view.findViewById(R.id.layout_bg);
        ivClose = (ImageView) llDialog.findViewById(R.id.iv_cash_close);
        ivClose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener set in showCashDialog, which hides the
                // keyboard.
                dialog.dismiss();
            }
        });
        tvMoney = (TextView) llDialog.findViewById(R.id.tv_cash_money);
        tvMoney.setText("￥" + money);
        passWord = (GridPasswordView) llDialog.findViewById(R.id.psw_view);
        passWord.setPasswordVisibility(true);
        passWord.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {

                // Runs when every cell of the grid is filled; each new complete entry sends
                // another verify request.
                verify(money);
            }
        });
    }

    private void verify(final String money) {
        // Sends the coach's phone and the typed code; the dialog stays open whatever the reply, so
        // the user can re-enter the code.
        RetrofitHelper.getInstance(this).getApi()
                .cashVerify("c2V0NTma8+I=", coachInfo.getPhone(), passWord.getPassWord())
                .enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        ResponseResult result = response.body();
                        // "2000" is the success code; a null body (e.g. an HTTP error) is treated
                        // the same as a wrong code.
                        if (result != null && "2000".equals(result.getRes_code())) {
                            cash(money);
                        }else{
                            Toast.makeText(CashActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        Toast.makeText(CashActivity.this,"请求网络失败",Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void cash(String money) {
        // money here is the Util.formatDouble string made in showCashDialog, so the amount sent is
        // that formatted value parsed back, not the raw input.
        double realMoney = Double.parseDouble(money);
        // The progress dialog is closed in both callbacks, so it cannot stay up after a reply or a
        // network failure.
        showProgressDialog();
        RetrofitHelper.getInstance(this).getApi().cashMoney(coachInfo.getId(),
                "c2V0NTma8+I=",realMoney).enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                closeProgressDialog();
                ResponseResult result = response.body();
                // On success the next screen opens on top of this one; this activity and its code
                // dialog are not closed here.
                if (result != null && "2000".equals(result.getRes_code())) {
                    Intent intent = new Intent(CashActivity.this, CashInputActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new UpDateEvent("freeze"));//如果提现成功 冻结金额也更新
                }else if (result != null && "5000".equals(result.getRes_code())){
                    Toast.makeText(CashActivity.this,result.getRes_message(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CashActivity.this,"提现失败",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(CashActivity.this,"网络请求失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server to send a verification code to the coach's stored phone number.
     */
    private void getVerityCode() {
        RetrofitHelper.getInstance(this).getApi().getVerificationCode("c2V0NTma8+I=",
                coachInfo.getPhone()).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                Login login = response.body();
                if (response.isSuccessful()) {
                    // Only the result "RESULT_FAIL" counts as failure; any other result on a
                    // successful HTTP reply is reported as sent.
                    if ("RESULT_FAIL".equals(login.getResult())) {
                        Toast.makeText(CashActivity.this, "验证码发送失败，请稍候再试",
                                Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(CashActivity.this, "验证码发送成功",
                                Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(CashActivity.this, "验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toast.makeText(CashActivity.this, "验证码发送失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause so Umeng analytics records this page's
        // visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
