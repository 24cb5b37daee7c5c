package com.prisadex.lealcoach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.prisadex.lealcoach.R;

/**
 * Modal loading spinner ("加载中..."). A touch outside does not close it; the back key does.
 */
public class CircleProgressDialog extends Dialog {

    /**
     * type is not a theme id and selects nothing: there is one look.
     */
    public CircleProgressDialog(Context context, int type) {
        super(context, R.style.AlertDialogStyle);
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null));
        setCanceledOnTouchOutside(false);
    }
}
