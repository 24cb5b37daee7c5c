/*
 * Base for the app's activities, wiring shared behavior into the lifecycle. onCreate reports start
 * to the PushAgent, hides the action bar, registers with AppManager, sets up swipe-back and
 * creates the progress dialog. onPostCreate and onDestroy finish the swipe-back setup and
 * teardown, and onDestroy also dismisses the dialog and unregisters. Subclasses change behavior by
 * overriding isSlideBack and isThisWay.
 */
package com.prisadex.lealcoach.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.message.PushAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.view.dialog.CircleProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {
    private CircleProgressDialog circleProgressDialog;
    private View                 view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with removeActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        //设置侧滑返回
        if (isSlideBack()) {
            slideBackSetting();
        }
        loadDilog();
    }

    /**
     * 加载对话框
     */
    private void loadDilog() {
        circleProgressDialog = new CircleProgressDialog(this, 1);
    }

    /**
     * 侧滑返回设置
     */
    public void slideBackSetting() {
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.2f)
                .setSwipeSensitivity(0.7f)
                .setClosePercent(0.3f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(500)
                .setDisallowInterceptTouchEvent(false);
    }

    /**
     * 加载对话框显示
     */
    public void showProgressDialog() {
        // Skipped in three cases: the dialog was cleared in onDestroy, it is already showing, or
        // the activity is finishing.
        if (circleProgressDialog == null || circleProgressDialog.isShowing() || isFinishing()) {
            return;
        }
        circleProgressDialog.show();
    }

    /**
     * 加载对话框取消
     */
    public void closeProgressDialog() {
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.dismiss();
        }
    }

    /**
     * Every start applies the animation pair that isThisWay picks. True, the default, uses
     * right_to_left; false uses left_to_right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isThisWay()) {
//            Activity一进一出效果
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        } else {
            overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }

    @Override
    public void finish() {
        // Closing always uses the left_to_right pair, whatever isThisWay returns.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSlideBack()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    /**
     * 点击隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach this method. When a view has focus, the
        // keyboard is hidden and that call's result is returned, so super.onTouchEvent is not
        // called in that case.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏键盘  
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is cleared so its window does not stay
        // attached to the destroyed activity.
        closeProgressDialog();
        circleProgressDialog = null;
        if (isSlideBack()) {
            SwipeBackHelper.onDestroy(this);
        }
        AppManager.getAppManager().removeActivity(getClass());
    }

    /**
     * 是否可以滑动返回
     */
    protected boolean isSlideBack() {
        return true;
    }

    /**
     * Activity一进一出效果
     * true : 从右到左
     * false: 从左到右
     */
    public boolean isThisWay() {
        return true;
    }
}
