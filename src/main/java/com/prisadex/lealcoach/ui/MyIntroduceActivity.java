/*
 * Lets a coach view or edit a personal introduction. onCreate reads the coach id, bio and coach
 * style from the launching intent and the last saved introduction from shared preferences, then
 * initViews picks a mode from the style: "scoach" shows the bio read-only, while "pcoach" makes
 * the text editable with a live character counter. Tapping the header's right-hand text trims the
 * input and, if anything is left, pushData sends it with the coach id. Only a result code of
 * "2000" counts as success; that stores the text locally under "introduce" and closes the screen.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的简介
 */
public class MyIntroduceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 头部布局
     */
    private RelativeLayout head;
    /**
     * 返回
     */
    private ImageView ivBack;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 完成
     */
    private TextView tvRight;


    /**
     * 输入框
     */
    private EditText etIntroduce;
    private TextView tvNum;
    /**
     * Coach id from the intent, 0 when the extra is absent; it is sent with every submission.
     */
    private int coachId;
    private String bio;
    private String coachStyle;
    /**
     * Last successfully submitted introduction, read from shared preferences. pushData writes the
     * same key, so the editor reopens with the previous text.
     */
    private String introduce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_introduce);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        coachId = getIntent().getIntExtra("coachId", 0);
        bio = getIntent().getStringExtra("bio");
        coachStyle = getIntent().getStringExtra("coachStyle");
        introduce = SharePreferencesHelper.getInstance(this).getString("introduce");
        initViews();

    }

    private void initViews() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("我的简介");
        tvRight = (TextView) head.findViewById(R.id.tv_head_right);
        tvRight.setText("完成");
        tvRight.setTextColor(getResources().getColor(R.color.main_bule));
        etIntroduce = (EditText) findViewById(R.id.et_introduce_text);
        tvNum = (TextView) findViewById(R.id.tv_text_num);

        tvRight.setOnClickListener(this);
        // The style decides both visibility and editability. Any other style value leaves the
        // header action and counter as the layout defines them, with no text filled in.
        if (coachStyle.equals("scoach")) {
            tvRight.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            // An empty bio shows the placeholder "no introduction yet" instead of a blank box.
            if (bio.equals("")) {
                etIntroduce.setText("暂无简介");
            } else {
                etIntroduce.setText(bio);
            }
            // Clearing both focus flags stops the field from taking focus or opening the keyboard,
            // so the text can only be read.
            etIntroduce.setFocusable(false);
            etIntroduce.setFocusableInTouchMode(false);

        } else if (coachStyle.equals("pcoach")) {
            tvRight.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            etIntroduce.setText(introduce);
            // The watcher is attached after the saved text is set, so the counter changes only
            // once the user edits; with 37 characters it then shows "37/100".
            etIntroduce.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    tvNum.setText(s.length() + "/100");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.tv_head_right:
                // Trimming makes input of only spaces count as empty, so it triggers the "please
                // fill in an introduction" toast instead of a request.
                String s = etIntroduce.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(MyIntroduceActivity.this, "请填写简介", Toast.LENGTH_LONG).show();
                } else {
                    pushData(s);
                }

                break;
        }

    }

    /**
     * The text is final so the anonymous callback can store it after a successful reply.
     */
    private void pushData(final String introduce) {
        RetrofitHelper.getInstance(MyIntroduceActivity.this).getApi().pushIntroduce(coachId, "c2V0NTma8+I=", introduce).enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult result = response.body();
                // A missing body and any code other than "2000" both lead to the failure toast and
                // leave the screen open for another try.
                if (result != null && "2000".equals(result.getRes_code())) {
                    Toast.makeText(MyIntroduceActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                    // This saved copy is what onCreate loads next time in the editable mode.
                    SharePreferencesHelper.getInstance(MyIntroduceActivity.this).putString("introduce", introduce);
                    finish();
                } else {
                    Toast.makeText(MyIntroduceActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                Toast.makeText(MyIntroduceActivity.this, "提交失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Answers false to the base activity's slide-back query.
     */
    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired with the lifecycle so that each visit to
        // this screen is counted.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
