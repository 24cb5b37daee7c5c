/*
 * Builds a confirm dialog from an inflated layout and lets callers chain setters that fill in and
 * reveal its title, message and buttons. The constructor only keeps the context and the default
 * display. builder() creates the views and the Dialog, so every setter and show() depend on it
 * having run first. Each button click goes through setButton, which calls the caller's listener
 * and then dismissDialog. show() decides just before display whether the divider between the
 * buttons is needed.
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

import com.prisadex.lealcoach.R;

/**
 * Chained confirm dialog: builder() first, then the setters, then show(). Parts that are not set
 * stay hidden. A button click runs its listener and then closes the dialog.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Read only in builder(), to size the dialog box from the screen width.
     */
    private Display display;
    private TextView tv_title;
    private TextView tv_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View v_line;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter, since it assigns the view fields and the dialog that they
     * dereference. A second call replaces them all with a fresh layout and a fresh dialog.
     */
    public AlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        tv_title = (TextView) view.findViewById(R.id.tv_alert_title);
        tv_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_alert_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_alert_pos);
        v_line = view.findViewById(R.id.v_alert_line);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content box is then sized to 90% of the display width with height following its
        // content. For example, a 1080 px wide display gives (int) (1080 * 0.9) = 972 px.
        dialog.setContentView(view);

        // 调整dialog背景大小
        ll_dialog.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tv_msg.setText(msg);
        tv_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * false stops the back key from closing the dialog, but button clicks still close it through
     * dismissDialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Positive-only variant: a single full-width button.
     */
    public AlertDialog setPos(String text, final View.OnClickListener listener) {
        // Unlike setPositiveButton, this also hides the negative button, so show() finds only one
        // visible button and hides the divider.
        setButton(btn_pos, text, listener);
        btn_neg.setVisibility(View.GONE);
        return this;
    }

    /**
     * Replaces any earlier click handler on the button. The caller's listener runs first, then the
     * dialog closes.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismissDialog();
            }
        });
    }

    /**
     * Visibility is read here rather than in the setters, so the order of setter calls does not
     * affect the divider. A call while the dialog is already showing only updates the divider.
     */
    public void show() {
        // The divider between the buttons only shows when both are there.
        boolean both = btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE;
        v_line.setVisibility(both ? View.VISIBLE : View.GONE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The null check lets this run before builder() has created the dialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
