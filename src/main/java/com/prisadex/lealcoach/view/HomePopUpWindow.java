package com.prisadex.lealcoach.view;

import android.widget.PopupWindow;

/**
 * Home page popup. WorkFragment only declares a field of this type and never builds one.
 */
public class HomePopUpWindow extends PopupWindow {
}
