/*
 * Lets a coach pick a licence class (C1 or C2) and a car model, then returns both to the caller as
 * the activity result. onCreate takes the first four digits of cityAreaId as the city id and
 * requests the model list. Views are wired only after the response has filled the lists, and a
 * failed request finishes the screen. C1Datas/C1Ids and C2Datas/C2Ids hold each class's model
 * names and ids in matching order. carDatas/carTypeIds are copies of whichever class is shown, so
 * one index is valid in both. The tv_all_no link opens EditCarTypeActivity, and its result
 * replaces the current selection.
 */
package com.prisadex.lealcoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarTypeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private Button bt_sure;
    private TextView tv_car;
    private TextView tv_all_no;
    private TextView tv_cartype;
    private PopupWindow pw;
    /**
     * The class labels "C1" and "C2", built in initView and listed by showType.
     */
    private ArrayList<String> data;
    private CarTypeAdapter adapter;
    int clickPsition = -1;
    private ArrayList<String> carDatas = new ArrayList<>();
    //车型Id
    private ArrayList<Integer> carTypeIds = new ArrayList<>();
    /**
     * Id sent back as "carTypeId". It follows the last model picked, or 2017 when the trailing
     * "以上都没有" entry is picked.
     */
    private int carTypeId;
    private String carType;
    private String type;
    private String typedata;
    private int areaId;
    private int cityAreaId;

    /**
     * The first four characters of cityAreaId in decimal, e.g. 110105 gives "1101". This needs
     * cityAreaId to have at least four digits.
     */
    private String cityId;

    private ArrayList<Integer> C1Ids = new ArrayList<>();
    private ArrayList<Integer> C2Ids = new ArrayList<>();
    private ArrayList<String> C1Datas = new ArrayList<>();
    private ArrayList<String> C2Datas = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_cartype);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        areaId = getIntent().getIntExtra("areaId",1);
        cityAreaId =  getIntent().getIntExtra("cityAreaId",1);
        cityId = (cityAreaId+"").substring(0,4);
        loadCarType();
    }

    private void loadCarType() {
        // On Android, Retrofit's enqueue delivers its callbacks on the main thread, so onResponse
        // can build the views directly. The second argument is passed as it stands.
        RetrofitHelper.getInstance(this).getApi().getCarType(cityId,"c2V0NTma8+I=").enqueue(new Callback<List<CarDetai>>() {
            @Override
            public void onResponse(Call<List<CarDetai>> call, Response<List<CarDetai>> response) {
                List<CarDetai> body = response.body();
                // A null or empty body goes to the else branch, which only appends the trailing
                // entries.
                if (body != null && body.size() > 0){
                    for (int i = 0; i < body.size(); i++) {
                        // Each entry is sorted into C1 or C2 by getType(). An entry of any other
                        // type is skipped.
                        if (body.get(i).getType().equals("C1")){
                            C1Datas.add(body.get(i).getCarType());
                            C1Ids.add(body.get(i).getId());
                            // This copy into carDatas and carTypeIds is redone from C1 after the
                            // loop, so only the final copy counts.
                            carDatas.clear();
                            carDatas.addAll(C1Datas);
                            carTypeIds.clear();
                            carTypeIds.addAll(C1Ids);

                        }else if (body.get(i).getType().equals("C2")){
                            C2Datas.add(body.get(i).getCarType());
                            C2Ids.add(body.get(i).getId());

                        }else {
                            continue;
                        }
                    }
                    // Each class gets a last "以上都没有" (none of the above) entry, with 2017 added to
                    // its id list so names and ids stay the same length. For example, two C1
                    // models from the server give C1Datas and C1Ids three items each.
                    C1Datas.add(C1Datas.size(),"以上都没有");
                    C2Datas.add(C2Datas.size(),"以上都没有");
                    C1Ids.add(C1Ids.size(),2017);
                    C2Ids.add(C2Ids.size(),2017);
                    // The shown lists start as the C1 class.
                    carTypeIds.clear();
                    carTypeIds.addAll(C1Ids);
                    carDatas.clear();
                    carDatas.addAll(C1Datas);
                }else {
                    // Even with no server data, each class ends up with one entry, so the get(0)
                    // calls in initView and showType always find an element.
                    C1Datas.add(C1Datas.size(),"以上都没有");
                    C2Datas.add(C2Datas.size(),"以上都没有");
                    C1Ids.add(C1Ids.size(),2017);
                    C2Ids.add(C2Ids.size(),2017);
                    carTypeIds.clear();
                    carTypeIds.addAll(C1Ids);
                    carDatas.clear();
                    carDatas.addAll(C1Datas);
                }
                initView();
            }

            @Override
            public void onFailure(Call<List<CarDetai>> call, Throwable t) {
                Toast.makeText(CarTypeActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                // On failure the screen closes without calling initView, so no views are wired.
                finish();
            }
        });
    }

    /**
     * Sets the default selection: class C1, the first C1 model and its id, carTypeIds.get(0). This
     * method runs only from onResponse, after the lists are filled.
     */
    private void initView() {
        data = new ArrayList<String>();
        data.add("C1");
        data.add("C2");

        head = (RelativeLayout) findViewById(R.id.ll_coach);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("教练车型");

        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);
        tv_cartype.setText(data.get(0));
        tv_car.setText(C1Datas.get(0));
        carTypeId = carTypeIds.get(0);
        // Captured for the initial state only; bt_sure reads both labels again before returning
        // them.
        carType = tv_cartype.getText().toString();
        type = tv_car.getText().toString();
        tv_all_no = (TextView) findViewById(R.id.tv_all_no);
        tv_all_no.setOnClickListener(this);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_cartype.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car:
                showPup();

                break;
            case R.id.tv_cartype:
                showType();

                break;

            case R.id.bt_sure:
                // The labels are read from the two TextViews at confirm time, so they reflect
                // whichever picker or edit result set them last.
                type = tv_car.getText().toString();
                carType = tv_cartype.getText().toString();
                // Both labels must be non-empty. Otherwise a toast asks for a car type and the
                // screen stays open.
                if (!TextUtils.isEmpty(carType)
                        && !TextUtils.isEmpty(type)) {

                    Intent intent = new Intent();
                    intent.putExtra("carType", carType);
                    intent.putExtra("type", type);
                    // carTypeId is the field set by the last pick, not worked out again from the
                    // label text.
                    intent.putExtra("carTypeId",carTypeId);
                    // The caller checks for RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "请选择您的车型", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.tv_all_no:
                Intent intent = new Intent(this, EditCarTypeActivity.class);
                intent.putExtra("cityAreaId",cityAreaId);
                intent.putExtra("areaId",areaId);
                // Request code 200 is matched in onActivityResult.
                startActivityForResult(intent,200);
                break;
            case R.id.iv_head_back_base:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK){
                    // Applied only on RESULT_OK. A missing carTypeId reads as 0. carDatas and
                    // carTypeIds are left as they were.
                    carTypeId = data.getIntExtra("carTypeId", 0);
                    carType = data.getStringExtra("carType");
                    type = data.getStringExtra("type");
                    tv_car.setText("" + carType);
                    tv_cartype.setText("" + type);
                }
                break;

            default:
                break;
        }



    }


    /**
     * Class picker over data ("C1", "C2"). Choosing one swaps carDatas and carTypeIds to that
     * class and selects its first model, name and id.
     */
    private void showType() {
        View view = getLayoutInflater().inflate(R.layout.pop, null);
        // Created at a fixed 130 by 170 size and focusable, then switched to wrap-content once
        // shown. The field pw is replaced on each tap of tv_cartype.
        pw = new PopupWindow(view, 130, 170, true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_item_bg));
        pw.setFocusable(true);//不加没反应，不用setBackgroundDrawable也不起作用
        pw.showAsDropDown(tv_cartype);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置宽度自适应

        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
        CarTypeAdapter adapter = new CarTypeAdapter(this, data);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 picks C1, and any other position picks C2. Both branches reset tv_car
                // and carTypeId to the class's first entry. For example, switching to C2 when the
                // server sent no C2 models shows "以上都没有" with id 2017.
                if (position == 0) {
                    tv_cartype.setText(data.get(0));
                    carDatas.clear();
                    carDatas.addAll(C1Datas);
                    carTypeIds.clear();
                    carTypeIds.addAll(C1Ids);
                    tv_car.setText(carDatas.get(0));
                } else {
                    tv_cartype.setText(data.get(1));
                    carDatas.clear();
                    carDatas.addAll(C2Datas);
                    carTypeIds.clear();
                    carTypeIds.addAll(C2Ids);
                    tv_car.setText(carDatas.get(0));
                }
                carTypeId = carTypeIds.get(0);
                pw.dismiss();
            }
        });
    }

    private void showPup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop, null);
        // A new local popup and adapter are built on every tap of tv_car. The adapter lists the
        // current carDatas.
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_item_bg));
        pw.setFocusable(true);//不加没反应，不用setBackgroundDrawable也不起作用
        pw.showAsDropDown(tv_car);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置宽度自适应

        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);

        adapter = new CarTypeAdapter(this, carDatas);
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes carDatas and carTypeIds together, which holds because both
                // were copied from the same class's lists.
                tv_car.setText(carDatas.get(position));
                carTypeId = carTypeIds.get(position);
                pw.dismiss();
            }
        });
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



}
