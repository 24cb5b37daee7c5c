/*
 * OkHttp interceptor that passes each request on unchanged and looks only at the response status.
 * On HTTP 401 it clears the coach profile stored in shared preferences, then posts a dialog to the
 * main thread that can open the login screen. The original response is returned to the caller in
 * every case.
 */
package com.prisadex.lealcoach.net.interceptor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.ui.LoginActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.ThreadUtils;
import com.prisadex.lealcoach.view.dialog.AlertDialog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogoutInterceptor implements Interceptor {
    /**
     * 为了拿到Context
     */
    private Context context;

    public LogoutInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Set and read only inside intercept, where the stored profile is loaded, reset in place and
     * saved back.
     */
    private CoachInfo coachInfo;
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The request is sent first, so the status check below sees the response produced by the
        // rest of the chain.
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            //表明己被登录
            coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(context).getObject(context, "coachInfo");
            // Zeroes authen and id and nulls the identity fields, then saves under the same
            // "coachInfo" key, so later reads of that key get the cleared profile.
            coachInfo.setAuthen(0);
            coachInfo.setToken(null);
            coachInfo.setPhone(null);
            coachInfo.setHeadIcon(null);
            coachInfo.setName(null);
            coachInfo.setId(0);
            SharePreferencesHelper.getInstance(context).saveObject(context,"coachInfo",coachInfo);

            // intercept may run off the main thread, and the dialog must be shown on it.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
        }
        return response;
    }

    /**
     * 弹出对话框，该对话框在主线程中
     */
    private void showDialog() {
        AlertDialog dialog=new AlertDialog(context);
        dialog.builder();
        dialog.setMsg("您的账号已在其它设备上登录，请重新登录？");
        dialog.setPos("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts LoginActivity with the interceptor's own Context and no extra intent
                // flags.
                Intent intent=new Intent(context, LoginActivity.class);
                context.startActivity(intent);

            }
        }).show();
    }
}
