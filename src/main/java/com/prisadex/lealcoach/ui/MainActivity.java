/*
 * Hosts the main three-tab screen, in which a RadioGroup and a ViewPager are kept in sync. The
 * stored CoachInfo's coach style picks the tab colours and the middle tab's label. While the
 * screen is resumed, a handler checks a "bundle" preference flag every two seconds. When the flag
 * is set and the static bundle holds notification data, the screen either plays a sound and posts
 * a NoticeEvent on EventBus, or shows a NoticeDialog that message 3 later dismisses for private
 * coaches. Pressing Back twice within two seconds hides the keyboard, finishes the activity and
 * ends the process.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.MyFragmentPagerAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.eventbus.NoticeEvent;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.SpeekUtil;
import com.prisadex.lealcoach.utils.ThreadUtils;
import com.prisadex.lealcoach.view.dialog.NoticeDialog;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    private RadioButton radioButtons[];
    private RadioGroup mRadiogroup;
    private RadioButton radioButton_my;
    private RadioButton radioButton_work;
    private RadioButton radioButton_work_my;
    private ViewPager mViewPager;
    private CoachInfo coachInfo;
    private String coachStyle;
    /**
     * Static, so its notification data outlives any one instance; upDateView reads its
     * notificationType entry.
     */
    public static Bundle bundle;

    public interface NoticeListener {
        void onListener(Bundle bundle);
    }

    private boolean isBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        // A CoachInfo must already be stored under "coachInfo", since its style is read without a
        // null check. The style is read once here and stays fixed for the life of the activity.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");
        coachStyle = coachInfo.getCoachStyle();
        initViews();
    }

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private String workTabText;

    private void initViews() {
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        radioButtons = new RadioButton[mRadiogroup.getChildCount()];

        radioButton_work = (RadioButton) findViewById(R.id.radioButton_work);

        // Both labels start with the same four characters, followed by a newline and the role in
        // parentheses.
        if ("pcoach".equals(coachStyle)) {
            workTabText = "乐e安练\n(私教端)";
        } else if ("scoach".equals(coachStyle)) {
            workTabText = "乐e安练\n(教练端)";
        }
        SpannableString ss = new SpannableString(workTabText);
        // Characters 0 to 3, the shared prefix, get style3, and the rest of the label, from index
        // 4 to the end, gets style4.
        ss.setSpan(new TextAppearanceSpan(MainActivity.this, R.style.style3), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(MainActivity.this, R.style.style4), 4, workTabText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        radioButton_work.setText(ss, TextView.BufferType.SPANNABLE);
        radioButton_work_my = (RadioButton) findViewById(R.id.radioButton_work_my);
        radioButton_my = (RadioButton) findViewById(R.id.radioButton_my);
        // Selecting a tab moves the pager to the page with the same index: 0 "my", 1 "work", 2
        // "work_my". The selected tab gets text_yellow for "pcoach" or main_color3 for "scoach"
        // and the other two get hint. Any other style leaves the colours unchanged.
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_my:
                        mViewPager.setCurrentItem(0);
                        if ("pcoach".equals(coachStyle)) {
                            radioButton_my.setTextColor(getResources().getColor(R.color.text_yellow));
                            radioButton_work.setTextColor(getResources().getColor(R.color.hint));
                            radioButton_work_my.setTextColor(getResources().getColor(R.color.hint));
                        } else {
                            if ("scoach".equals(coachStyle)) {
                                radioButton_my.setTextColor(getResources().getColor(R.color.main_color3));
                                radioButton_work.setTextColor(getResources().getColor(R.color.hint));
                                radioButton_work_my.setTextColor(getResources().getColor(R.color.hint));
                            }
                        }
                        break;
                    case R.id.radioButton_work:
                        mViewPager.setCurrentItem(1);
                        if ("pcoach".equals(coachStyle)) {
                            radioButton_work.setTextColor(getResources().getColor(R.color.text_yellow));
                            radioButton_my.setTextColor(getResources().getColor(R.color.hint));
                            radioButton_work_my.setTextColor(getResources().getColor(R.color.hint));
                        } else {
                            if ("scoach".equals(coachStyle)) {
                                radioButton_work.setTextColor(getResources().getColor(R.color.main_color3));
                                radioButton_my.setTextColor(getResources().getColor(R.color.hint));
                                radioButton_work_my.setTextColor(getResources().getColor(R.color.hint));
                            }
                        }
                        break;
                    case R.id.radioButton_work_my:
                        mViewPager.setCurrentItem(2);
                        if ("pcoach".equals(coachStyle)) {
                            radioButton_work_my.setTextColor(getResources().getColor(R.color.text_yellow));
                            radioButton_work.setTextColor(getResources().getColor(R.color.hint));
                            radioButton_my.setTextColor(getResources().getColor(R.color.hint));
                        } else {
                            if ("scoach".equals(coachStyle)) {
                                radioButton_work_my.setTextColor(getResources().getColor(R.color.main_color3));
                                radioButton_work.setTextColor(getResources().getColor(R.color.hint));
                                radioButton_my.setTextColor(getResources().getColor(R.color.hint));
                            }
                        }
                        break;
                }
            }
        });
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // Swiping checks the matching radio button, which completes the two-way sync with the
        // listener above. Re-selecting the item that is already current ends the round trip.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mRadiogroup.check(R.id.radioButton_my);
                        break;
                    case 1:
                        mRadiogroup.check(R.id.radioButton_work);
                        break;
                    case 2:
                        mRadiogroup.check(R.id.radioButton_work_my);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listeners are attached first, so checking the work tab already moves the pager and
        // sets the colours. ViewPager raises an offscreen limit below 1 to 1, so the neighbouring
        // pages are still kept.
        mViewPager.setAdapter(myFragmentPagerAdapter);
        mRadiogroup.check(R.id.radioButton_work);
        mViewPager.setCurrentItem(1);
        mViewPager.setOffscreenPageLimit(0);
    }

    private NoticeDialog noticeDialog;

    /**
     * Does nothing unless the "bundle" flag is true. If the static bundle then has entries,
     * notification types "2" and "9" play a sound on a background thread and post a NoticeEvent.
     * Any other type shows a NoticeDialog whose callback starts MainActivity again. The flag is
     * cleared whenever it was true, even when the bundle is empty, so each notice is handled once.
     */
    private void upDateView() {
        boolean hasNotice = SharePreferencesHelper.getInstance(MainActivity.this).getBoolean("bundle", false);
        if (hasNotice) {
            if (bundle != null && bundle.size() > 0) {
                // Reloaded so that the dialog gets the latest stored CoachInfo.
                coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(MainActivity.this).getObject(MainActivity.this, "coachInfo");
                if (bundle.getString("notificationType").equals("2") || bundle.getString("notificationType").equals("9")) {
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            SpeekUtil.speek("newappoint.wav", MainActivity.this);
                        }
                    });
                    EventBus.getDefault().post(new NoticeEvent("notice"));
                } else {
                    noticeDialog = new NoticeDialog(MainActivity.this, bundle, coachInfo, new NoticeDialog.Notice() {
                        @Override
                        public void notice() {
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                    noticeDialog.builder().show();
                }
                // 55000 ms after a notice, message 3 closes the dialog for private coaches.
                handler.sendEmptyMessageDelayed(3, 55000);
            }
            SharePreferencesHelper.getInstance(MainActivity.this).putBoolean("bundle", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one; no other
        // handling happens here.
        setIntent(intent);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 re-posts itself every 2 seconds, so upDateView keeps polling the
                // notification flag while the activity is resumed.
                case 2:
                    upDateView();
                    handler.sendEmptyMessageDelayed(2, 2000);
                    break;
                // noticeDialog holds only the most recent dialog, so a dismiss scheduled by an
                // earlier notice closes the newest one.
                case 3:
                    if (coachStyle.equals("pcoach") && noticeDialog != null) {
                        noticeDialog.dismissDialog();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs one check at once, then starts the two-second poll that message 2 keeps going.
        upDateView();
        handler.sendEmptyMessageDelayed(2, 2000);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The poll stops while paused; onResume starts it again.
        handler.removeMessages(2);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sharing library's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the sharing library so that its share and login flows
        // can deliver their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private boolean mDoubleClickExit = true;

    /**
     * 记录第一次点击退出应用的时间
     */
    private long firstExitTime = 0;

    /**
     * Returning true consumes a single Back press, so the first press only shows the hint instead
     * of closing the screen. Key repeats from a held key are ignored. Example: a press at time
     * 10000 with firstExitTime 0 differs by 10000, which is not under 2000, so the hint is shown
     * and 10000 is stored. A second press at 11500 differs by 1500 and exits.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if (mDoubleClickExit && currentTime - firstExitTime < 2000) {
                // 两秒内连续按两次，退出程序
                back();
                try {
                    // The killProcess fallback runs only if System.exit throws.
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        Process.killProcess(Process.myPid());
                    } catch (Exception e1) {

                    }
                }
            } else {
                firstExitTime = currentTime;
                // 第一次按返回键时弹出提示
                Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                mDoubleClickExit = true;
            }
            return true;
        }
        return false;
    }

    public void back() {
        // 离开Activity前主动隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        isBack = true;
        finish();
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }


}
