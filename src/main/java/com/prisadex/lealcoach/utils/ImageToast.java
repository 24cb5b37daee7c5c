/*
 * Shows centered toast messages built from an image plus a text line, all created with the
 * application instance held in LealCoachAppliaction.mInstance. showSingleToast keeps one lazily
 * built toast and only swaps its text, while show and both imgShow overloads build a new toast on
 * each call. rightToast and falseToast pick the right or error drawable and delegate to imgShow.
 * Their width overloads first substitute DEFAULT_WIDTH for negative widths.
 */
package com.prisadex.lealcoach.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;

public class ImageToast {
    /**
     * Computed once at class load as 60 dp converted to pixels, so LealCoachAppliaction.mInstance
     * must already be set before this class is first touched.
     */
    private static int DEFAULT_WIDTH = DensityUtils.dip2px(LealCoachAppliaction.mInstance,60);

    // 展示提示框(单例)
    private static Toast mToast;
    private static TextView text;
    /**
     * The toast and its text view are built on the first call and reused afterwards. Later calls
     * only replace the text and show the same Toast object again, so rapid calls do not stack
     * separate toasts.
     */
    public static void showSingleToast(String desc) {
        if (mToast == null || text == null) {
            View view = LayoutInflater.from(LealCoachAppliaction.mInstance).inflate(R.layout.img_toast_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_circle);
            text = (TextView) view.findViewById(R.id.tv_msg);
            imageView.setImageResource(R.drawable.report);
            mToast = new Toast(LealCoachAppliaction.mInstance);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(view);
        }

        text.setText(desc);
        mToast.show();
    }
    /**
     * Decorates the system's default text toast rather than a custom layout. The image goes in at
     * index 0 of its LinearLayout, before the message, with 10 dp padding on every side.
     */
    public static void show(String desc, int id) {
        Toast toast = Toast.makeText(LealCoachAppliaction.mInstance, desc, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(LealCoachAppliaction.mInstance);
        int padding = DensityUtils.dip2px(LealCoachAppliaction.mInstance, 10);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(id);
        toastView.addView(imageView, 0);
        toast.show();
    }

    public static void imgShow(String desc, int id){
        View view = LayoutInflater.from(LealCoachAppliaction.mInstance).inflate(R.layout.img_toast_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_circle);
        TextView text = (TextView) view.findViewById(R.id.tv_msg);
        imageView.setImageResource(id);
        text.setText(desc);
        Toast toast = new Toast(LealCoachAppliaction.mInstance);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * The inflated root gets a width-by-width square size, so width 200 gives a 200 by 200 pixel
     * toast view.
     */
    public static void imgShow(String desc, int id, int width){
        View view = LayoutInflater.from(LealCoachAppliaction.mInstance).inflate(R.layout.img_toast_layout, null);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (param == null) {
            // 没有父布局时 inflate 出的 View 不带 LayoutParams
            param = new ViewGroup.LayoutParams(width, width);
        }
        param.height = width;
        param.width = width;
        view.setLayoutParams(param);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_circle);
        TextView text = (TextView) view.findViewById(R.id.tv_msg);
        imageView.setImageResource(id);
        text.setText(desc);
        Toast toast = new Toast(LealCoachAppliaction.mInstance);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static void rightToast(String desc){
        imgShow(desc, R.drawable.toast_right);
    }

    public static void falseToast(String desc){
        imgShow(desc, R.drawable.toast_erro);
    }

    /**
     * Only negative widths fall back to DEFAULT_WIDTH; a width of 0 is passed on unchanged.
     */
    public static void rightToast(String desc, int width){
        if (width < 0) {
            width = DEFAULT_WIDTH;
        }
        imgShow(desc, R.drawable.toast_right, width);
    }

    public static void falseToast(String desc, int width){
        if (width < 0) {
            width = DEFAULT_WIDTH;
        }
        imgShow(desc, R.drawable.toast_erro, width);
    }
}
