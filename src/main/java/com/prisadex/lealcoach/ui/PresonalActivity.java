/*
 * Shows a coach's name, phone, age and avatar passed in the intent extras, and lets a coach whose
 * stored style is "pcoach" replace the avatar. Tapping the avatar opens a sheet offering camera or
 * gallery, and either result goes to the system crop screen. The cropped file is shown at once,
 * uploaded to Alibaba Cloud OSS, and its object key is then sent to the server through the app
 * API. coverPath carries the file path between these steps: takePicture sets it to the camera
 * file, startPhotoZoom overwrites it with the crop output, and the CUT_PICTURE result reads it.
 * The OSS success callback hands the key to a Handler, and upHead runs there.
 */
package com.prisadex.lealcoach.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.view.CircleImageView;
import com.prisadex.lealcoach.view.dialog.ActionSheetDialog;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 教练头像信息界面
 */

public class PresonalActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAge;
    public static final String BUCKET_LEAL ="leal";
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView iv_go;
    /**
     * Local path of the most recently cropped avatar, set in updateTextCover and used as the
     * upload source.
     */
    private String heading;
    private String name;
    /**
     * Avatar path taken from the "heading" extra; it is appended to AppConstants.IMG_URL to load
     * the current image.
     */
    private String sheading;
    private String phone;
    private int age;
    private String coachStyle;
    private CoachInfo coachInfo;
    /**
     * The path the CUT_PICTURE result reads back. It stays empty until takePicture or
     * startPhotoZoom sets it.
     */
    private String coverPath="";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so the three
     * values must differ.
     */
    private static final int TAKE_PICTURE = 0;// 拍照
    private static final int ALBUM = 1; // 相册
    private static final int CUT_PICTURE = 2;// 截图
    private Uri imageUri;
    private LealCoachAppliaction app = LealCoachAppliaction.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presonal);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.white), true);
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this,"coachInfo");
        // The style decides whether the avatar can be changed; see initViews and onClick.
        coachStyle=coachInfo.getCoachStyle();
        Bundle bundle=getIntent().getExtras();
        name=bundle.getString("name");
        phone=bundle.getString("phone");
        // A missing "age" extra shows as 0.
        age=bundle.getInt("age",0);
        sheading=bundle.getString("heading");
        initViews();
    }
    private void initViews() {
        head= (RelativeLayout) findViewById(R.id.rl_head);
        ivBack= (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        //设置监听
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("查看个人资料");
        civHead= (CircleImageView) findViewById(R.id.civ_personal_head);
        //设置监听
        civHead.setOnClickListener(this);
        //姓名
        tvName= (TextView) findViewById(R.id.tv_personal_name);
        tvName.setText(name);
        //电话
        tvPhone= (TextView) findViewById(R.id.tv_personal_phone);
        tvPhone.setText(phone);
        //年龄
        tvAge= (TextView) findViewById(R.id.tv_personal_age);
        // Concatenation turns the int into text. Passing the int alone would call the setText
        // overload that takes a string resource id.
        tvAge.setText(age+"");
        iv_go = (ImageView) findViewById(R.id.iv_go);
        //判断是普通还是商汇教练
        if(coachStyle.equals("pcoach")){
            Glide.with(this).load(AppConstants.IMG_URL+sheading)
                    .placeholder(R.mipmap.default_head_icon)
                    .centerCrop() .into(civHead);
            iv_go.setVisibility(View.VISIBLE);
        }else if(coachStyle.equals("scoach")){
            //禁止点击
            civHead.setEnabled(false);
            Glide.with(this).load(AppConstants.IMG_URL+sheading)
                    .placeholder(R.mipmap.default_head_icon)
                    .centerCrop().into(civHead);
            //设置看不到
            iv_go.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.iv_head_back_base:
                finish();
                break;
            case R.id.civ_personal_head:
                if(coachStyle.equals("pcoach")){
                    showPhotoDialog();
                }else if(coachStyle.equals("scoach")){
                    return;
                }
                break;
        }
    }
    //弹出拍照或图片选择对话框
    private void showPhotoDialog() {
        // Builds a two-item action sheet. The camera item checks the CAMERA runtime permission
        // first; when it is not granted, it only shows a toast and does not request the
        // permission.
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (PermissionChecker.checkSelfPermission(PresonalActivity.this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    Toast.makeText(PresonalActivity.this, "请打开拍照权限", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.addSheetItem("相册", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                try {
                    // ACTION_PICK on the external images collection lets the user choose a gallery
                    // photo, whose URI comes back in the ALBUM result's data.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, ALBUM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.builder(false);
        dialog.show(false);
    }
    //拍照
    public void takePicture() {
        // Prepares a new .jpg under the app's external files Camera folder and asks the camera app
        // to write the photo there. If that directory is unavailable, storage is not mounted, or
        // the device lacks a camera, the method ends without starting anything.
        File file = null;
        String root;
        try {
            // getExternalFilesDir can return null; the resulting exception is caught and the
            // method gives up.
            root = getExternalFilesDir(null).getAbsolutePath() + "/Camera/";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Named by System.currentTimeMillis(), so each capture gets a fresh file.
            file = new File(root + System.currentTimeMillis() + ".jpg");
        }
        if (file != null && getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // Set here, though startPhotoZoom replaces it before the crop result returns.
            coverPath = file.getPath();

            imageUri = Uri.fromFile(file);
            try {
                // With EXTRA_OUTPUT the camera saves the full-size photo to imageUri instead of
                // returning a thumbnail in the result. That is why the TAKE_PICTURE branch crops
                // imageUri and ignores data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PICTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // Both capture branches go on only when the application-wide drr list holds fewer
                // than 9 entries and the user did not cancel; otherwise the image is dropped
                // without a message.
                if (app.drr.size() < 9 && resultCode == RESULT_OK) {
                    startPhotoZoom(imageUri);
                }
                break;
            case ALBUM:
                // A gallery result also needs a non-null intent whose data URI names the chosen
                // image.
                if (app.drr.size() < 9 && resultCode == RESULT_OK && data != null) {
                    Uri pickedUri = data.getData();
                    if (pickedUri != null) {
                        startPhotoZoom(pickedUri);
                    }
                }
                break;
            case CUT_PICTURE:
                if (resultCode == RESULT_OK && data != null) {
                    // The crop wrote to the file startPhotoZoom chose, whose path is in coverPath.
                    // The intent is checked for null but not read.
                    updateTextCover(new File(coverPath));
                }
                break;
        }
    }
    // 更新教练头像
    private void updateTextCover(final File file) {
        // The cropped file is shown right away, before the upload finishes, so the avatar changes
        // on screen even if the upload later fails.
        Glide.with(this).load(file)//要下载的文件
                .placeholder(R.mipmap.default_head_icon)//默认图片
                .centerCrop()//展示样式
                .into(civHead);//显示
        try {
            heading=file.getAbsolutePath();
            //存储到阿里云OSS
            upLoadOss("SiJiao/ZhaoPian/"+coachInfo.getId() + "_" + System.currentTimeMillis() + "_TX.jpg", heading);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //上传头像到服务器
    private void upHead(String heading) {
        // Reloads coachInfo from preferences to get the id sent along with the new avatar key.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(this).getObject(this,"coachInfo");
         RetrofitHelper.getInstance(this).getApi().getHeading(coachInfo.getId(), heading, "c2V0NTma8+I=").enqueue(new Callback<Map<String, String>>() {
             @Override
             public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                 Map<String, String> map =response.body();
                 if(map!=null){
                     // Success is a "result" entry equal to "2000". Otherwise the "message" entry
                     // is shown, and a null body shows nothing.
                     if("2000".equals(map.get("result"))){
                         Toast.makeText(PresonalActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                     }else{
                         Toast.makeText(PresonalActivity.this, ""+map.get("message"), Toast.LENGTH_SHORT).show();
                     }

                 }
             }

             @Override
             public void onFailure(Call<Map<String, String>> call, Throwable t) {
                 Toast.makeText(PresonalActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
             }
         });
    }
    /**
     * Sends the chosen image to the "com.android.camera.action.CROP" intent with a 1:1 aspect
     * ratio. The JPEG goes to a new file under lealCroppedImg in the app's external files
     * directory, and that file's path is recorded in coverPath for the CUT_PICTURE result.
     */
    private void startPhotoZoom(Uri uri) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddhhmmss");
        String filename = dateFormat.format(new Date());
        // create folder.
        File dir = new File(getExternalFilesDir(null)+"/lealCroppedImg/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, filename + "_picture.jpg");
        // Removes a leftover file with the same second-resolution name, so the crop output starts
        // from nothing.
        if (file.exists()) {
            file.delete();
        }
        Uri imageUri = Uri.fromFile(file);
        coverPath = imageUri.getPath();
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);// 防止超出内存的图片
            // If no app handles the crop intent, the exception is swallowed and nothing happens.
            startActivityForResult(intent, CUT_PICTURE);

        } catch (Exception e) {
        }

    }
    /**
     * Created along with the activity on the main thread, so its messages are handled there. A
     * message with what == 1 carries the uploaded object key for upHead.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                String url= (String) msg.obj;
                upHead(url);
            }
        }
    };
    //上传到阿里云oss
    public void upLoadOss(final String url, final String selectPath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(AppConstants.BUCKET_LEAL, url, selectPath);
        // Uploads asynchronously with the OSS client held by the application instance. On success,
        // the key is posted to handler instead of calling upHead directly, so the server call runs
        // on the handler's thread. On failure, the error is only logged and the user sees no
        // message.
        LealCoachAppliaction.mInstance.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //发送地址
                Message message= Message.obtain();
                message.obj=url;
                message.what=1;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode========", serviceException.getErrorCode());
                    Log.e("RequestId========", serviceException.getRequestId());
                    Log.e("HostId==========", serviceException.getHostId());
                    Log.e("RawMessage=======", serviceException.getRawMessage());
                }
            }
        });
    }
    /**
     * Answers false to BaseActivity's isSlideBack hook for this screen.
     */
    @Override
    protected boolean isSlideBack() {
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for Umeng page tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
