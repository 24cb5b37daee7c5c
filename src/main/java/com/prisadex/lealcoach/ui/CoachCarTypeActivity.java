/*
 * Lets a coach pick a licence class (C1 or C2) and a car model, and returns them to the caller
 * with setResult. The class list is fixed locally. The model list is fetched from the server for
 * the city derived from cityAreaId, and it is fetched again each time the model popup opens. Two
 * popups write the choice into the tv_cartype and tv_car labels. The confirm button sends the
 * label texts and carTypeId back. The "more models" entry opens EditCarTypeActivity and takes over
 * its result.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.prisadex.lealcoach.bean.CarDetai;
import com.prisadex.lealcoach.log.LLog;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择教练车型
 */
public class CoachCarTypeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_cartype,tv_car;
    private TextView tv_all_no;

    private Button bt_sure;
    private CarTypeAdapter adapter;
    private PopupWindow pw;
    /**
     * The fixed licence classes shown by showType; rebuilt by getCarList.
     */
    private ArrayList<String> carData;
    private String carType;
    private String type;
    int clickPsition = -1;
    /**
     * Model names kept index-aligned with listData, so position i in the popup maps to
     * listData.get(i) for the id.
     */
    private ArrayList<String> cartypeData = new ArrayList<String>();
    private List<CarDetai> listData = new ArrayList<CarDetai>();
    /**
     * The id returned to the caller; set by loadCarType, by a popup pick, or by
     * EditCarTypeActivity's result.
     */
    private int carTypeId;
    private int areaId;
    private int cityAreaId;
    private String cityId;
    private ArrayList<String> data;
    private String typedata;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_cartype);
        /**设置状态栏颜色*/
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
         // Both ids default to 1 when the caller omits them.
         areaId = getIntent().getIntExtra("areaId", 1);
        cityAreaId = getIntent().getIntExtra("cityAreaId", 1);
        String cityNum = String.valueOf(cityAreaId);
        // The city id is the first four digits of cityAreaId, e.g. 370102 gives "3701"; this needs
        // cityAreaId to have at least four digits.
        cityId = cityNum.substring(0,4);
        initView();
        loadCarType();

    }

    //加载车型请求网络
    private void loadCarType() {

        // Asynchronous; called from onCreate and again each time the model popup opens.
        RetrofitHelper.getInstance(this).getApi().getCarType(cityId, "c2V0NTma8+I=")
                .enqueue(new Callback<List<CarDetai>>() {
                    @Override
                    public void onResponse(Call<List<CarDetai>> call, Response<List<CarDetai>> response) {
                        List<CarDetai> data = response.body();
                        // Both lists are cleared before refilling, so repeated loads replace the
                        // data instead of appending.
                        if (data != null) {
                            listData.clear();
                            listData.addAll(data);//集合添加数据

                            cartypeData.clear();//已经添加数据的清空
                            // Each pass sets tv_car and carTypeId to the first model, so after the
                            // loop the first model is the default; an empty list leaves both
                            // unchanged.
                            for (int i = 0;i < listData.size();i++){
                                cartypeData.add((listData.get(i).getCarType()).toString());

                                carTypeId = listData.get(0).getId();//默认车型的id
                                LLog.d("AAAAAAAAAAAAAAAA",carTypeId);
                                tv_car.setText(cartypeData.get(0));

                        }
                            } else {
                            // The placeholder has no listData entry; a tap on it gives id 2017.
                            listData.clear();
                            cartypeData.clear();
                            cartypeData.add("以上都没有");
                            //不把集合清空就一直叠加上去
              }

    }

    // On failure the lists and labels keep their previous contents and a toast says so.
    @Override
    public void onFailure(Call<List<CarDetai>> call, Throwable t) {
        Toast.makeText(CoachCarTypeActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
    }
});

    }


    private void initView() {
        head = (RelativeLayout)findViewById(R.id.ll_coach);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("教练车型");
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);

        // The first class, "C1", is shown as the initial choice.
        carData = getCarList();//获取车型
        tv_cartype.setText(carData.get(0));//获取车型"C1,C2"


        // These read the labels before any network reply, so type holds the layout's text at this
        // point.
        carType = tv_cartype.getText().toString();//C1,C2
        type = tv_car.getText().toString();//自动挂挡 或 手动挂挡

        tv_all_no = (TextView) findViewById(R.id.tv_all_no);
        tv_all_no.setOnClickListener(this);//更多车型
        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);

        tv_car.setOnClickListener(this);
        tv_cartype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            case  R.id.tv_all_no:
               // Request code 200 is matched in onActivityResult; the area ids are forwarded so
               // the editor can work on the same area.
               Intent intent = new Intent(this,EditCarTypeActivity.class);

                intent.putExtra("cityAreaId",cityAreaId);
                intent.putExtra("areaId",areaId);
                startActivityForResult(intent,200);
                break;
            case R.id.tv_car :
                showPup();
                break;
            case R.id.bt_sure:

                // The labels are read again because the popups and onActivityResult change them
                // after initView.
                type = tv_car.getText().toString();
                carType = tv_cartype.getText().toString();
                // Both labels must be non-empty; otherwise nothing is returned and a toast asks
                // for a choice.
                if (!TextUtils.isEmpty(carType) && !TextUtils.isEmpty(type)){

                    Intent intent2 = new Intent();
                    intent2.putExtra("carType",carType);//C1/C2
                    intent2.putExtra("type",type);//自动手动挡
                    intent2.putExtra("carTypeId",carTypeId);

                    setResult(RESULT_OK,intent2);
                    finish();
            }else {
                    Toast.makeText(CoachCarTypeActivity.this,"请选择您的车型",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_cartype :
                showType();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 200 is used; a cancelled editor leaves the current
        // choice as it was.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK){

            // carTypeId falls back to 0 if the editor returns no id.
            carTypeId = data.getIntExtra("carTypeId", 0);
            carType = data.getStringExtra("carType");
            type = data.getStringExtra("type");

            tv_car.setText(carType+"");
            tv_cartype.setText(type+"");

        }
    }

    /**展示可选的类型*/
    private void showType() {
        View contentView = getLayoutInflater().inflate(R.layout.pop, null);
        // Created at 130 by 170 pixels and focusable, so it takes key input and a tap outside
        // dismisses it.
        pw = new PopupWindow(contentView, 130, 170, true);
        pw.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.listview_item_bg));
        pw.setFocusable(true);
        pw.showAsDropDown(tv_cartype);
        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView lv_pop = (ListView) contentView.findViewById(R.id.lv_pop);

        // Lists the fixed classes from carData.
        lv_pop.setAdapter(new CarTypeAdapter(CoachCarTypeActivity.this, carData));
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_cartype.setText(carData.get(i));//"C1,C2"
                // carTypeId stays that of the model shown in tv_car.
                pw.dismiss();
            }
        });
    }

    /**
     * 显示自动或手动
     */
    private void showPup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop, null);
        final PopupWindow pw = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.listview_item_bg));
        pw.setFocusable(true);
        pw.showAsDropDown(tv_car);
        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView lv_pop = (ListView) contentView.findViewById(R.id.lv_pop);

        //集合已经添加过数据
        adapter = new CarTypeAdapter(CoachCarTypeActivity.this, cartypeData);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_car.setText(cartypeData.get(position));
                // Picking a real model takes its id from the index-aligned listData entry.
                carTypeId = position < listData.size() ? listData.get(position).getId() : 2017;
                pw.dismiss();

            }
        });
        // The list is reloaded after the popup shows; when the reply arrives it rewrites
        // cartypeData and resets tv_car and carTypeId to the first model.
        loadCarType();
    }

    /**加载车型*/
    public ArrayList<String> getCarList(){
        // Replaces carData with a new list holding "C1" then "C2"; initView and showType both read
        // this list.
        carData = new ArrayList<>();

            carData.add("C1");
            carData.add("C2");
        return carData;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
