/*
 * Edits a published photo entry. The title, intro and current image come from intent extras, and
 * the user can pick and crop a new image. Submitting runs a chain of callbacks: the bitmap is
 * saved as a PNG, uploaded under a random salt code, its URL is then requested by that code, and
 * finally the edit is sent with the photo id. A single SweetAlertDialog, created when submitting
 * starts, is reused through the chain and ends as success or error. The bitmap field holds
 * whichever image arrived last, either the loaded original or a crop, and that image is what gets
 * uploaded. A static field points at the live instance until that instance is destroyed.
 */
package cn.calrevan.artclient.more.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.UrlConstants;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.message.group.ImageUrlBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.ImageUpload;
import cn.sl.lib_base.utils.BitmapUtil;
import cn.sl.lib_base.utils.CacheUtil;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {

    //选择照片
    public static final int SELECT_PIC = 1;
    /**
     * Request codes that onActivityResult tells apart: 0 for a pick on KitKat and later, 1 for
     * older systems, 100 for the crop. Both pick codes lead to the same crop step.
     */
    public static final int RESULT_CROP = 100;
    public static final int SELECT_PIC_KITKAT = 0;
    /**
     * Intent extra keys. A missing photo id becomes -1, which is then sent unchanged as photoId.
     */
    public static final String INTENT_EXTRA_PHOTOID = "photoid";
    public static final String INTENT_EXTRA_PHOTOURL = "photoUrl";
    public static final String INTENT_EXTRA_CONTENT = "content";
    public static final String INTENT_EXTRA_TITLE = "title";

    private ImageView iv_select_img;
    private LinearLayout ll_photos;
    private EditText et_write_title;
    private EditText et_write_article;
    private TextView tv_title;
    private View left_image;
    private Button right_button;
    /**
     * Set in onCreate. onDestroy clears it only when it still points at the instance being
     * destroyed, so destroying an older instance does not clear a newer one.
     */
    public static EditPhotoActivity mEditAct;
    /**
     * Generated fresh for each upload in uploadImg and read by getImgUrl to find that upload's
     * URL.
     */
    private String saltCode;
    private String mPhotoName;
    private String mPhotoIntro;
    private SweetAlertDialog mSweetAlertDialog;
    private String mUploadedImgUrl;
    private ImageView iv_photo;
    /**
     * Image to upload. It is null until the Glide load or a crop delivers one, and submitting is
     * refused while it is null.
     */
    private Bitmap bitmap;
    private int mPhotoId;
    private String mExtraPhotoUrl;
    private String mExtraContent;
    private String mExtraTitle;

    public EditPhotoActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_publish_photo);
        mEditAct = this;
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);

        TextView tv_pub_title = (TextView) findViewById(R.id.tv_pub_title);
        tv_pub_title.setText("作品标题");
        et_write_title = (EditText) findViewById(R.id.et_write_title);
        TextView tv_pub_desc = (TextView) findViewById(R.id.tv_pub_desc);
        tv_pub_desc.setText("作品介绍");
        et_write_article = (EditText) findViewById(R.id.et_write_article);
        ll_photos = (LinearLayout) findViewById(R.id.ll);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_select_img = (ImageView) findViewById(R.id.iv_select_img);
        iv_select_img.setMinimumWidth(UIUtils.dip2px(84));
        iv_select_img.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        Intent intent = getIntent();
        mPhotoId = intent.getIntExtra(INTENT_EXTRA_PHOTOID, -1);
        mExtraPhotoUrl = intent.getStringExtra(INTENT_EXTRA_PHOTOURL);
        mExtraContent = intent.getStringExtra(INTENT_EXTRA_CONTENT);
        mExtraTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
        initView();
        fillData();
    }

    private void fillData() {
        // Blank or missing extras leave the matching field, or the image picker, as the layout
        // defines it.
        if (StringUtils.isNotBlank(mExtraContent)) {
            et_write_article.setText(mExtraContent);
        }
        if (StringUtils.isNotBlank(mExtraTitle)) {
            et_write_title.setText(mExtraTitle);
        }
        if (StringUtils.isNotBlank(mExtraPhotoUrl)) {
            iv_photo.setVisibility(View.VISIBLE);
            iv_select_img.setVisibility(View.GONE);
            // The setResource override keeps the decoded bitmap, so the original photo can be
            // submitted without picking a new one. Until it loads, submitting shows the
            // select-an-image toast.
            Glide.with(this).load(mExtraPhotoUrl).asBitmap().into(new BitmapImageViewTarget(iv_photo){
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    bitmap = resource;
                }
            });
        }
    }

    private void initView() {
        right_button.setText("提交");
        this.tv_title.setText("修改图片");
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                back();
                break;
            case R.id.iv_photo:
            case R.id.iv_select_img:
                selectImg();
                break;
            case R.id.right_button:
                //判断标题是否为空
                mPhotoName = et_write_title.getText().toString();
                if (StringUtils.isBlank(mPhotoName)) {
                    UIUtils.showToast(this, "请输入标题");
                    break;
                }
                //判断内容是否为空
                mPhotoIntro = et_write_article.getText().toString();
                if (StringUtils.isBlank(mPhotoIntro)) {
                    UIUtils.showToast(this, "请输入简介");
                    break;
                }
                if (bitmap == null) {
                    UIUtils.showToast(this, "请选择一张图片");
                } else {
                    try {
                        uploadImg();
                    } catch (FileNotFoundException e) {
                        // uploadImg creates the dialog before anything that can throw, so
                        // showEditFailed has a dialog to turn into an error.
                        Logs.showToast(e.toString());
                        showEditFailed("上传图片错误");
                    }
                }
                break;
            default:
        }
    }

    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        if (mEditAct == this) {
            mEditAct = null;
        }
        super.onDestroy();
    }

    private void selectImg() {
        showImageSelector();
    }

    private void uploadImg() throws FileNotFoundException {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("上传图片");
        mSweetAlertDialog.show();
        String photoTitle = et_write_title.getText().toString();
        // The PNG is named after the title, so a title of "Sunset" gives Sunset.png in the cache
        // directory.
        File file = new File(CacheUtil.getCachePath(), photoTitle + ".png");
        BitmapUtil.savePng(bitmap, file);
        // Uploads it under a new salt code, by which getImgUrl then asks for its URL.
        saltCode = getSaltCode();
        // A successful upload moves on to getImgUrl. A rejected upload or an IOException ends the
        // chain in the error state.
        ImageUpload.upload(this, UrlConstants.UPLOAD_IMG, saltCode, file, "image/png", new ImageUpload.Listener() {
            @Override
            public void onUploaded(boolean ok) {
                if (ok) {
                    getImgUrl();
                } else {
                    showEditFailed("上传图片错误");
                }
            }

            @Override
            public void onFailure(IOException e) {
                showEditFailed("请检查网络连接");
            }
        });
    }

    /**
     * Asks for the upload's URLs by salt code and uses the second entry of msg. A non-zero status,
     * a parse error or a list with fewer than two entries all end in the same error state.
     */
    private void getImgUrl() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("saltCode", saltCode);
        VolleyUtil.requestGET("https://api.gallery.example/user/space/getUploadUrl", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ImageUrlBean imageUrlBean = VolleyUtil.formatJson(response, ImageUrlBean.class);
                    if (imageUrlBean.getStatus() == 0) {
                        mUploadedImgUrl = imageUrlBean.getMsg().get(1);
                        editPhoto();
                    } else {
                        showEditFailed("上传图片错误");
                    }
                } catch (Exception e) {
                    showEditFailed("上传图片错误");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showEditFailed("请检查网络连接");
            }
        });
    }

    private void showEditFailed(String reason) {
        // Turns the shared progress dialog into an error that shows the reason, without dismissing
        // it.
        mSweetAlertDialog.setTitleText("修改失败").setContentText(reason).changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    private void editPhoto() {
        mSweetAlertDialog.setTitleText("修改");
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", mPhotoName);
        params.put("commonType", 1);
        params.put("styleType", 1);
        params.put("yearCt", 2016);
        params.put("photoUrl", mUploadedImgUrl);
        params.put("intro", mPhotoIntro);
        params.put("photoId", mPhotoId);
        // The token and openid are read from preferences on each call.
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("openid", PreferenceUtils.getIntData("openid"));

        VolleyUtil.requestGET("https://api.gallery.example/user/action/editPhotoDo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        mSweetAlertDialog
                                .setTitleText("修改成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // Waits one second so the success state stays visible, then closes the
                        // dialog, finishes the activity and refreshes the photo list if that
                        // fragment is alive.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                                if (MyPhotoFragment.fragment != null) {
                                    MyPhotoFragment.fragment.onRefresh();
                                }
                            }
                        }, 1000);
                    } else {
                        // A non-zero status shows the server's msg text as the reason.
                        showEditFailed(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks status or msg, ends in the error
                    // state without any content text.
                    mSweetAlertDialog
                            .setTitleText("修改失败")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showEditFailed("请检查网络连接");
            }
        });

    }

    /**
     * Joins the decimal strings of 30 random ints. Each string is 1 to 11 characters long,
     * counting a minus sign, so the code is 30 to 330 characters long.
     */
    public String getSaltCode() {
        String s = "";
        for (int i = 0; i < 30; i++) {
            Random random = new Random();
            s += String.valueOf(random.nextInt());
        }
        return s;
    }

    /**
     * 显示所有的图片的控件
     */
    private void showImageSelector() {
        // Both branches start the same pick intent and differ only in the request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //兼容4.4以上和4.4以下版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            this.startActivityForResult(intent, SELECT_PIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both kinds of pick result go to cropping; cancelled results are ignored.
        if (requestCode == SELECT_PIC_KITKAT && resultCode == Activity.RESULT_OK) {
            Logs.showToast("SELECT_PIC_KITKAT");
            doCrop(data);
        } else if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK) {
            Logs.showToast("SELECT_PIC");
            doCrop(data);
        } else if (requestCode == RESULT_CROP && resultCode == Activity.RESULT_OK) {
            Logs.showToast("裁剪完成");
            // Because return-data is true, the cropped image comes back under "data" in the
            // extras. It replaces the bitmap to upload and swaps the picker for the preview.
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");
                iv_photo.setImageBitmap(bitmap);
                iv_photo.setVisibility(View.VISIBLE);
                iv_select_img.setVisibility(View.GONE);
            }
        }
    }

    private void doCrop(Intent data) {
        String name = EditPhotoActivity.class.getSimpleName();
        String path = data.getData().toString();
        Logs.d(name, path);
        Intent intent = new Intent();
        // The crop output is half the screen size in each direction, so a 1080x1920 screen gives
        // 540x960.
        int screenWidth = EditPhotoActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = EditPhotoActivity.this.getWindowManager().getDefaultDisplay().getHeight();
        // Asks the system crop action to crop the picked URI. Its result returns with code
        // RESULT_CROP.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(data.getData(), "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // 输出宽高为屏幕的一半
        intent.putExtra("outputX", screenWidth / 2);
        intent.putExtra("outputY", screenHeight / 2);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP);
    }


}
