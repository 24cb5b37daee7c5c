package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeBackHelper library's page settings. A touch that starts within
 * edgePercent of the width from the left edge and moves right becomes a swipe: the content
 * follows the finger, and a release past closePercent of the width finishes the activity.
 * Sensitivity and the "relate" settings (sliding the previous activity along) are kept but not
 * used. Touches that do not start as such a swipe reach the content unchanged.
 */
public class SwipeBackPage {
    final Activity activity;
    private boolean swipeBackEnable = true;
    private float edgePercent = 0.1f;
    private float closePercent = 0.5f;
    private boolean disallowIntercept;
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        edgePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        return this;
    }

    public SwipeBackPage setClosePercent(float percent) {
        closePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        return this;
    }

    /** Moves the decor view's content into a SwipeLayout, once. */
    void attach() {
        if (layout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        layout = new SwipeLayout(activity);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean startsSwipe(MotionEvent ev) {
            return swipeBackEnable && !disallowIntercept && ev.getX() <= getWidth() * edgePercent;
        }

        /** True once the finger has moved right past the touch slop, more across than down. */
        private boolean isSwipeMove(MotionEvent ev) {
            float dx = ev.getX() - downX;
            return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    fromEdge = startsSwipe(ev);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (fromEdge && isSwipeMove(ev)) {
                        dragging = true;
                        return true;
                    }
                    break;
                default:
                    fromEdge = false;
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = getChildAt(0);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached when no child took the touch; keep the events only for an edge swipe.
                    return fromEdge;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && fromEdge && isSwipeMove(ev)) {
                        dragging = true;
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, ev.getX() - downX));
                    }
                    return dragging || fromEdge;
                case MotionEvent.ACTION_UP:
                    if (dragging && ev.getX() - downX > getWidth() * closePercent) {
                        activity.finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    dragging = false;
                    fromEdge = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    content.setTranslationX(0);
                    dragging = false;
                    fromEdge = false;
                    return true;
                default:
                    return dragging;
            }
        }
    }
}
