/*
 * Shows the order-dispatch screen titled "派单", with a back arrow that closes it. loadRob sends the
 * coach id and order id to the server's disOrder call. A "2000" res_code shows a success toast and
 * opens MainActivity; any other code shows the server's message, and a transport failure shows a
 * generic error. Umeng page tracking is paired in onResume and onPause.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 抢单后的界面
 */

public class RobActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_carType;
    private ImageView img_rob;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.white), true);
        initView();
    }
    //抢单接口
    private void loadRob(int coachId, long orderId) {
        // The coach id is an int and the order id a long; both are passed to disOrder unchanged.
        RetrofitHelper.getInstance(this).getApi().disOrder(coachId,orderId,"c2V0NTma8+I=").enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult result=response.body();
                // Putting the literal first means a null res_code simply fails the check.
                if(result!=null&&("2000").equals(result.getRes_code())){
                    Toast.makeText(RobActivity.this, "抢单成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(RobActivity.this,MainActivity.class);
                    // This screen is not finished here, so it stays on the back stack under
                    // MainActivity.
                    startActivity(intent);
                }else if(result!=null){
                    Toast.makeText(RobActivity.this, ""+result.getRes_message(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                Toast.makeText(RobActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        head= (RelativeLayout) findViewById(R.id.layout_head);
        ivBack= (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        //设置点击监听
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("派单");

        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_carType= (TextView) findViewById(R.id.tv_carType);

        img_rob= (ImageView) findViewById(R.id.img_rob);
        //设置点击事件
        img_rob.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow's id has a case; any other id falls through the switch with no
        // effect.
        switch (v.getId()){
            case R.id.iv_head_back_base:
                finish();
                break;
        }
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
