/*
 * Shows an incoming order notice built from string extras in a Bundle and lets the coach act on
 * it. builder() parses the bundle, fills the text views, plays an announcement on a background
 * thread and sets up one of two actions by notificationType. For 1-1 it shows an image that grabs
 * the order through loadRob, and for 1-2 it shows a button that only notifies the caller. Both
 * paths end by calling Notice.notice() and dismissing the dialog, except when the grab request
 * fails at the network level.
 */
package com.prisadex.lealcoach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SpeekUtil;
import com.prisadex.lealcoach.utils.ThreadUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private Bundle bundle;
    private long orderId;
    private String studentName;
    private String trainingDate;
    private String trainingTime;
    private String notificationType;
    private String address;
    private String trainingSiteName;
    private String carTypeName;
    private CoachInfo coachInfo;
    private Notice notice;

    public NoticeDialog(Context context, Bundle bundle, CoachInfo coachInfo, Notice notice) {
        this.context = context;
        this.bundle = bundle;
        this.notice = notice;
        this.coachInfo = coachInfo;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public NoticeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.notice_dialog, null);

        // 获取自定义Dialog布局中的控件
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_carType = (TextView) view.findViewById(R.id.tv_carType);
        LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        ImageView img_rob = (ImageView) view.findViewById(R.id.img_rob);
        Button bt_rob = (Button) view.findViewById(R.id.bt_rob);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

        studentName = bundle.getString("studentName");
        // orderId must be a decimal number string; a missing or non-numeric value makes
        // Long.parseLong throw and builder() fail.
        orderId = Long.parseLong(bundle.getString("orderId"));    // 订单 Id
        address = bundle.getString("address");
        trainingSiteName = bundle.getString("trainingSiteName");
        carTypeName = bundle.getString("carTypeName");
        trainingDate = bundle.getString("trainingDate");
        trainingTime = bundle.getString("trainingTime");
        notificationType = bundle.getString("notificationType");

        tv_name.setText(studentName);
        // trainingTime is a comma-separated list of hours, and the shown range runs from the first
        // hour to one past the last, so 8,9,10 gives 8:00-11:00. A single 14 has no comma, so
        // lastIndexOf returns -1, the substring starts at 0, and the range is 14:00-15:00.
        String[] hours = trainingTime.split(",");
        int lastComma = trainingTime.lastIndexOf(",");
        int lastHour = Integer.parseInt(trainingTime.substring(lastComma + 1, trainingTime.length()));
        tv_time.setText(trainingDate + "  " + hours[0] + ":00-" + (lastHour + 1) + ":00");
        tv_address.setText(address);
        tv_carType.setText(carTypeName);
        // notificationType must be non-null. A value other than 1-1 or 1-2 leaves both action
        // views in their layout state with no listener attached.
        if (notificationType.equals("1-1")) {
            // The sound is played off the UI thread through ThreadUtils, so building the dialog
            // does not wait for it.
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    SpeekUtil.speek("neworder.wav",context);
                }
            });
            img_rob.setVisibility(View.VISIBLE);
            img_rob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the coach id from coachInfo and the order id parsed above.
                    loadRob(coachInfo.getId(), orderId);
                }
            });
            bt_rob.setVisibility(View.GONE);
        } else if (notificationType.equals("1-2")) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    SpeekUtil.speek("newdispatchorder.wav", context);
                }
            });
            img_rob.setVisibility(View.GONE);
            bt_rob.setVisibility(View.VISIBLE);
            bt_rob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.notice();
                    dialog.dismiss();
                }
            });
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        ll_dialog.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));

        return this;
    }

    /**
     * Must follow builder(), which creates dialog.
     */
    public NoticeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface Notice{
        void notice();
    }

    /**
     * On a body with code 2000 it shows a success toast, plays roborder.wav and notifies. Any
     * other body, or a missing one, shows the server message and still notifies and dismisses.
     */
    private void loadRob(int id, long orderId){
        RetrofitHelper.getInstance(context).getApi().disOrder(id, orderId,
                "c2V0NTma8+I=").enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult responseResult = response.body();
                if (responseResult != null && "2000".equals(responseResult.getRes_code())) {
                    Toast.makeText(context, "抢单成功", Toast.LENGTH_SHORT).show();
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            SpeekUtil.speek("roborder.wav",context);
                        }
                    });
                    notice.notice();
                    dialog.dismiss();
                } else {
                    // With a null body, the string concatenation turns the null into the text
                    // null.
                    Toast.makeText(context, ""+(responseResult != null ? responseResult.getRes_message() : null), Toast.LENGTH_SHORT).show();
                    // 不管抢单是否成功，dialog 都消失
                    notice.notice();
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                // A network failure only shows a toast; notice() is not called and the dialog
                // stays open, with the image click still wired for another try.
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
