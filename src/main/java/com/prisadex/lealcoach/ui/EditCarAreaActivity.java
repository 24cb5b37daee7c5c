/*
 * Lets a coach edit a training site: choose province, city and county, enter a name and detailed
 * address, and fill four photo slots, then save through the REST API and hand the result back to
 * the caller. Each photo tap stores its slot number in flag. The flow then goes through the camera
 * or gallery, the system crop activity and onActivityResult into updateTextCover, which shows the
 * crop, names the slot and starts an OSS upload. Save runs isSubmit, which checks fields in order
 * and leaves a code in showInfo, before toSubmit sends the area ids and the four photo names.
 * flag, coverPath and the photoName fields are shared across these callbacks, and flag alone
 * decides which slot a crop result lands in.
 */
package com.prisadex.lealcoach.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.EditArea;
import com.prisadex.lealcoach.log.LLog;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.dialog.SelectDialog;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;
import com.prisadex.lealcoach.view.weelpicker.entity.City;
import com.prisadex.lealcoach.view.weelpicker.entity.County;
import com.prisadex.lealcoach.view.weelpicker.entity.Province;
import com.prisadex.lealcoach.view.weelpicker.picker.AddressPickTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 编辑训练场页
 */
public class EditCarAreaActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_city; //城市
    private EditText et_area_name; //训练场名称
    private EditText et_area; //详细地址
    private Button bt_save; //保存
    private ImageView img_car_photo1, img_car_photo2, img_car_photo3, img_car_photo4;
    private TextView tv_car_photo1, tv_car_photo2, tv_car_photo3, tv_car_photo4;

    /**
     * Code of the first failed check in isSubmit: 1 city, 2 name, 3 address, 4 to 7 photo slots
     * one to four. onClick turns it into a toast, so it only means something right after isSubmit
     * returns false.
     */
    private int showInfo;//提示信息
    private LinearLayout ll_layout;
    /**
     * Object keys of the uploaded photos, one per slot, each a millisecond count plus ".jpeg".
     * Null or empty means the slot still needs a photo. toSubmit sends all four.
     */
    private String photoName1, photoName2, photoName3, photoName4;//图片名称
    /**
     * Absolute path of the last cropped file handed to upLoadOss.
     */
    private String heading;//图片路径
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult: camera capture,
     * gallery pick and crop.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int ALBUM = 1;
    private static final int CUT_PICTURE = 2;
    /**
     * Set by takePicture to the capture file. The camera writes there, and the crop reads it when
     * the camera returns RESULT_OK.
     */
    private Uri imageUri; //拍照原图uri
    /**
     * Slot, 1 to 4, that the current photo flow targets, set in onClick before the dialog opens.
     * While it is still 0, no slot is cleared or filled.
     */
    private int flag = 0;
    /**
     * Overwritten first by takePicture with the capture file and then by startPhotoZoom with the
     * crop target, so when CUT_PICTURE returns it names the cropped file.
     */
    private String coverPath = "";//裁剪图片的路径
    /**
     * Only its size is read: it must be below 9 for a camera or gallery result to go on to
     * cropping.
     */
    public List<String> drr = new ArrayList<String>();//本地路径集合
    /**
     * Bucket every photo is put into; the object key is the slot's photo name.
     */
    public static final String BUCKET_LEAL = "leal"; // oss设置

    /**
     * Parsed from the picker's string ids. Province and city go to saveArea, and all three go into
     * the result intent. countyAreaId keeps its previous value when a pick has no county.
     */
    private int provinceAreaId, cityAreaId, countyAreaId;//地区id
    /**
     * Id the server returns on a successful save, passed back to the caller.
     */
    private int trainingSiteId;
    private boolean position, negative;
    /**
     * Read from shared preferences in onCreate and sent with every save.
     */
    private int areaId = 0; //训练场id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cararea);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // Loaded before initView, so the id is in place before any click can reach toSubmit.
        areaId = SharePreferencesHelper.getInstance(this).getInt("areaId");
        initView();
    }

    /**
     * Finds the views and sends every tap to onClick: the city row, each photo image and its
     * label, and the save button.
     */
    private void initView() {
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);//城市选择
        et_area = (EditText) findViewById(R.id.et_area);
        et_area_name = (EditText) findViewById(R.id.et_area_name);
        tv_city = (TextView) findViewById(R.id.tv_city);
        img_car_photo1 = (ImageView) findViewById(R.id.img_car_photo1);
        img_car_photo2 = (ImageView) findViewById(R.id.img_car_photo2);
        img_car_photo3 = (ImageView) findViewById(R.id.img_car_photo3);
        img_car_photo4 = (ImageView) findViewById(R.id.img_car_photo4);
        tv_car_photo1 = (TextView) findViewById(R.id.tv_car_photo1);
        tv_car_photo2 = (TextView) findViewById(R.id.tv_car_photo2);
        tv_car_photo3 = (TextView) findViewById(R.id.tv_car_photo3);
        tv_car_photo4 = (TextView) findViewById(R.id.tv_car_photo4);
        // The label and the image of a slot are both clickable, so either one starts the same flow
        // for that slot.
        tv_car_photo1.setOnClickListener(this);
        tv_car_photo2.setOnClickListener(this);
        tv_car_photo3.setOnClickListener(this);
        tv_car_photo4.setOnClickListener(this);
        img_car_photo1.setOnClickListener(this);
        img_car_photo2.setOnClickListener(this);
        img_car_photo3.setOnClickListener(this);
        img_car_photo4.setOnClickListener(this);
        ll_layout.setOnClickListener(this);
        bt_save = (Button) findViewById(R.id.bt_save);//保存
        bt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout://城市选择
                onAddressPicker();
                break;
            // flag must be set before the dialog opens, because the crop result read much later in
            // onActivityResult uses it to pick the slot.
            case R.id.img_car_photo1://图片1
                flag = 1;
                showPhotoDialog();
                break;
            case R.id.img_car_photo2: //图片2
                flag = 2;
                showPhotoDialog();
                break;
            case R.id.img_car_photo3://图片3
                flag = 3;
                showPhotoDialog();
                break;
            case R.id.img_car_photo4://图片4
                flag = 4;
                showPhotoDialog();
                break;
            case R.id.tv_car_photo1: //图片1
                flag = 1;
                showPhotoDialog();
                break;
            case R.id.tv_car_photo2://图片2
                flag = 2;
                showPhotoDialog();
                break;
            case R.id.tv_car_photo3://图片3
                flag = 3;
                showPhotoDialog();
                break;
            case R.id.tv_car_photo4://图片4
                flag = 4;
                showPhotoDialog();
                break;
            case R.id.bt_save://保存
                // isSubmit sets showInfo only when it returns false, so this switch always reads
                // the value from this call.
                if (isSubmit()){
                    toSubmit();
                }else {
                    switch (showInfo){
                        case 1:
                            Toast.makeText(EditCarAreaActivity.this,"请输入您所在城市",Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(EditCarAreaActivity.this,"请输入您的练车场名称",Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(EditCarAreaActivity.this,"请输入您的详细地址",Toast.LENGTH_SHORT).show();
                            break;
                        // Any missing photo slot gives the same message; for example, an empty
                        // third slot sets showInfo to 6.
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            Toast.makeText(EditCarAreaActivity.this,"请上传您的练车场照片",Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 提交数据，编辑练车场信息
     */
    private void toSubmit() {
        // Final so the callback can put them into the result intent.
        final String name = et_area_name.getText().toString();
        final String area = et_area.getText().toString();
        // Asynchronous call; Retrofit on Android delivers onResponse and onFailure on the main
        // thread, so the toasts, setResult and finish run directly.
        RetrofitHelper.getInstance(this).getApi().saveArea("c2V0NTma8+I=", name, areaId, provinceAreaId, cityAreaId, area, photoName1, photoName2, photoName3, photoName4).enqueue(new retrofit2.Callback<EditArea>() {
            @Override
            public void onResponse(Call<EditArea> call, Response<EditArea> response) {
                EditArea editArea = response.body();
                // Success needs both an HTTP 2xx status and res_code "2000". isSuccessful is
                // tested first, so the body is read only for a 2xx response.
                if (response.isSuccessful() && "2000".equals(editArea.getRes_code())) {
                    trainingSiteId = editArea.getTrainingSiteId();
                    // The caller gets the new site id, name, address and all three area ids
                    // through setResult before the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("trainingSiteId",trainingSiteId);
                    intent.putExtra("name",name);
                    intent.putExtra("area",area);
                    intent.putExtra("provinceAreaId",provinceAreaId);
                    intent.putExtra("countyAreaId",countyAreaId);
                    intent.putExtra("cityAreaId",cityAreaId);
                    setResult(RESULT_OK,intent);
                    EditCarAreaActivity.this.finish();
                } else {
                    // Any other outcome keeps the screen open, so the user can save again.
                    Toast.makeText(EditCarAreaActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EditArea> call, Throwable t) {
                Toast.makeText(EditCarAreaActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断是否信息指定
     *
     * @return 是否
     */
    private boolean isSubmit() {
        // Checks run in screen order and stop at the first gap, so showInfo names the topmost
        // missing item. With an empty name and an empty second photo, it gets 2. The text is
        // trimmed first, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
            showInfo = 1;
            return false;
        }

        if (TextUtils.isEmpty(et_area_name.getText().toString().trim())){
            showInfo = 2;
            return false;
        }

        if (TextUtils.isEmpty(et_area.getText().toString().trim())){
            showInfo = 3;
            return false;
        }

        // All four photos are required. Each name is set in updateTextCover and cleared again in
        // takePicture or when its upload fails.
        if (TextUtils.isEmpty(photoName1)){
            showInfo = 4;
            return false;
        }

        if (TextUtils.isEmpty(photoName2)){
            showInfo = 5;
            return false;
        }

        if (TextUtils.isEmpty(photoName3)){
            showInfo = 6;
            return false;
        }

        if (TextUtils.isEmpty(photoName4)){
            showInfo = 7;
            return false;
        }

        return true;
    }

    /**
     * 弹出城市选择的界面
     */
    public void onAddressPicker() {
        // Province and county columns are both kept visible. The result arrives in
        // onAddressPicked, which fills the area ids and the city label.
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
                // Integer.parseInt throws NumberFormatException on a non-numeric id, so the
                // picker's ids must be digit strings.
                provinceAreaId = Integer.parseInt(province.getAreaId());
                LLog.d("AAAAAAAAAAAAA", provinceAreaId);
                cityAreaId = Integer.parseInt(city.getAreaId());
                LLog.d("AAAAAAAAAAAAA", cityAreaId);
                if (county != null) {
                    countyAreaId = Integer.parseInt(county.getAreaId());
                    LLog.d("AAAAAAAAAAAAA", countyAreaId);
                }
                // Label rule: province plus city when there is no county, city plus county when
                // the province id is "700000", and otherwise all three names joined without
                // separators. isSubmit checks this label text.
                if (county == null) {
                    tv_city.setText(province.getAreaName() + city.getAreaName());
                } else {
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

    private void showToast(String msg) {
        Toast.makeText(EditCarAreaActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照对话框或相册
     */
    private void showPhotoDialog() {
        // Item positions follow list order: 0 opens the camera and 1 opens the gallery.
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Camera permission is only checked here, never requested. Without it, a
                        // toast asks the user to enable it.
                        if (PermissionChecker.checkSelfPermission(EditCarAreaActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            takePicture();
                        } else {
                            Toast.makeText(EditCarAreaActivity.this, "请打开拍照权限", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 1:
                        // The gallery result comes back under ALBUM. If no app handles the pick,
                        // the exception is caught and nothing else happens.
                        try {
                            // 打开文件选择器
                            Intent intent1 = new Intent(
                                    Intent.ACTION_PICK,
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
     * The dialog is always built and returned, but it is shown only while the activity is not
     * finishing, so no window is attached to a closing activity.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener callBack,
                                    List<String> attachInfoList) {
        SelectDialog dialog = new SelectDialog(this,
                R.style.transparentFrameWindowStyle,
                callBack, attachInfoList);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 拍照获取图片
     */
    private void takePicture() {
        String photoPath; // 存放拍照图片的文件夹。
        try {
            // Captures go to a Camera folder in the app's external files directory.
            // getExternalFilesDir can return null; the resulting exception is caught and no
            // capture starts.
            photoPath = getExternalFilesDir(null).getAbsolutePath() + "/Camera/";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //用于保存调用相机拍照后所生成的文件
        File file = null;
        //判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File tempdir = new File(photoPath);
            if (!tempdir.exists()) { //目录不存在
                tempdir.mkdirs(); //新建目录
            }
            String photoName = photoPath + System.currentTimeMillis() + ".jpeg";
            file = new File(photoName);
        }
        // The target slot's name is cleared before the capture, even if the capture is later
        // cancelled, so saving will ask for that photo again.
        if (flag == 1) {
            imageUri = null;
            coverPath = "";
            photoName1 = "";
            heading = "";
        } else if (flag == 2) {
            imageUri = null;
            coverPath = "";
            photoName2 = "";
            heading = "";
        } else if (flag == 3) {
            imageUri = null;
            coverPath = "";
            photoName3 = "";
            heading = "";
        } else if (flag == 4) {
            imageUri = null;
            coverPath = "";
            photoName4 = "";
            heading = "";
        }
        // Without mounted external storage there is no file, so nothing is launched.
        if (file == null) {
            return;
        }
        // imageUri keeps the capture location for the crop step, and startPhotoZoom later replaces
        // coverPath with the crop target.
        coverPath = file.getPath();
        Uri originUri = Uri.fromFile(file);
        imageUri = originUri;

        // Without a camera feature the slot stays cleared and no activity starts.
        if (file != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
                startActivityForResult(intent, TAKE_PICTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop result fills a slot; camera and gallery results just feed the crop. Any
        // result other than RESULT_OK ends the flow at that step.
        switch (requestCode) {
            case TAKE_PICTURE://拍照
                // The camera result carries no data, so the image is taken from imageUri as set in
                // takePicture.
                if (drr.size() < 9 && resultCode == RESULT_OK) {
                    startPhotoZoom(imageUri);
                }
                break;
            case ALBUM://相册
                if (drr.size() < 9 && resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startPhotoZoom(selectedImage);
                    }
                }
                break;
            case CUT_PICTURE://裁剪并切换
                if (resultCode == RESULT_OK) {
                    // The cropped image is read from coverPath, not from the result intent (which
                    // may be null), because the crop request sets return-data to false and writes
                    // to EXTRA_OUTPUT.
                    updateTextCover(new File(coverPath));
                }
                break;
        }
    }

    private void startPhotoZoom(Uri uri) {
        // The crop file name is the formatted time plus "_picture.jpeg". Two crops in the same
        // second get the same name, and the file left by the earlier one is deleted first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String timestamp = formatter.format(curDate);

        //裁剪图片存储路径
        String croppedPath = getExternalFilesDir(null) + "/lealCroppedImg/";
        File croppedImageFile = new File(croppedPath);
        if (!croppedImageFile.exists()) {//目录不存在
            croppedImageFile.mkdirs(); //新建目录
        }
        croppedImageFile = new File(croppedImageFile, timestamp + "_picture.jpeg");
        if (croppedImageFile.exists()) { //如果文件已经存在则删除
            croppedImageFile.delete();
        }

        Uri croppedImageUri = Uri.fromFile(croppedImageFile); //裁剪图片uri

        // Set before the crop starts because the crop result is read back from this path.
        coverPath = croppedImageUri.getPath();

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Aspect ratio 30 to 19: a crop 300 pixels wide is 190 pixels high.
            intent.putExtra("aspectX", 30);
            intent.putExtra("aspectY", 19);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("return-data", false);

            // If no activity handles the crop action, a toast says so and the slot keeps its
            // state (a camera pick has already cleared it).
            startActivityForResult(intent, CUT_PICTURE);
        } catch (Exception e) {
            //放弃裁剪
            Toast.makeText(EditCarAreaActivity.this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the block that matches flag runs. It hides that slot's label and loads the file into
     * its image with Glide. With flag 0 no slot changes, but the upload below still starts.
     */
    private void updateTextCover(File file) {
        if (flag == 1) {
            tv_car_photo1.setVisibility(View.GONE);
            Glide.with(this)
                    .load(file)
                    .fitCenter()
                    .centerCrop()
                    .into(img_car_photo1);
        }
        if (flag == 2) {
            tv_car_photo2.setVisibility(View.GONE);
            Glide.with(this)
                    .load(file)
                    .fitCenter()
                    .centerCrop()
                    .into(img_car_photo2);

        }
        if (flag == 3) {
            tv_car_photo3.setVisibility(View.GONE);
            Glide.with(this)
                    .load(file)
                    .fitCenter()
                    .centerCrop()
                    .into(img_car_photo3);
        }

        if (flag == 4) {
            tv_car_photo4.setVisibility(View.GONE);
            Glide.with(this)
                    .load(file)
                    .fitCenter()
                    .centerCrop()
                    .into(img_car_photo4);
        }

        try {
            heading = file.getAbsolutePath();
            // Key from the current milliseconds; for example, 1234567 ms gives "1234567.jpeg".
            String photoName = System.currentTimeMillis() + ".jpeg";
            // The slot name is set as soon as the upload is started. A failed upload clears it
            // again.
            if (flag == 1) {
                photoName1 = photoName;
            }
            if (flag == 2) {
                photoName2 = photoName;
            }
            if (flag == 3) {
                photoName3 = photoName;
            }
            if (flag == 4) {
                photoName4 = photoName;
            }
            // The upload is asynchronous. The slot already counts as filled, so a save made before
            // the upload finishes sends this name.
            upLoadOss(photoName, heading);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param name 图片名称
     * @param url 图片路径
     */
    private void upLoadOss(String name, String url) {
        // Object key is the photo name and the body is the local file at url.
        PutObjectRequest put = new PutObjectRequest(BUCKET_LEAL, name, url);
        // Uses the shared OSS client held by the application object.
        LealCoachAppliaction.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null, so each one is checked before it is logged.
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode========", serviceException.getErrorCode());
                    Log.e("RequestId========", serviceException.getRequestId());
                    Log.e("HostId==========", serviceException.getHostId());
                    Log.e("RawMessage=======", serviceException.getRawMessage());
                }
                // The slot that still names this upload is cleared, so the save asks for its photo.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Matching on the key clears only a slot that still holds this upload; a
                        // slot already refilled with a newer key keeps it. The change runs through
                        // runOnUiThread, so the fields and the toast are touched on the main
                        // thread, where isSubmit reads them.
                        photoName1 = name.equals(photoName1) ? "" : photoName1;
                        photoName2 = name.equals(photoName2) ? "" : photoName2;
                        photoName3 = name.equals(photoName3) ? "" : photoName3;
                        photoName4 = name.equals(photoName4) ? "" : photoName4;
                        Toast.makeText(EditCarAreaActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with the activity lifecycle: started on resume and
        // ended on pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
