/*
 * A confirm dialog that, when confirmed, sends one batchKillDriving request for the stored id and
 * timeBlock and announces success on EventBus. onCreate drops the title bar and calls init(),
 * which inflates the layout and routes both buttons to onClick. Cancel just dismisses, and confirm
 * runs oneKill.
 */
package com.prisadex.lealcoach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.OneKillBean;
import com.prisadex.lealcoach.bean.eventbus.UpDataOneKill;
import com.prisadex.lealcoach.net.RetrofitHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScreenDialog extends Dialog implements View.OnClickListener {


   public ScreenDialog(Context context) {
      super(context);
      this.context=context;
   }

   /**
    * The only constructor that stores id and timeBlock, which oneKill sends; the other
    * constructors leave both at 0.
    */
   public ScreenDialog(Context context, int themeResId,int id,int timeBlock) {
      super(context, themeResId);
      this.context=context;
      this.id=id;
      this.timeBlock=timeBlock;
   }

   protected ScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //去掉标题栏
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // init() calls setContentView, which has to come after requestWindowFeature, or the platform
      // rejects the feature request.
      init();
   }
   private Context context;

   public void init() {
      View view = LayoutInflater.from(context).inflate(R.layout.screen_dialog, null);
      setContentView(view);
      Button sureButton = (Button) view.findViewById(R.id.screen_sure);
      Button cancelButton = (Button) view.findViewById(R.id.screen_cancle);
      sureButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);
      Window dialogWindow = getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
      dialogWindow.setAttributes(lp);
   }
   int timeBlock;
   int id;
   @Override
   public void onClick(View view) {
      switch (view.getId()){
         case R.id.screen_cancle:
         dismiss();
         break;
         case R.id.screen_sure:
            oneKill();
         break;
      }
   }
   private void oneKill(){
      // Sends the fixed string, id and timeBlock; the response arrives asynchronously.
      RetrofitHelper.getInstance(context).getApi().batchKillDriving("c2V0NTma8+I=",id,timeBlock).enqueue(new Callback<OneKillBean>() {
      @Override public void onResponse(Call<OneKillBean> call, Response<OneKillBean> response) {
        // Success means a non-null body whose res is 2000. It then posts UpDataOneKill on the
        // default EventBus for any subscriber.
        if (response.body() != null && response.body().getRes().equals("2000")){
        Toast.makeText(context, "请求成功", Toast.LENGTH_SHORT).show();
        //EventBus更新界面
        EventBus.getDefault().post(new UpDataOneKill("一件结束成功"));
        }else {
          Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
        }
      }
      @Override public void onFailure(Call<OneKillBean> call, Throwable t) {
        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
      }
    });
     // Runs right after enqueue, so the dialog closes before the response arrives; the toasts
     // still use the stored context.
     dismiss();
   }
}
