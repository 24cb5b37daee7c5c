/*
 * Shows the signed-in coach's "my" page: a header with avatar, name and rating, today's order
 * count, the wallet balance, and menu rows that open other screens. The cached "coachInfo" object
 * in SharePreferencesHelper decides the path. "pcoach" loads a Coach record with authentication
 * state, wallet and sites. "scoach" hides the authentication, wallet and sites rows and loads a
 * ScoachInfo record. Loading runs on creation, on every resume and on EventBus UpDateEvent
 * messages; the callbacks fill fields that onClick later turns into intent extras, with authen
 * gating most rows. Logout calls the server, blanks the cached coachInfo and returns to
 * LoginActivity.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseFragment;
import com.prisadex.lealcoach.bean.Coach;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.Login;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.bean.ScoachInfo;
import com.prisadex.lealcoach.bean.Wallet;
import com.prisadex.lealcoach.bean.eventbus.UpDateEvent;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.ui.CoachComentActivity;
import com.prisadex.lealcoach.ui.CoachGuideActivity;
import com.prisadex.lealcoach.ui.CommentActivity;
import com.prisadex.lealcoach.ui.FieldActivity;
import com.prisadex.lealcoach.ui.LoginActivity;
import com.prisadex.lealcoach.ui.MyIntroduceActivity;
import com.prisadex.lealcoach.ui.MyOrderActivity;
import com.prisadex.lealcoach.ui.PresonalActivity;
import com.prisadex.lealcoach.ui.SelectModeActivity;
import com.prisadex.lealcoach.ui.WalletActivity;
import com.prisadex.lealcoach.utils.ImageToast;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.Util;
import com.prisadex.lealcoach.view.CircleImageView;
import com.prisadex.lealcoach.view.dialog.ActionSheetDialog;
import com.prisadex.lealcoach.view.dialog.AlertDialog;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的 界面
 */
public class MyFragment extends BaseFragment implements  View.OnClickListener {

    /**
     * View references bound once in initView; loadDate changes their visibility and text, so
     * initView must run before it.
     */
    private TextView tvName;
    private RatingBar rbStar;
    private TextView tvAuthencation;
    private TextView tvOrderNum;
    private TextView tvMoney;
    private TextView tvTrade;
    private TextView tvFreeze;
    private RelativeLayout rlWhere;
    private RelativeLayout rlOrder;
    private RelativeLayout rlComment;
    private RelativeLayout rlIntroduce;
    private RelativeLayout rlAppoint;
    private RelativeLayout rlAuthentication;
    private RelativeLayout rlWallet;
    private CircleImageView civHead;
    private TextView tvLogout;
    private RelativeLayout rlPersonal;
    private LinearLayout ll_layout;
    private RelativeLayout ll_select;

    /**
     * Practice sites from the Coach response, passed to FieldActivity as a Serializable extra;
     * stays null until a pcoach load succeeds.
     */
    private List<Coach.SitesBean> sites;
    private Wallet wallet;
    private CoachInfo coachInfo;
    private String coachStyle;
    /**
     * Gate for the order, comment and sites rows: 0, 1 and 2 follow the labels set in initData,
     * and the scoach path forces 1. It starts at 0, so before any response those rows show the
     * authentication dialog.
     */
    private int authen;
    /**
     * Written by whichever load ran last (the Coach phone number or the ScoachInfo phone) and
     * overwritten by logout with the cached phone; the mode-select and pcoach personal screens
     * receive it.
     */
    private String phone;
    private String token;
    private String name;
    private int age;
    private double remainingSum;
    private double freezeSum;
    private String bio;
    /**
     * Values from the scoach response used to build the personal-center extras; sphone comes from
     * the cache, not the server, and sheadimg is also set by the pcoach load.
     */
    private String sname;
    private String sphone;
    private int seniority;
    private double score;
    private String sheadimg;

