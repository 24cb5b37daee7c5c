/*
 * Shows a list of strings as a full-width sheet at the bottom of the screen. The constructor only
 * stores the activity, listener and names; the views and adapter are built in onCreate, when the
 * dialog is first created. A row click passes the row's position in names to the listener and then
 * closes the dialog. The cancel button and a touch outside close it without calling the listener.
 */
package com.prisadex.lealcoach.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisadex.lealcoach.R;

import java.util.List;

/**
 * Bottom list of names with a "取消" button. A row click reports its position to the listener and
 * closes the dialog.
 */
public class SelectDialog extends Dialog {
    private Activity activity;
    private SelectDialogListener listener;
    /**
     * Read only when onCreate builds the ArrayAdapter.
     */
    private List<String> names;

    public SelectDialog(Activity activity, int themeResId, SelectDialogListener listener, List<String> names) {
        super(activity, themeResId);
        this.activity = activity;
        this.listener = listener;
        this.names = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_select_dialog, null);
        setContentView(view);
        Window window = getWindow();
        // Gravity and size are set on the window after setContentView, so the sheet sits at the
        // bottom at full screen width with its height following the list.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        lv_select.setAdapter(new ArrayAdapter<String>(activity, R.layout.view_select_item, names));
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, and position indexes directly into names.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
