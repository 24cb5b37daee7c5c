/*
 * Wraps a Dialog pinned to the bottom of the window at full width. builder() must run before
 * setTitle() and show(), because it inflates the views and creates the dialog those methods use.
 * addSheetItem() only records the item. show() rebuilds the item rows from the list each time, so
 * calling it again after adding items shows every item once. A click on an item calls its listener
 * with the item's position, then dismisses.
 */
package com.prisadex.lealcoach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisadex.lealcoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, the items, and a "取消" row. Items may be added before
 * builder(); their rows are made in show(). A click runs the item's listener and closes the sheet.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private LinearLayout ll_items;
    /**
     * Items are kept across show() calls, and their order gives the which passed to listeners,
     * starting at 0.
     */
    private List<SheetItem> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * canceledOnTouchOutside: whether a touch outside the sheet closes it.
     */
    public ActionSheetDialog builder(boolean canceledOnTouchOutside) {
        // Inflated with a null parent, because setContentView makes the dialog its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        tv_title = (TextView) view.findViewById(R.id.tv_sheet_title);
        ll_items = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener runs.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, so the sheet spans the bottom edge and grows with its
        // rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        tv_title.setText(title);
        // show() reads this visibility to decide whether the first item gets a divider above it.
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * color null means the default colour (Blue).
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color == null ? SheetItemColor.Blue : color, listener));
        return this;
    }

    /**
     * The flag is kept for the callers' signature (they always pass false); it changes nothing.
     */
    public void show(boolean flag) {
        float density = context.getResources().getDisplayMetrics().density;
        // Clearing first lets show() run again without duplicating rows.
        ll_items.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied to finals so each click listener captures its own index and item.
            final int which = i;
            final SheetItem item = items.get(i);
            // A divider goes above every item but the first, and above the first too when a title
            // is shown. For example, a titled sheet with two items gets two dividers, and an
            // untitled one gets one.
            if (i > 0 || tv_title.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE0E0E0);
                // The height 1 is one raw pixel, not scaled by density.
                ll_items.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // Red items get the red-orange colour; any other value gets the blue default.
            textView.setTextColor(item.color == SheetItemColor.Red ? 0xFFFD4A2E : 0xFF037BFF);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so it acts while the sheet is still
                    // showing.
                    item.listener.onClick(which);
                    dialog.dismiss();
                }
            });
            // Each row is 48dp tall: 48 times the density, truncated to whole pixels.
            ll_items.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue, Red
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
