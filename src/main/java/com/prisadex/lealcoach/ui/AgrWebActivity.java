/*
 * Shows a policy page in a WebView, loaded from AppConstants.BASE_URL plus a relative path, under
 * the title "服务标准及违约责任约定". initView wires up the header and then calls initData. initData applies
 * every WebView setting before loadUrl, so the first load already uses them. The back arrow is the
 * only click source. isSlideBack is overridden to answer false for this screen.
 */
package com.prisadex.lealcoach.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

public class AgrWebActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout head;
    /**
     * Relative path that is appended to AppConstants.BASE_URL. The cache mode is LOAD_NO_CACHE, so
     * each visit fetches the page again.
     */
    private String url = "policy/jiaolianduanxieyi.html";
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agrweb);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("服务标准及违约责任约定");
        webView = (WebView) findViewById(R.id.webView);
        initData();

    }

    private void initData() {
        // Settings are changed on the WebView's own WebSettings object, and each one takes effect
        // for the loadUrl call at the end.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        ws.setBuiltInZoomControls(false); //是否支持缩放，设置为不可缩放
        //自适应屏幕
        ws.setSupportMultipleWindows(true);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        ws.setSupportZoom(false);
        ws.setPluginState(WebSettings.PluginState.ON);  //支持插件
        //保存运行的javascript的状态,支持运行本地数据库
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);  //支持自动加载图片
        // setMixedContentMode only exists from API 21 (Lollipop) on, hence the version check.
        // Always-allow lets http resources load inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(AppConstants.BASE_URL + url);
    }




    /**
     * Only the back arrow registers this listener, so every click finishes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Overrides BaseActivity's isSlideBack hook to return false for this screen.
     */
    @Override
    protected boolean isSlideBack() {
        return false;

    }


}
