/*
 * Empty subclass of the support Fragment that the app's fragments extend.
 */
package com.prisadex.lealcoach.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
