/*
 * Setters collect look and behaviour options in fields, and show() applies them all at once: it
 * inflates the picker layout, styles the top bar and the wheel, and opens a full-width dialog at
 * the bottom of the screen. Null colours and text sizes of 0 or less keep the layout's own values,
 * but the top bar and line heights are always set. Each show() call builds a new view and a new
 * dialog from the current fields. The confirm button reads the wheel's value as an index into
 * items and passes that index and its string to the listener, if one is set.
 */
package com.prisadex.lealcoach.view.weelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prisadex.lealcoach.R;

/**
 * Bottom single-wheel picker over a String array, with 取消 and 确定. 确定 reports the selected
 * index and item. Set everything before show(). Sizes: heights in dp, text sizes in sp.
 */
public class OptionPicker {
    private Activity activity;
    private String[] items;
    /**
     * Defaults to 0, the first item. It must lie within 0..items.length − 1.
     */
    private int selectedIndex;
    /**
     * Defaults to false, so the wheel wraps unless this is set.
     */
    private boolean cycleDisable;
    private boolean cancelVisible = true;
    private boolean canceledOnTouchOutside = true;
    private Integer topBackgroundColor;
    private int topHeight = 48;
    private Integer topLineColor;
    /**
     * Given in dp, and show() keeps the line at least 1 px. For example, 1 dp at density 0.75
     * gives (int) 0.75 = 0, which is raised to 1.
     */
    private int topLineHeight = 1;
    private Integer titleTextColor;
    /**
     * 0 keeps the layout's text size. The same holds for the cancel and submit sizes.
     */
    private int titleTextSize;
    private Integer cancelTextColor;
    private int cancelTextSize;
    private Integer submitTextColor;
    private int submitTextSize;
    private Integer textColorFocus;
    private Integer backgroundColor;
    private DividerConfig dividerConfig;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    /** false lets the wheel wrap around from the last item to the first. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTopHeight(int dp) {
        topHeight = dp;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopLineHeight(int dp) {
        topLineHeight = dp;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitleTextSize(int sp) {
        titleTextSize = sp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    /** The wheel takes the focused colour (API 29+); the normal colour is kept by the platform. */
    public void setTextColor(int focusColor, int normalColor) {
        textColorFocus = focusColor;
    }

    /** Stored only: the platform wheel draws its own divider. null means no custom divider. */
    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_option_picker, null);
        View top = view.findViewById(R.id.rl_option_top);
        View line = view.findViewById(R.id.v_option_line);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_option_title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_option_cancel);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_option_submit);
        final NumberPicker np_option = (NumberPicker) view.findViewById(R.id.np_option);

        if (backgroundColor != null) view.setBackgroundColor(backgroundColor);
        if (topBackgroundColor != null) top.setBackgroundColor(topBackgroundColor);
        // Converts dp to px: 48 dp at density 2 gives 96 px.
        top.getLayoutParams().height = (int) (topHeight * density);
        if (topLineColor != null) line.setBackgroundColor(topLineColor);
        line.getLayoutParams().height = Math.max(1, (int) (topLineHeight * density));
        if (titleTextColor != null) tv_title.setTextColor(titleTextColor);
        if (titleTextSize > 0) tv_title.setTextSize(titleTextSize);
        if (cancelTextColor != null) tv_cancel.setTextColor(cancelTextColor);
        if (cancelTextSize > 0) tv_cancel.setTextSize(cancelTextSize);
        if (submitTextColor != null) tv_submit.setTextColor(submitTextColor);
        if (submitTextSize > 0) tv_submit.setTextSize(submitTextSize);
        tv_cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);

        np_option.setMinValue(0);
        // items must be non-empty, since the maximum value is items.length − 1.
        np_option.setMaxValue(items.length - 1);
        // The displayed array has exactly max + 1 entries, so value i shows items[i].
        np_option.setDisplayedValues(items);
        np_option.setValue(selectedIndex);
        // Set after the range, so it applies to the final 0..max values.
        np_option.setWrapSelectorWheel(!cycleDisable);
        // NumberPicker.setTextColor exists only from API 29, so older versions keep the layout's
        // colours.
        if (textColorFocus != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            np_option.setTextColor(textColorFocus);
        }

        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read before dismiss. It equals the item's position in items because
                // the range starts at 0.
                int index = np_option.getValue();
                dialog.dismiss();
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(index, items[index]);
                }
            }
        });
        dialog.show();
    }

    /** Divider look of the wheel; see setDividerConfig. */
    public static class DividerConfig {
        public int color = 0xFFE0E0E0;
    }

    public interface OnOptionPickListener {
        /**
         * index is the item's position in the array given to the constructor, and item is
         * items[index].
         */
        void onOptionPicked(int index, String item);
    }
}
