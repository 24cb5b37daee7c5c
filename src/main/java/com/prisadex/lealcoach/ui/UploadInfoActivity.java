/*
 * Collects a coach's certification details (name, id card number, years of teaching, city, car
 * type, plate number and six photos) and sends them to the server. The photo slot is chosen by
 * setting flag before a camera or gallery pick. The picked image then goes through a crop step, is
 * shown in that slot's image view, and is uploaded asynchronously to object storage under a
 * generated key, which is kept in the slot's name field. isSubmit checks the form in a fixed order
 * and records the first failure in showInfo for the toast, and toSubmit sends the stored keys and
 * area ids. When the intent carries a CoachState, initView pre-fills every field and photo slot
 * from it, so an earlier submission can be edited and sent again.
 */
package com.prisadex.lealcoach.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.CoachState;
import com.prisadex.lealcoach.bean.ResponseResult;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.log.LLog;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.dialog.SelectDialog;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;
import com.prisadex.lealcoach.view.weelpicker.entity.City;
import com.prisadex.lealcoach.view.weelpicker.entity.County;
import com.prisadex.lealcoach.view.weelpicker.entity.Province;
import com.prisadex.lealcoach.view.weelpicker.picker.AddressPickTask;
import com.prisadex.lealcoach.view.weelpicker.picker.OptionPicker;
import com.prisadex.lealcoach.view.weelpicker.utils.ConvertUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UploadInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Output Uri handed to the camera app in takePicture; after a successful capture
     * onActivityResult passes it to startPhotoZoom as the crop source.
     */
    private Uri imageUri;

    private ImageView ivBack;
    private ImageView mImageView;
    private TextView tvTitle;
    private RelativeLayout head;
    private EditText et_name;
    private EditText et_year;
    private EditText et_idcard;
    private ImageView img_idCard_positive;
    private ImageView img_idCard_negative;
    private ImageView img_persion_photo;
    private ImageView img_driver_card;
    private ImageView img_driver1_card;
    private ImageView img_coach_positive;
    private TextView tv_idCard_positive;
    private TextView tv_idCard_negative;
    private TextView tv_persion_photo;
    private TextView tv_driver_card;
    private TextView tv_driver1_card;
    private TextView tv_coach_positive;
    private Button bt_submit;
    /**
     * Selects the photo slot the current pick fills: 1 id card front, 2 id card back, 3
     * img_driver_card, 4 img_driver1_card, 5 coach car front, 6 personal photo. It must stay
     * unchanged from the dialog until the crop result arrives, because takePicture and
     * updateTextCover both read it.
     */
    private int flag = 0;
    /**
     * Set by isSubmit to the code of the first failing check, then read by the submit branch of
     * onClick to choose the toast; isSubmit sets no code 4.
     */
    private int showInfo = 0;
    //存放图片数据的链表
    public List<String> drr = new ArrayList<>();
    /**
     * 用来存放当前图片的uri地址
     */
    private String coverPath = "";
    /**
     * 选择车型
     */
    private Activity activity;
    private TextView tv_car_select;
    /**
     * carType and type hold the pair returned by CarTypeActivity; carType1 and type1 hold the pair
     * from the launching intent.
     */
    private String carType = "";
    private String type = "";
    /**
     * 选择城市
     */
    private TextView tv_city;
    private TextView tv_local;
    /**
     * 车牌号
     */
    private EditText et_car_number;
    private TextView tvReason;

    private ImageView img_error;//错误弹框中的叉
    private LinearLayout ll_text_layout;//错误弹框的bg


    private LinearLayout ll_car;
    private LinearLayout ll_address;
    private LinearLayout ll_city;
    /**
     * Area ids are cut from one six-digit region code: the province is its first two digits, the
     * city its first four and the county the whole code. countyAreaId is the value toSubmit sends
     * as the area.
     */
    private int provinceAreaId;
    private int cityAreaId;
    private int countyAreaId;
    /**
     * Read from preferences in onCreate and only forwarded to CarTypeActivity.
     */
    private int areaId;
    private int area;
    private CoachInfo coachInfo;
    /**
     * Absolute path of the cropped file last handed to upLoadOss; takePicture clears it before a
     * new capture.
     */
    private String heading;
    private String carType1 = "";
    private String type1 = "";
    /**
     * driverName, driverName1, positionName, negativeName, coachCarName and personName hold the
     * object-storage keys of the six photo slots. An empty value means the slot has no photo,
     * which isSubmit rejects; takePicture empties a slot before capture and a failed upload
     * empties a slot that still holds that upload's key.
     */
    private String driverName;
    private String driverName1;
    private String positionName;
    private String negativeName;
    private String coachCarName;
    private String personName;
    private CoachState coachState;
    private CoachState.CarTypeBean carTypeBean;
    private CoachState.PCoachInfoBean pCoachInfo;
    private String reason;
    private RelativeLayout rlPosition;
    private RelativeLayout rlNegative;
    private ImageView ivPosition;
    private ImageView ivNegative;
    private boolean position;
    private boolean negative;
    /**
     * Car type id sent by toSubmit; set from the intent, then from the CoachState car type, then
     * from a CarTypeActivity result, with the latest assignment winning.
     */
    private int trainingSiteId;
    private ImageView img_select_cartype;
    private ImageView img_city;
    private ImageView img_editArea;
    /**
     * Taken from the application object and only logged.
     */
    private AMapLocation aMapLocation;

    /**
     * Gathers the inputs initView needs (carType1, type1, coachState, reason and activity) before
     * calling it, since initView uses them to pre-fill the form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_info);
        //设置沉浸式状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        areaId = SharePreferencesHelper.getInstance(this).getInt("areaId");

        LLog.d("AAAAAAAAAAAAAAAA", areaId);
        // A carTypeId from the intent seeds trainingSiteId, and a later car type result replaces
        // it.
        trainingSiteId = getIntent().getIntExtra("carTypeId", 0);
        carType1 = getIntent().getStringExtra("carType");//车类型
        type1 = getIntent().getStringExtra("type");//车型号
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");

        // When the intent carries no CoachState, initView leaves the form empty apart from the car
        // type label built from carType1 and type1.
        coachState = (CoachState) getIntent().getSerializableExtra("coachState");
        reason = getIntent().getStringExtra("reason");
        aMapLocation = LealCoachAppliaction.getInstance().getAMapLocation();
        if (aMapLocation != null) {
            LLog.d("AAAAAAAAAAAAAAAA", aMapLocation.getAdCode());

        }

        // Assigned before initView because the asset read and the Glide calls there go through
        // activity.
        activity = this;
        initView();
    }

    /**
     * Binds the views and routes every click to onClick. et_year is made non-focusable so a tap
     * opens the year picker instead of the keyboard.
     */
    private void initView() {
        head = (RelativeLayout) findViewById(R.id.ll_info);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("上传认证资料");
        et_name = (EditText) findViewById(R.id.et_name);
        et_year = (EditText) findViewById(R.id.et_year);
        tv_car_select = (TextView) findViewById(R.id.tv_car_select);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_city.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        tv_car_select.setOnClickListener(this);
        et_year.setFocusable(false);
        et_year.setOnClickListener(this);
        ll_text_layout = (LinearLayout) findViewById(R.id.ll_text_layout);
        img_error = (ImageView) findViewById(R.id.img_error);
        img_error.setOnClickListener(this);
        img_idCard_positive = (ImageView) findViewById(R.id.img_idCard_positive);
        img_idCard_negative = (ImageView) findViewById(R.id.img_idCard_negative);
        img_driver_card = (ImageView) findViewById(R.id.img_driver_card);
        img_driver1_card = (ImageView) findViewById(R.id.img_driver1_card);
        img_coach_positive = (ImageView) findViewById(R.id.img_coach_positive);
        img_persion_photo = (ImageView) findViewById(R.id.img_persion_photo);
        tv_idCard_positive = (TextView) findViewById(R.id.tv_idCard_positive);
        tv_idCard_negative = (TextView) findViewById(R.id.tv_idCard_negative);
        tv_driver_card = (TextView) findViewById(R.id.tv_driver_card);
        tv_driver1_card = (TextView) findViewById(R.id.tv_driver1_card);
        tv_coach_positive = (TextView) findViewById(R.id.tv_coach_positive);
        tv_persion_photo = (TextView) findViewById(R.id.tv_persion_photo);
        tvReason = (TextView) findViewById(R.id.tv_maybe_reason);
        tv_idCard_positive.setOnClickListener(this);
        tv_idCard_negative.setOnClickListener(this);
        tv_driver_card.setOnClickListener(this);
        tv_driver1_card.setOnClickListener(this);
        tv_coach_positive.setOnClickListener(this);
        tv_persion_photo.setOnClickListener(this);
        img_idCard_positive.setOnClickListener(this);
        img_idCard_negative.setOnClickListener(this);
        img_driver_card.setOnClickListener(this);
        img_driver1_card.setOnClickListener(this);
        img_coach_positive.setOnClickListener(this);
        img_persion_photo.setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        img_editArea = (ImageView) findViewById(R.id.img_editArea);
        img_editArea.setOnClickListener(this);
        img_select_cartype = (ImageView) findViewById(R.id.img_select_cartype);
        img_select_cartype.setOnClickListener(this);
        img_city = (ImageView) findViewById(R.id.img_city);
        img_city.setOnClickListener(this);
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_car.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_city.setOnClickListener(this);

        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_car_number = (EditText) findViewById(R.id.et_car_number);
        // The label joins the intent pair as type-carType, e.g. type1 "C1" and carType1 "X" give
        // "C1-X"; the CarTypeActivity result in onActivityResult joins its pair in the opposite
        // order.
        if (!TextUtils.isEmpty(carType1) && !TextUtils.isEmpty(type1)) {
            tv_car_select.setText(type1 + "-" + carType1);
        }
        // Pre-fills text fields, the city label, photos and photo keys from the earlier
        // submission.
        if (coachState != null) {
            if (coachState.getState() == 3) {   //审核失败显示原因，其他情况显示提醒
                tvReason.setText(reason);
                tvReason.setTextColor(getResources().getColor(R.color.reason_red));
            } else {
                tvReason.setText("注册过程中会用到身份证、驾驶证与行驶证");
                tvReason.setTextColor(getResources().getColor(R.color.main_bule));
            }
            // The car type id from the state replaces the trainingSiteId read from the intent.
            carTypeBean = coachState.getCarType();

            trainingSiteId = carTypeBean.getId();
            String carType = carTypeBean.getCarType();
            String type = carTypeBean.getType();
            pCoachInfo = coachState.getPCoachInfo();
            tv_car_select.setText(carType + "");
            et_name.setText(pCoachInfo.getName() + "");
            et_idcard.setText(pCoachInfo.getIdCard() + "");
            et_year.setText(pCoachInfo.getSeniority() + "");
            // Worked example: a cityId of 110101 gives provinceAreaId 11, cityAreaId 1101 and
            // countyAreaId 110101. The substring calls need a code of at least four digits.
            provinceAreaId = Integer.parseInt((pCoachInfo.getCityId() + "").substring(0, 2));
            cityAreaId = Integer.parseInt((pCoachInfo.getCityId() + "").substring(0, 4));
            countyAreaId = Integer.parseInt(pCoachInfo.getCityId() + "");
            List<City> cities = new ArrayList<City>();
            List<County> counties = new ArrayList<County>();
            String provinceName = "";
            String cityName = "";
            String countyName = "";
            // Resolves the three names from the city.json asset. It scans every province while
            // collecting all cities, then scans those cities while collecting all counties, then
            // scans the counties. Each scan keeps the name of the last entry whose area id string
            // contains the derived id. If the asset cannot be read, the names stay empty and
            // tv_city is empty, which isSubmit then reports as code 3.
            try {
                String dataJson = ConvertUtils.toString(activity.getAssets().open("city.json"));
                ArrayList<Province> provs = new Gson().fromJson(dataJson, new TypeToken<ArrayList<Province>>() {
                }.getType());
                for (int i = 0; i < provs.size(); i++) {
                    if (provs.get(i).getAreaId().contains(provinceAreaId + "")) {
                        provinceName = provs.get(i).getAreaName();
                    }
                    cities.addAll(provs.get(i).getCities());
                }

                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getAreaId().contains(cityAreaId + "")) {
                        cityName = cities.get(j).getAreaName();
                    }
                    counties.addAll(cities.get(j).getCounties());
                }
                for (int k = 0; k < counties.size(); k++) {
                    if (counties.get(k).getAreaId().contains(countyAreaId + "")) {
                        countyName = counties.get(k).getAreaName();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            tv_city.setText(provinceName + cityName + countyName);
            et_car_number.setText(pCoachInfo.getCarNum());
            // Each stored key is turned into an image address by prefixing AppConstants.IMG_URL;
            // the hint labels are then hidden because every slot shows an image.
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getIdCardPic1()).centerCrop().into(img_idCard_positive);
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getIdCardPic2()).centerCrop().into(img_idCard_negative);
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getDrivingLicensePic()).centerCrop().into(img_driver_card);
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getVehicleLicensePic()).centerCrop().into(img_driver1_card);
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getCarPic()).centerCrop().into(img_coach_positive);
            Glide.with(activity).load(AppConstants.IMG_URL + pCoachInfo.getPersonalPhoto()).centerCrop().into(img_persion_photo);
            tv_coach_positive.setVisibility(View.GONE);
            tv_idCard_negative.setVisibility(View.GONE);
            tv_idCard_positive.setVisibility(View.GONE);
            tv_driver_card.setVisibility(View.GONE);
            tv_driver1_card.setVisibility(View.GONE);
            tv_persion_photo.setVisibility(View.GONE);
            //图片上传进行赋值
            positionName = pCoachInfo.getIdCardPic1() + "";
            negativeName = pCoachInfo.getIdCardPic2() + "";
            driverName = pCoachInfo.getDrivingLicensePic() + "";
            driverName1 = pCoachInfo.getVehicleLicensePic() + "";
            coachCarName = pCoachInfo.getCarPic() + "";
            personName = pCoachInfo.getPersonalPhoto() + "";

        }

    }

    /**
     * Dispatches on view id. Photo slot clicks (image or hint label) set flag and open the source
     * dialog. The rows are gated so the form fills top to bottom: years before city, city before
     * car type and service area.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.img_error:
                ll_text_layout.setVisibility(View.GONE);
                break;
            case R.id.bt_submit:
                // Submits only when every isSubmit check passes; otherwise the toast matches the
                // code isSubmit left in showInfo.
                if (isSubmit()) {
                    toSubmit();
                } else {
                    switch (showInfo) {
                        case 1:
                            Toast.makeText(UploadInfoActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(UploadInfoActivity.this, "请输入您的教龄", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(UploadInfoActivity.this, "请选择您的城市", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(UploadInfoActivity.this, "请输入您的车型", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(UploadInfoActivity.this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                            Toast.makeText(UploadInfoActivity.this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
                            break;
                        case 8:
                            Toast.makeText(UploadInfoActivity.this, "请上传驾驶证照片", Toast.LENGTH_SHORT).show();
                            break;
                        case 9:
                            Toast.makeText(UploadInfoActivity.this, "请上传行驶证照片", Toast.LENGTH_SHORT).show();
                            break;
                        case 10:
                            Toast.makeText(UploadInfoActivity.this, "请上传教练车(正面)照片", Toast.LENGTH_SHORT).show();
                            break;
                        case 11:
                            Toast.makeText(UploadInfoActivity.this, "请上传个人照片", Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
                break;
            case R.id.img_coach_positive:
            case R.id.tv_coach_positive:
                flag = 5;
                showPhotoDialog();
                break;
            case R.id.img_driver_card:
            case R.id.tv_driver_card:
                flag = 3;
                showPhotoDialog();
                break;
            case R.id.img_driver1_card:
            case R.id.tv_driver1_card:
                flag = 4;
                showPhotoDialog();
                break;
            case R.id.img_idCard_negative:
            case R.id.tv_idCard_negative:
                flag = 2;
                showPhotoDialog();
                break;
            case R.id.img_idCard_positive:
            case R.id.tv_idCard_positive:
                flag = 1;
                showPhotoDialog();
                break;
            case R.id.img_persion_photo:
            case R.id.tv_persion_photo:
                flag = 6;
                showPhotoDialog();
                break;
            case R.id.ll_address:
                //编辑用户所在区域
                if (!TextUtils.isEmpty(tv_city.getText().toString())) {
                    startActivityForResult(new Intent(this, EditCarAreaActivity.class), 100);
                } else {
                    Toast.makeText(this, "请选择您的城市", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.et_idcard:
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    et_idcard.setFocusable(false);
                    Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                } else {
                    et_idcard.setFocusable(true);
                }
                break;
            case R.id.et_year:
                // The year picker opens only after an id card number is entered; otherwise the
                // field is kept non-focusable and a toast asks for the number.
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    Toast.makeText(this, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
                    et_year.setFocusable(false);
                } else {
                    onYearPicker();
                }
                break;
            case R.id.ll_car:
                //弹出选择车型的控件
                if (!TextUtils.isEmpty(tv_city.getText().toString())) {
                    Intent intent = new Intent(this, CarTypeActivity.class);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("cityAreaId", cityAreaId);
                    startActivityForResult(intent, 200);
                } else {
                    Toast.makeText(this, "请选择您的城市", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_city:
                //弹出选择城市的控件
                if (!TextUtils.isEmpty(et_year.getText().toString())) {
                    onAddressPicker();
                } else {
                    Toast.makeText(this, "请输入您的教龄", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.et_car_number:
                //输入车牌号

                if (TextUtils.isEmpty(tv_car_select.getText().toString())) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    et_car_number.setFocusable(false);
                } else {
                    et_car_number.setFocusable(true);
                }
                break;
        }
    }

    /**
     * Runs the checks in form order and stops at the first failure: name 1, years 2, city 3, car
     * type 5, then the photo keys 6 to 11 for id card front, id card back, img_driver_card,
     * img_driver1_card, coach car and personal photo. For example, with all text filled but no
     * back photo it returns false with showInfo 7. The id card number and plate fields are not
     * checked.
     */
    private boolean isSubmit() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showInfo = 1;
            return false;
        }
        if (TextUtils.isEmpty(et_year.getText().toString().trim())) {
            showInfo = 2;
            return false;
        }
        if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
            showInfo = 3;
            return false;
        }
        if (TextUtils.isEmpty(tv_car_select.getText().toString().trim())) {
            showInfo = 5;
            return false;
        }
        if (TextUtils.isEmpty(positionName)) {
            showInfo = 6;
            return false;
        }
        if (TextUtils.isEmpty(negativeName)) {
            showInfo = 7;
            return false;
        }
        if (TextUtils.isEmpty(driverName)) {
            showInfo = 8;
            return false;
        }
        if (TextUtils.isEmpty(driverName1)) {
            showInfo = 9;
            return false;
        }
        if (TextUtils.isEmpty(coachCarName)) {
            showInfo = 10;
            return false;
        }
        if (TextUtils.isEmpty(personName)) {
            showInfo = 11;
            return false;
        }
        return true;
    }

    /**
     * Opens the address picker with province and county columns visible, starting at the three
     * names passed to execute, and writes the chosen ids and label back.
     */
    public void onAddressPicker() {

        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {

                // Picked ids are cut like the stored code: a province id "110000" gives 11 and a
                // city id "110100" gives 1101. When no county is picked, countyAreaId keeps its
                // previous value.
                provinceAreaId = Integer.parseInt(province.getAreaId().substring(0, 2));
                cityAreaId = Integer.parseInt(city.getAreaId().substring(0, 4));
                if (county != null) {
                    countyAreaId = Integer.parseInt(county.getAreaId());
                }
                if (county == null) {
                    tv_city.setText(province.getAreaName() + city.getAreaName());
                } else {
                    // When the province id equals "700000", the label leaves out the province
                    // name.
                    if ("700000".equals(province.getAreaId())) {
                        tv_city.setText(city.getAreaName() + county.getAreaName());
                    } else {
                        tv_city.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                    }

                }
            }
        });
        task.execute("北京市", "北京市", "东城区");

    }

    private void showToast(String str) {
        Toast.makeText(UploadInfoActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the values 1 to 40 with "1" preselected. The picked string is written into et_year,
     * which toSubmit later parses as an int, so every choice here parses.
     */
    public void onYearPicker() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
                "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"
        });

        picker.setCycleDisable(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(40);
        picker.setTopLineColor(0xFF999999);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xFF33B5E5);
        picker.setTitleTextSize(15);
        picker.setCancelTextColor(0xFFEE0000);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(15);
        picker.setTextColor(0xFF000000, 0xFF999999);
        picker.setDividerConfig(null);
        picker.setBackgroundColor(0xFFEEEEEE);
        picker.setSelectedIndex(0);
        picker.setCancelVisible(false);

        picker.setCanceledOnTouchOutside(true);

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                et_year.setText(item);
                // Places the cursor after the picked text.
                et_year.setSelection(item.length());
            }
        });

        picker.show();
    }

    /**
     * Shows a two-item dialog in which index 0 takes a photo and index 1 picks from the gallery.
     * The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing, both are
     * requested under NEED_CAMERA, and onRequestPermissionsResult starts takePicture once the
     * first result is granted.
     */
    private void showPhotoDialog() {

        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");

        showDialog(new SelectDialog.SelectDialogListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 拍照
                        if (ContextCompat.checkSelfPermission(UploadInfoActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(UploadInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    NEED_CAMERA);
                        } else {
                            //调用相机
                            takePicture();
                        }

                        break;
                    case 1:// 图库
                        try {
                            // The gallery result arrives under ALBUM with the chosen image Uri in
                            // its data.
                            Intent intent1 = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent1, ALBUM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, list);
    }

    /**
     * Shows the dialog only while the activity is not finishing; the dialog is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds a timestamped output file under the app's external files Camera folder, clears the
     * chosen slot's key and the shared paths, then launches the camera writing into that file. If
     * getExternalFilesDir throws, it returns before anything is cleared. If external storage is
     * not mounted, file stays null and it returns after clearing, leaving the slot empty.
     */
    private void takePicture() {
        String targetPath = "";
        try {
            targetPath = getExternalFilesDir(null).getAbsolutePath() + "/Camera/";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        //判断是否挂载了SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File fileDir = new File(targetPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // E.g. a call at 1500000000000 ms names the file Camera/1500000000000.jpeg.
            file = new File(targetPath + System.currentTimeMillis() + ".jpeg");
        }

        // 改变Uri  com.example.android.fileprovider为authorities
        File outputImage = new File(Environment.getExternalStorageDirectory(), "images");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        newFile = new File(outputImage, "default_image.jpg");
        contentUri = FileProvider.getUriForFile(this, "com.example.android.fileprovider", newFile);
        // 调用相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 授予相机应用写入权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intentCamera.setClipData(ClipData.newUri(getContentResolver(), "A photo", contentUri));
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentCamera, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }


        // The selected slot is emptied before capture, so a cancelled capture or crop leaves it
        // empty and isSubmit reports it.
        if (flag == 1) {
            imageUri = null;
            coverPath = "";
            positionName = "";
            heading = "";
        } else if (flag == 2) {
            imageUri = null;
            coverPath = "";
            negativeName = "";
            heading = "";
        } else if (flag == 3) {
            imageUri = null;
            coverPath = "";
            driverName = "";
            heading = "";
        } else if (flag == 4) {
            imageUri = null;
            coverPath = "";
            driverName1 = "";
            heading = "";
        } else if (flag == 5) {
            imageUri = null;
            coverPath = "";
            coachCarName = "";
            heading = "";
        } else if (flag == 6) {
            imageUri = null;
            coverPath = "";
            personName = "";
            heading = "";
        }
        if (file == null) {
            return;
        }
        coverPath = file.getPath();

        imageUri = Uri.fromFile(file);

        // The camera is launched only when the device reports a camera feature; the output goes to
        // imageUri, the file built above.
        if (file != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intentCamera, TAKE_PICTURE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Only the first entry of grantResults decides whether the camera starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //调用相机
                takePicture();
            } else {
                Toast.makeText(activity, "该功能需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Routes results: camera and gallery go to startPhotoZoom, a finished crop goes to
     * updateTextCover, 200 carries the car type and 100 the service area. Camera and gallery
     * results are handled only while drr holds fewer than nine entries.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                //拍摄照片
                if (drr.size() < 9 && resultCode == RESULT_OK) {
                    // A capture returns no image data here; the photo is read from imageUri, the
                    // file the camera wrote.
                    startPhotoZoom(imageUri);
                }
                break;
            case ALBUM:
                if (drr.size() < 9 && resultCode == RESULT_OK && data != null) {
                    // 照片的原始资源地址
                    Uri uri1 = data.getData();
                    if (uri1 != null) {
                        startPhotoZoom(uri1);
                    }
                }
                break;

            case CUT_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Runs only after a successful crop, with flag still naming the slot chosen
                    // before the dialog. The crop app writes to coverPath and may return no data.
                    updateTextCover(new File(coverPath));
                }
                break;
            case 200://车型
                // The label becomes carType-type, e.g. "X-C1", and the returned id replaces
                // trainingSiteId; a missing id becomes 0.
                if (resultCode == RESULT_OK && data != null) {
                    carType = data.getStringExtra("carType");//车类型
                    type = data.getStringExtra("type");//车型号
                    trainingSiteId = data.getIntExtra("carTypeId", 0);//选定的车型id
                    LLog.d("AAAAAAAAAAAAAAA", trainingSiteId);
                    tv_car_select.setText(carType + "-" + type);

                }
                break;
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    // trainingSiteId holds the car type id, so the site id is not stored here.
                    // Area ids missing from the result keep their current values.
                    String name = data.getStringExtra("name");
                    String area = data.getStringExtra("area");
                    provinceAreaId = data.getIntExtra("provinceAreaId", provinceAreaId);
                    cityAreaId = data.getIntExtra("cityAreaId", cityAreaId);
                    countyAreaId = data.getIntExtra("countyAreaId", countyAreaId);
                    tv_city.setText(name);
                    tv_local.setText(area);
                }
                break;
            default:
                break;
        }
    }

    private Uri contentUri;
    private File newFile;

    /**
     * Builds an output file lealCroppedImg/<timestamp>_picture.jpeg under the app's external files
     * folder and deletes any file of that name. It stores the file's path in coverPath for the
     * CUT_PICTURE handler, then launches the crop action on the source uri. The crop is written to
     * that file instead of being returned in the result data.
     */
    private void startPhotoZoom(Uri uri) {
        String fileName = null;
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives a fourteen-character name, so two crops within the same second reuse
        // one file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        fileName = dateFormat.format(date);

        File vFile = new File(this.getExternalFilesDir(null) + "/lealCroppedImg/");
        if (!vFile.exists()) {
            vFile.mkdirs();
        }
        File tmpFile = new File(vFile, fileName + "_picture.jpeg");
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        // 输出裁剪的文件
        Uri cropUri = Uri.fromFile(tmpFile);
        coverPath = cropUri.getPath();


        try {
            // If no app handles the crop action a toast says so and no CUT_PICTURE result
            // arrives, so the slot is not updated.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("output", cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // 裁剪区域的宽高比
            intent.putExtra("aspectX", 30);
            intent.putExtra("aspectY", 19);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);

            startActivityForResult(intent, CUT_PICTURE);
        } catch (Exception e) {
            Toast.makeText(UploadInfoActivity.this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the cropped file in the slot chosen by flag and hides that slot's hint label, then
     * builds a storage key, stores it in the slot's name field and starts the upload. With a flag
     * outside 1 to 6, no slot changes but the upload still runs.
     */
    private void updateTextCover(File file) {

        if (flag == 1) {
            tv_idCard_positive.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_idCard_positive);
        }
        if (flag == 2) {
            tv_idCard_negative.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_idCard_negative);
        }
        if (flag == 3) {
            tv_driver_card.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_driver_card);
        }
        if (flag == 4) {
            tv_driver1_card.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_driver1_card);
        }
        if (flag == 5) {
            tv_coach_positive.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_coach_positive);
        }
        if (flag == 6) {
            tv_persion_photo.setVisibility(View.GONE);
            Glide.with(this).load(file).fitCenter().centerCrop().into(img_persion_photo);
        }
        try {
            heading = file.getAbsolutePath();
            // Key example: a call at 1500000000000 ms gives SiJiao/ZhaoPian/1500000000000.jpg. The
            // slot name holds this key as soon as the upload starts, and a failed upload clears it.
            String objectKey = "SiJiao/ZhaoPian/" + System.currentTimeMillis() + ".jpg";

            if (flag == 1) {
                positionName = objectKey;
            } else if (flag == 2) {
                negativeName = objectKey;
            } else if (flag == 3) {
                driverName = objectKey;
            } else if (flag == 4) {
                driverName1 = objectKey;
            } else if (flag == 5) {
                coachCarName = objectKey;
            } else if (flag == 6) {
                personName = objectKey;
            }

            // The key is stored before the upload finishes, so a submit made meanwhile sends a key
            // whose upload may still be running.
            upLoadOss(objectKey, heading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String BUCKET_LEAL = "leal";

    /**
     * The upload runs asynchronously. Success does nothing; failure is logged, clears the slot that
     * still holds objectKey and shows a toast.
     */
    private void upLoadOss(String objectKey, String filePath) {

        // Puts the local file at filePath into the AppConstants.BUCKET_LEAL bucket under
        // objectKey.
        PutObjectRequest put = new PutObjectRequest(AppConstants.BUCKET_LEAL, objectKey, filePath);

        LealCoachAppliaction.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode========", serviceException.getErrorCode());
                    Log.e("RequestId========", serviceException.getRequestId());
                    Log.e("HostId==========", serviceException.getHostId());
                    Log.e("RawMessage=======", serviceException.getRawMessage());
                }
                // The slot fields and the toast are updated on the UI thread. Each slot is cleared
                // only if it still equals objectKey, so a slot that has since taken a newer key
                // keeps it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionName = objectKey.equals(positionName) ? "" : positionName;
                        negativeName = objectKey.equals(negativeName) ? "" : negativeName;
                        driverName = objectKey.equals(driverName) ? "" : driverName;
                        driverName1 = objectKey.equals(driverName1) ? "" : driverName1;
                        coachCarName = objectKey.equals(coachCarName) ? "" : coachCarName;
                        personName = objectKey.equals(personName) ? "" : personName;
                        Toast.makeText(UploadInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads the stored coach info again for the coach id and parses the years text as an int;
     * isSubmit guarantees the text is non-empty. It sends countyAreaId as the area, trainingSiteId
     * as the car type id and the six photo keys. A body with res_code "2000" counts as success,
     * which opens CoachJoinActivity and closes this screen. Any other body shows the server
     * message, and a missing body or network failure shows a generic failure toast.
     */
    private void toSubmit() {
        CoachInfo info = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this, "coachInfo");
        int coachId = info.getId();//教练id

        int seniority = Integer.parseInt(et_year.getText().toString());//教龄
        String name = et_name.getText().toString();//姓名
        String idCard = et_idcard.getText().toString();//身份证号


        String carNum = et_car_number.getText().toString();//车牌号

        RetrofitHelper.getInstance(this).getApi()
                .savePCCoach(coachId, "c2V0NTma8+I=", countyAreaId, seniority, name, driverName, driverName1, positionName, negativeName, coachCarName, personName, trainingSiteId, carNum, idCard)
                .enqueue(new retrofit2.Callback<ResponseResult>() {

                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {

                        ResponseResult responseResult = response.body();
                        if (responseResult != null && "2000".equals(responseResult.getRes_code())) {
                            Toast.makeText(UploadInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UploadInfoActivity.this, CoachJoinActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(UploadInfoActivity.this,
                                    responseResult == null ? "提交失败" : responseResult.getRes_message() + "",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        Toast.makeText(UploadInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * On a press (ACTION_DOWN) it hides the keyboard when the focused view is an EditText and the
     * touch falls outside it, then dispatches normally. Other actions go to the window first and
     * fall back to onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了  
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch with the focused EditText's bounds in window coordinates, with the edges
     * themselves excluded. E.g. a view at (20, 100) sized 200 by 50 spans x 20 to 220 and y 100 to
     * 150, so a touch at (30, 120) returns false and one at (30, 160) returns true. The cursor
     * toggled is always et_name's, whichever EditText has focus.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                et_name.setCursorVisible(true);
                // 点击EditText的事件，忽略它。  
                return false;
            } else {
                et_name.setCursorVisible(false);
                // 点击EditText以外的区域，隐藏光标并收起键盘

                return true;
            }
        }
        // 如果焦点不是EditText则忽略  
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session resume, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * TAKE_PICTURE, ALBUM and CUT_PICTURE tell onActivityResult which step returned; NEED_CAMERA
     * marks the camera permission request checked in onRequestPermissionsResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CUT_PICTURE = 2;
    private static final int ALBUM = 1;
    private static final int CODE_CAMERA = 61;//相机
    private static final int CODE_PHOTO_CLIP = 62;//裁剪
    private static final int CODE_PHOTO = 60;//相册
    private final int NEED_CAMERA = 200;

}
