/*
 * Collects a car brand typed by the coach and a licence class picked from a popup list, then
 * submits both to the server and hands the result back to the calling screen. onCreate reads
 * areaId from shared preferences and cityAreaId from the launching intent before initView wires
 * the views. Tapping the confirm button sends the request only when the brand text is non-blank.
 * On a "2000" result code the activity returns carTypeId, the brand and the class through
 * setResult(RESULT_OK) and finishes; any other outcome only shows a toast and leaves the screen
 * open.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.CarTypeAdapter;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.AddCarType;
import com.prisadex.lealcoach.log.LLog;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：编辑车型
 */
public class EditCarTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Options for the dropdown, filled by getCarList; index 0 is the default selection.
     */
    private ArrayList<String> carData;

    /**
     * 车型填写的输入框
     */
    private EditText et_car_type;
    /**
     * 下拉选择按钮弹出的pw
     */
    private PopupWindow pw;
    private Button bt_sure;
    /**
     * Class text read from the spinner at submit time; it is kept in a field because the response
     * callback has a local variable of the same name holding the response body.
     */
    private String type;
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout ll_cartype;
    private TextView spinner;
    /**
     * Index of the last item picked in the popup, starting at -1 for no pick; showPop updates it,
     * but the submission reads the spinner text instead.
     */
    int clickPsition = -1;
    private static final String[] LICENCE_CLASSES = {"C1 ", "C2"};
    /**
     * Both ids are sent with each saveCarType request: cityAreaId comes from the launching intent
     * (1 when the extra is absent) and areaId from shared preferences.
     */
    private int cityAreaId;
    private int areaId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cartype);
        //沉浸式状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

        SharePreferencesHelper helper = SharePreferencesHelper.getInstance(this);
        areaId = helper.getInt("areaId");
        cityAreaId = getIntent().getIntExtra("cityAreaId", 1);
        LLog.d("AAAAAAAAAAAAA", cityAreaId);
        LLog.d("AAAAAAAAAAAAAA", areaId);
        initView();
    }

    private void initView() {
        ll_cartype = (RelativeLayout) findViewById(R.id.ll_cartype);
        ivBack = (ImageView) ll_cartype.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) ll_cartype.findViewById(R.id.tv_head_title);
        tvTitle.setText("填写车型");

        bt_sure = (Button) findViewById(R.id.bt_sure);
        et_car_type = (EditText) findViewById(R.id.et_car_type);

        spinner = (TextView) findViewById(R.id.spinner);
        spinner.setOnClickListener(this);
        // getCarList both sets the field and returns the list, so this assignment holds the same
        // list; its first entry "C1" becomes the selection shown before any pick.
        carData = getCarList();
        spinner.setText(carData.get(0));

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims the text, so input of only spaces is rejected, yet loadData
                // sends the text untrimmed.
                if (!TextUtils.isEmpty(et_car_type.getText().toString().trim())) {
                    loadData();
                } else {
                    Toast.makeText(EditCarTypeActivity.this, "请输入您的车型品牌", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 网络请求，提交车型进行认证
     */
    private void loadData() {

        // Captured as final so the callback can return exactly the text that was submitted.
        final String carType = et_car_type.getText().toString();
        // Spinner的内容
        type = (String) spinner.getText();
        LLog.d("AAAAAAAAAAAAAA", type);

        // The request is asynchronous; the activity stays open until a successful response
        // finishes it.
        RetrofitHelper.getInstance(this).getApi().saveCarType("c2V0NTma8+I=", cityAreaId, areaId, carType, type).enqueue(new retrofit2.Callback<AddCarType>() {
            @Override
            public void onResponse(Call<AddCarType> call, Response<AddCarType> response) {
                final AddCarType type = response.body();
                // Success needs both an HTTP success status and the server's own result code
                // "2000"; because of the &&, getRes_code is read only after isSuccessful returns
                // true.
                if (response.isSuccessful() && "2000".equals(type.getRes_code())) {
                    Toast.makeText(EditCarTypeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    int carTypeId = type.getCarTypeId();

                    Intent intent = new Intent();
                    intent.putExtra("carTypeId", carTypeId);
                    LLog.d("AAAAAAAAAAAAAAAAAAAA", carTypeId);

                    intent.putExtra("carType", carType);
                    // The local named type holds the response body, so the outer qualifier is
                    // needed to return the selected class string.
                    intent.putExtra("type", EditCarTypeActivity.this.type);
                    // The caller receives carTypeId, carType and type as extras under RESULT_OK;
                    // on the failure paths no result is set here.
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(EditCarTypeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AddCarType> call, Throwable t) {
                Toast.makeText(EditCarTypeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case R.id.spinner:
                showPop();
                break;
        }
    }

    /**
     * 下拉菜单选择车型的ListView
     */
    private void showPop() {
        View view = getLayoutInflater().inflate(R.layout.pop, null);
        // Each tap builds a new focusable window of 130 by 170 pixels anchored under the spinner
        // text, replacing any earlier one held in pw.
        pw = new PopupWindow(view, 130, 170, true);
        pw.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.listview_item_bg));
        pw.setFocusable(true);
        pw.showAsDropDown(spinner);
        ListView listView = (ListView) view.findViewById(R.id.lv_pop);
        listView.setAdapter(new CarTypeAdapter(this, carData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text goes into the spinner, which is what loadData later submits, and
                // then the popup closes.
                spinner.setText(carData.get(position));
                if (clickPsition != position) {
                    clickPsition = position;
                }
                pw.dismiss();
            }
        });
    }

    /**
     * Rebuilds the fixed two-entry list on every call and stores it in carData as a side effect.
     */
    public ArrayList<String> getCarList() {
        carData = new ArrayList<>();
        carData.add("C1");
        carData.add("C2");
        return carData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
