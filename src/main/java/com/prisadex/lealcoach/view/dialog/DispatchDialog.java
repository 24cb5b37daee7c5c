/*
 * Lets the user pick one of three work modes in a dialog and sends the choice to the server. The
 * constructor stores the current mode, the target id and a Dispatch callback. builder() inflates
 * the layout, highlights the current mode and wires the option and confirm clicks; it must run
 * before setCancelable or show because it creates the Dialog. Tapping an option overwrites
 * workModel, and the confirm button sends whatever workModel holds at that moment through
 * updateWorkModel, which calls back dispatch on success.
 */
package com.prisadex.lealcoach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.net.RetrofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DispatchDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * Mode code 1, 2 or 3, matching tv_rob, tv_appoint and tv_all. It is updated by the option
     * clicks and read by updateWorkModel.
     */
    private int workModel;
    private int id;
    private Dispatch dispatch;

    public DispatchDialog(Context context, int workModel, final int id, Dispatch dispatch) {
        this.context = context;
        this.workModel = workModel;
        this.id = id;
        this.dispatch = dispatch;
        // The default display is kept only to size the dialog to 90 percent of the screen width in
        // builder().
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DispatchDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dispatch_pup_layout, null);

        // 获取自定义Dialog布局中的控件
        final TextView tv_rob = (TextView) view.findViewById(R.id.tv_rob);
        final TextView tv_appoint = (TextView) view.findViewById(R.id.tv_appoint);
        final TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
        Button button = (Button) view.findViewById(R.id.bt_complete);
        LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);

        // Highlights tv_rob before the switch. A workModel other than 1, 2 or 3 matches no case,
        // so tv_rob stays shown as selected while workModel keeps its own value.
        tv_rob.setTextColor(context.getResources().getColor(R.color.white));
        tv_rob.setBackgroundResource(R.drawable.dialog_select_bg);

        // Exactly one option is shown selected, with white text on dialog_select_bg; the other two
        // get text2 color on a transparent background.
        switch (workModel) {
            case 1:
                tv_rob.setTextColor(context.getResources().getColor(R.color.white));
                tv_rob.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_appoint.setTextColor(context.getResources().getColor(R.color.text2));
                tv_appoint.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(context.getResources().getColor(R.color.text2));
                tv_all.setBackgroundResource(R.color.transparent);
                break;
            case 2:
                tv_appoint.setTextColor(context.getResources().getColor(R.color.white));
                tv_appoint.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_rob.setTextColor(context.getResources().getColor(R.color.text2));
                tv_rob.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(context.getResources().getColor(R.color.text2));
                tv_all.setBackgroundResource(R.color.transparent);
                break;
            case 3:
                tv_all.setTextColor(context.getResources().getColor(R.color.white));
                tv_all.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_rob.setTextColor(context.getResources().getColor(R.color.text2));
                tv_rob.setBackgroundResource(R.color.transparent);
                tv_appoint.setTextColor(context.getResources().getColor(R.color.text2));
                tv_appoint.setBackgroundResource(R.color.transparent);
                break;
        }

        // Each option listener repeats the switch styling for its own mode and only changes local
        // state. Nothing is sent until the confirm button is pressed.
        tv_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workModel = 1;
                tv_rob.setTextColor(context.getResources().getColor(R.color.white));
                tv_rob.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_appoint.setTextColor(context.getResources().getColor(R.color.text2));
                tv_appoint.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(context.getResources().getColor(R.color.text2));
                tv_all.setBackgroundResource(R.color.transparent);
            }
        });

        tv_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workModel = 2;
                tv_appoint.setTextColor(context.getResources().getColor(R.color.white));
                tv_appoint.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_rob.setTextColor(context.getResources().getColor(R.color.text2));
                tv_rob.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(context.getResources().getColor(R.color.text2));
                tv_all.setBackgroundResource(R.color.transparent);
            }
        });

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workModel = 3;
                tv_all.setTextColor(context.getResources().getColor(R.color.white));
                tv_all.setBackgroundResource(R.drawable.dialog_select_bg);
                tv_rob.setTextColor(context.getResources().getColor(R.color.text2));
                tv_rob.setBackgroundResource(R.color.transparent);
                tv_appoint.setTextColor(context.getResources().getColor(R.color.text2));
                tv_appoint.setBackgroundResource(R.color.transparent);
            }
        });

        // Confirm leaves the dialog open; it is closed from the response handling in
        // updateWorkModel.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateWorkModel();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        ll_dialog.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));

        return this;
    }

    /**
     * A "2000" code counts as success: it shows a toast, passes id to dispatch, then closes. Any
     * other code shows the server message and closes without notifying. onFailure, like an error
     * status (no body), does nothing, so the dialog stays open.
     */
    private void updateWorkModel() {
        // Sends the id given to the constructor and the workModel currently selected. The call
        // runs asynchronously, and its callbacks use this object's context and dialog fields.
        RetrofitHelper.getInstance(context).getApi().updateWorkModel(id, workModel,
                "c2V0NTma8+I=").enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult responseResult = response.body();
                if (responseResult == null) {
                    return;
                }
                if ("2000".equals(responseResult.getRes_code())) {
                    Toast.makeText(context, "更改成功", Toast.LENGTH_SHORT).show();
                    dispatch.dispatch(id);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, ""+responseResult.getRes_message(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {

            }
        });
    }

    /**
     * dialog is created in builder(), so calling this or show() earlier throws
     * NullPointerException.
     */
    public DispatchDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Unlike show(), this checks for null, so it does nothing when builder() has not run.
     */
    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the caller to react once a work-mode change succeeds; it receives the same id
     * that was sent with the request.
     */
    public interface Dispatch{
        void dispatch(int id);
    }
}