    /**
     * Share callbacks each show a toast naming the platform with a success, failure or cancel
     * message; failure also logs the throwable's message when one is given, and onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);

            Toast.makeText(getContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my, null);
        // The cached object is read here only so initView and loadDate start with coachStyle set;
        // loadDate reads it again right after.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        coachStyle = coachInfo.getCoachStyle();
        initView(view);
        // onResume also calls loadDate, so the data is fetched again each time the fragment comes
        // back to the foreground.
        loadDate();
        return view;
    }

    /**
     * Each row that onClick handles is registered with this fragment as its listener; rl_layout02
     * is the personal-center row, and ll_layout is only hidden, never clicked.
     */
    private void initView(View v) {
        tvFreeze = (TextView) v.findViewById(R.id.tv_freeze_money);
        civHead = (CircleImageView) v.findViewById(R.id.civ_mine_icon);
        tvName = (TextView) v.findViewById(R.id.tv_mine_name);
        rbStar = (RatingBar) v.findViewById(R.id.rb_mine_rating);
        tvAuthencation = (TextView) v.findViewById(R.id.tv_mine_authencation);
        tvOrderNum = (TextView) v.findViewById(R.id.tv_mine_order_num);
        tvMoney = (TextView) v.findViewById(R.id.tv_mine_money);
        tvTrade = (TextView) v.findViewById(R.id.tv_mine_trade);
        rlWallet = (RelativeLayout) v.findViewById(R.id.rl_my_wallet);
        rlWallet.setOnClickListener(this);
        rlOrder = (RelativeLayout) v.findViewById(R.id.rl_my_order);
        rlOrder.setOnClickListener(this);
        rlWhere = (RelativeLayout) v.findViewById(R.id.rl_my_where);
        rlWhere.setOnClickListener(this);
        rlComment = (RelativeLayout) v.findViewById(R.id.rl_my_comment);
        rlComment.setOnClickListener(this);
        rlAuthentication = (RelativeLayout) v.findViewById(R.id.rl_my_authentication);
        rlAuthentication.setOnClickListener(this);
        rlIntroduce = (RelativeLayout) v.findViewById(R.id.rl_my_introduce);
        rlIntroduce.setOnClickListener(this);
        tvLogout = (TextView) v.findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(this);
        rlPersonal = (RelativeLayout) v.findViewById(R.id.rl_layout02);
        rlPersonal.setOnClickListener(this);
        ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
        ll_select = (RelativeLayout) v.findViewById(R.id.ll_select);
        ll_select.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first; unregistering happens only
        // in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Rereads the cached coachInfo so that values saved elsewhere, such as by initData, are picked
     * up. A coachStyle other than "pcoach" or "scoach", for example the empty string written at
     * logout, loads nothing.
     */
    protected void loadDate() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        coachStyle = coachInfo.getCoachStyle();
        sphone = coachInfo.getPhone();

        if ("pcoach".equals(coachStyle)){
            initData();
        }else if("scoach".equals(coachStyle)){
            // School coaches have no authentication, wallet or sites rows, and authen is set to 1
            // so the order and comment rows open directly.
            rlAuthentication.setVisibility(View.GONE);
            rlWallet.setVisibility(View.GONE);
            ll_layout.setVisibility(View.GONE);
            tvAuthencation.setVisibility(View.GONE);
            rlWhere.setVisibility(View.GONE);
            authen=1;
            loadScoachData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDate();
    }
    /**
     * A body whose result is "2000" fills the header and the scoach fields used by onClick. Any
     * other result, or a network failure, shows a toast. A null body or null data changes nothing.
     */
    private void loadScoachData() {
        RetrofitHelper.getInstance(getContext()).getApi().getScoachInfo("c2V0NTma8+I=",coachInfo.getId()).enqueue(new Callback<ScoachInfo>() {
            @Override
            public void onResponse(Call<ScoachInfo> call, Response<ScoachInfo> response) {
                ScoachInfo scoachInfo=response.body();
                if (scoachInfo!=null){
                    String result=scoachInfo.getResult();
                    if (result.equals("2000")){
                        ScoachInfo.DataBean data = scoachInfo.getData();
                        if (data!=null){
                             sname = data.getName();
                             sheadimg = data.getHeadimg();
                             score = data.getScore();
                             phone = data.getPhone();
                            String schoolName = data.getSchoolName();//驾校名
                            seniority = data.getSeniority();//驾龄
                            bio = data.getBio();//介绍
                            Glide.with(getContext()).load(AppConstants.IMG_URL+sheadimg).placeholder(R.mipmap.default_head_icon).centerCrop().into(civHead);
                             // Name and school are shown together, for example "Name(School)".
                             tvName.setText(sname + "(" + schoolName + ")");
                            rbStar.setRating((float) score);
                        }
                    }else {
                        Toast.makeText(getContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ScoachInfo> call, Throwable t) {
                Toast.makeText(getContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rereads the cached coachInfo so the request uses the current id, fills the header, counts
     * and wallet, and then saves the server's authentication state back into the cache.
     */
    private void initData() {
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        RetrofitHelper.getInstance(getContext()).getApi().getCoachInfo(coachInfo.getId(), "c2V0NTma8+I=").enqueue(new Callback<Coach>() {
            @Override
            public void onResponse(Call<Coach> call, Response<Coach> response) {
                Coach data = response.body();
                if (data != null) {
                    Glide.with(getContext()).load(AppConstants.IMG_URL+data.getAvatar()).placeholder(R.mipmap.default_head_icon).centerCrop().into(civHead);
                    tvName.setText(data.getName());
                    rbStar.setRating(data.getRate());
                    // Appending an empty string turns the number into text for setText.
                    tvTrade.setText(data.getOrderSum() + "");
                    sheadimg = data.getAvatar();
                    // A separate copy is read and saved here, so the coachInfo field keeps its old
                    // authen value until the next loadDate rereads the cache; the wallet row reads
                    // that field.
                    CoachInfo localCoachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
                    localCoachInfo.setAuthen(data.getState());
                    //保存信息到本地
                    SharePreferencesHelper.getInstance(getContext()).saveObject(getContext(), "coachInfo", localCoachInfo);

                    // Any state other than 0, 1 or 2 leaves the label, the row visibility and
                    // authen as they were.
                    switch (data.getState()) {
                        case 0: //未认证
                            tvAuthencation.setText("未认证");
                            rlAuthentication.setVisibility(View.VISIBLE);
                            authen=0;
                            break;
                        case 1: //已认证
                            tvAuthencation.setText("已认证");
                            rlAuthentication.setVisibility(View.GONE);
                            authen=1;
                            break;
                        case 2: //认证中
                            tvAuthencation.setText("认证中");
                            rlAuthentication.setVisibility(View.GONE);
                            authen=2;
                            break;
                    }
                    tvOrderNum.setText(data.getTodayOrderNum() + "");
                    sites = data.getSites();
                    name = data.getName();
                    phone = data.getPhoneNumber();
                    age = data.getSeniority();
                    // The pcoach bio is kept under "introduce" in preferences, not in the bio
                    // field, which is why the pcoach introduce screen receives only the coachId.
                    SharePreferencesHelper.getInstance(getContext()).putString("introduce", data.getBio());
                    wallet = data.getWallet();
                    if (wallet != null) {
                        tvMoney.setText(Util.formatDouble(wallet.getRemainingSum()));
                        // The frozen amount is shown only when it is non-zero. INVISIBLE rather
                        // than GONE keeps the label's space, so the layout does not shift when a
                        // later load changes it.
                        if (wallet.getFreezeSum() != 0) {
                            tvFreeze.setVisibility(View.VISIBLE);
                            tvFreeze.setText("(含冻结中" + Util.formatDouble(wallet.getFreezeSum()) + "元)");
                        }else{
                            tvFreeze.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            // On network failure the views keep whatever the previous load showed.
            @Override
            public void onFailure(Call<Coach> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the last loaded phone and finishes the host activity, so going back does not
            // return to this page.
            case R.id.ll_select:
                Intent intentSelect = new Intent(getActivity(), SelectModeActivity.class);
                intentSelect.putExtra("phone",phone);
                startActivity(intentSelect);
                getActivity().finish();
                break;
            case R.id.rl_layout02:
                //个人中心
                if (coachStyle.equals("scoach")){
                    Intent intentSchool=new Intent(getContext(), PresonalActivity.class);
                    Bundle Sbundle=new Bundle();
                    Sbundle.putString("name",sname);
                    Sbundle.putString("phone",sphone);
                    Sbundle.putInt("age",seniority);
                    Sbundle.putString("heading",sheadimg);
                    intentSchool.putExtras(Sbundle);
                    startActivity(intentSchool);
                }else if (coachStyle.equals("pcoach")){
                    Intent intent = new Intent(getContext(), PresonalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("phone", phone);
                    bundle.putInt("age", age);
                    bundle.putString("heading",sheadimg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            //练车点
            case R.id.rl_my_where:
                // Values of authen other than 0, 1 or 2 make the click do nothing.
                switch (authen){
                    case 0:
                        //未认证
                        showAuthenDialog();
                        break;
                    case 1:
                        //已认证
                        Intent intent = new Intent(getContext(), FieldActivity.class);
                        intent.putExtra("sites", (Serializable) sites);
                        startActivity(intent);
                        break;
                    case 2:
                        //认证中
                        showWaitDialog();
                        break;
                }

                break;
            //我的订单
            case R.id.rl_my_order:
                switch (authen){
                    case 0:
                        //未认证
                        showAuthenDialog();
                        break;
                    case 1:
                        //已认证
                        startActivity(new Intent(getContext(), MyOrderActivity.class));
                        break;
                    case 2:
                        //认证中
                        showWaitDialog();
                        break;
                }
                break;
            //我的钱包
            case R.id.rl_my_wallet:
                // Unlike the other rows, the wallet row gates on the coachInfo object's stored
                // authen, not on the authen field.
                switch (coachInfo.getAuthen()) {
                    case 0:
                        //未认证
                        showAuthenDialog();
                        break;
                    case 1:
                        //已认证
                        Intent intent = new Intent(getContext(), WalletActivity.class);
                        // With no wallet loaded, WalletActivity opens without extras. Otherwise
                        // cardNum is 1 when the cardholder is non-empty and 0 otherwise.
                        if (wallet != null) {
                            remainingSum = wallet.getRemainingSum();
                            freezeSum = wallet.getFreezeSum();
                            String cardNumber = wallet.getCardNumber();
                            String bankOfDeposit = wallet.getBankOfDeposit();
                            intent.putExtra("money", remainingSum);
                            intent.putExtra("freeze", freezeSum);
                            intent.putExtra("cardNumber", cardNumber);
                            intent.putExtra("bankOfDeposit", bankOfDeposit);
                            if (!TextUtils.isEmpty(wallet.getCardholder())){
                                intent.putExtra("cardNum", 1);
                            }else {
                                intent.putExtra("cardNum", 0);
                            }
                        }
                        startActivity(intent);
                        break;
                    case 2:
                        //认证中
                        showWaitDialog();
                        break;
                }
                break;

            //我的评论
            case R.id.rl_my_comment:

                switch (authen){
                    case 0:
                        //未认证
                        showAuthenDialog();
                        break;
                    case 1:
                        // School and personal coaches open different comment screens; both receive
                        // the cached coach id.
                        if (coachStyle.equals("scoach")){
                            Intent scoachIntent=new Intent(getActivity(), CoachComentActivity.class);
                            scoachIntent.putExtra("coachId",coachInfo.getId());
                            startActivity(scoachIntent);
                        }else if (coachStyle.equals("pcoach")){
                            Intent pcoachIntent = new Intent(getActivity(), CommentActivity.class);

                            pcoachIntent.putExtra("coachId",coachInfo.getId());
                            startActivity(pcoachIntent);
                        }

                        break;
                    case 2:
                        //认证中
                        showWaitDialog();
                        break;
                }

                break;
            //我的认证
            case R.id.rl_my_authentication:
                startActivity(new Intent(getContext(), CoachGuideActivity.class));
                break;
            //我的介绍
            case R.id.rl_my_introduce:
                if(coachStyle.equals("scoach")){
                    Intent scoachIntent = new Intent(getActivity(), MyIntroduceActivity.class);
                    // A missing bio is sent as an empty string, so the receiver always gets a
                    // non-null value on this path.
                    if (bio==null){
                        scoachIntent.putExtra("bio","");
                    }else {
                        scoachIntent.putExtra("bio",bio);
                    }
                    scoachIntent.putExtra("coachStyle", coachStyle);
                    startActivity(scoachIntent);
                }else if (coachStyle.equals("pcoach")){
                    Intent pcoachIntent = new Intent(getActivity(), MyIntroduceActivity.class);
                    pcoachIntent.putExtra("coachId",coachInfo.getId());
                    pcoachIntent.putExtra("coachStyle", coachStyle);
                    startActivity(pcoachIntent);
                }

                break;
            //注销
            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Shown while authentication is under review; the confirm button's listener adds no action of
     * its own.
     */
    private void showWaitDialog() {
        AlertDialog dialog = new AlertDialog(getContext());
        dialog.builder();
        dialog.setTitle("温馨提示")
                .setMsg("您的认证资料已提交，请耐心等候...")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * The positive button opens the same guide screen as the authentication row; cancel adds no
     * action.
     */
    private void showAuthenDialog() {
        AlertDialog dialog = new AlertDialog(getContext());
        dialog.builder();
        dialog.setTitle("温馨提示")
                .setMsg("您还没有提交认证资料，请立即认证")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("立即认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CoachGuideActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * A one-item sheet whose red confirm item starts logout; dismissing the sheet any other way
     * does nothing.
     */
    private void showLogoutDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext());
        actionSheetDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        logout();
                    }
                });
        actionSheetDialog.builder(false);
        actionSheetDialog.setTitle("确定要退出登录吗？");
        actionSheetDialog.show(false);
    }

    /**
     * The server receives the id prefixed with "JL" (id 42 gives "JL42") together with the cached
     * token. Only a body whose result is "RESULT_SUCCESS" clears the session; any other body,
     * including a null one, shows a timeout toast.
     */
    private void logout() {
        phone = coachInfo.getPhone();
        token = coachInfo.getToken();
        RetrofitHelper.getInstance(getContext()).getApi().logout(
                "c2V0NTma8+I=",
                "JL" + coachInfo.getId(),
                token)
                .enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {

                        Login bean = response.body();
                        if (bean != null && "RESULT_SUCCESS".equals(bean.getResult())) {
                            // Personal coaches also send a work-state update before the local
                            // session is cleared; it is sent without waiting for its result.
                            if (coachStyle.equals("pcoach")){
                                upWorkState();
                            }
                            // Blanking these fields and saving the object overwrites the cached
                            // session, so the next loadDate finds an empty coachStyle and loads
                            // nothing.
                            coachInfo.setToken(null);
                            coachInfo.setAuthen(0);
                            coachInfo.setHeadIcon("");
                            coachInfo.setId(0);
                            coachInfo.setName("");
                            coachInfo.setPhone("");
                            coachInfo.setCoachStyle("");
                            coachInfo.setCoach("");
                            coachInfo.setPcoach("");
                            SharePreferencesHelper.getInstance(getContext()).saveObject(getContext(), "coachInfo", coachInfo);
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                            ImageToast.rightToast("退出登录成功");
                        } else {
                            Toast.makeText(getContext(), "请求超时", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        Toast.makeText(getContext(), "请求失败：", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Sends state 2 for the cached coach id; both the response and any failure are ignored.
     */
    private void upWorkState() {
        RetrofitHelper.getInstance(getContext()).getApi().upWorkState(coachInfo.getId(),2, "c2V0NTma8+I=").enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                ResponseResult responseResult=response.body();
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Runs on the main thread, so the handler can update views directly. "freeze" reloads the
     * pcoach data whatever the coach type. "refresh" repeats loadDate's branch but does not change
     * row visibility. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDateEvent(UpDateEvent upDateEvent){
        if("freeze".equals(upDateEvent.getMsg())){
            initData();
        } else if("refresh".equals(upDateEvent.getMsg())){
            coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
            coachStyle = coachInfo.getCoachStyle();
            sphone = coachInfo.getPhone();

            if ("pcoach".equals(coachStyle)){
                initData();
            }else if("scoach".equals(coachStyle)){
                authen=1;
                loadScoachData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so events keep arriving while the fragment is
        // stopped but still alive.
        EventBus.getDefault().unregister(this);
    }
}
