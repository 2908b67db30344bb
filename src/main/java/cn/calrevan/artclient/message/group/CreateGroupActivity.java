/*
 * Collects a group title, a declaration text and an optional cropped picture, then creates the
 * group on the server through a chain of asynchronous calls. Tapping the picture opens the gallery
 * picker, whose result goes to the system crop action, and the cropped bitmap from that result is
 * kept in a field. The create button checks the text, shows a progress dialog and runs uploadImg,
 * then getImgUrl, then addGroup, each started from the previous step's callback. Failures in the
 * first two steps still fall through to addGroup, so only addGroup's outcome decides what the
 * shared dialog finally shows.
 */
package cn.calrevan.artclient.message.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_circle_title;
    private EditText et_circle_xuanyan;
    private ImageView iv_circle_photo;
    /**
     * Random digit string made once per create attempt in uploadImg; the same value goes with the
     * image upload and with the getUploadUrl query, which is how the uploaded file's URL is looked
     * up.
     */
    private String saltCode;

    /**
     * Request codes: both picker codes lead to doCrop, and RESULT_CROP delivers the cropped
     * bitmap.
     */
    private static final int SELECT_PIC_KITKAT = 1;
    private static final int SELECT_PIC = 2;
    private static final int RESULT_CROP = 3;
    /**
     * Cropped picture from the crop activity; it stays null until a crop succeeds, and null makes
     * uploadImg skip the upload.
     */
    private Bitmap bitmap;
    private SweetAlertDialog mSweetAlertDialog;
    private TextView tv_title;
    private ImageView left_image;
    private Button right_button;
    /**
     * Starts empty, so addGroup sends an empty groupImg when no picture was chosen or the URL
     * lookup did not succeed; it is set only on a status 0 response from getUploadUrl.
     */
    private String mUploadedGroupImgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_circle);
        iv_circle_photo = (ImageView) findViewById(R.id.iv_circle_photo);
        et_circle_title = (EditText) findViewById(R.id.et_circle_title);
        et_circle_xuanyan = (EditText) findViewById(R.id.et_circle_xuanyan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = (ImageView) findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);
        initView();
        fillData();
    }

    private void initView() {
        tv_title.setText("创建群聊圈子");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_button.setVisibility(View.VISIBLE);
        right_button.setText("创建");
        right_button.setOnClickListener(this);
        iv_circle_photo.setOnClickListener(this);
        et_circle_title.requestFocus();
        UIUtils.showKeyboard(et_circle_title);
    }

    private void fillData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.iv_circle_photo:
                selectImage();
                break;
            case R.id.right_button:
                UIUtils.hideKeybord(this.getCurrentFocus());
                String circleTitle = et_circle_title.getText().toString().trim();
                String circleXuanyan = et_circle_xuanyan.getText().toString().trim();
                // Both fields are trimmed before the check, so text made only of spaces counts as
                // missing; the length limit below also counts the trimmed title, e.g. a
                // nine-character title is refused.
                if (TextUtils.isEmpty(circleTitle) || TextUtils.isEmpty(circleXuanyan)) {
                    UIUtils.showToast(this, "信息填写不完整");
                    break;
                }
                if (circleTitle.length() > 8) {
                    UIUtils.showToast(this, "圈子名称不能超过8字");
                    break;
                }
                // A new dialog is made for each attempt and kept in the field because every later
                // callback, down to addGroup's response, switches this same dialog to success or
                // failure.
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                mSweetAlertDialog.setTitleText("创建圈子");
                mSweetAlertDialog.show();
                // Only a FileNotFoundException, which uploadImg declares, is handled here; it
                // turns the progress dialog into an error and no group request is sent.
                try {
                    uploadImg();
                } catch (FileNotFoundException e) {
                    Logs.d(CreateGroupActivity.class.getSimpleName(), e.toString());
                    mSweetAlertDialog.setTitleText("创建失败");
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
                break;
            default:
                break;
        }
    }

    private void uploadImg() throws FileNotFoundException {
        // The salt is made before the bitmap check, so getImgUrl queries with it even when nothing
        // was uploaded.
        saltCode = getSaltCode();
        if (bitmap == null) {
            // 没有选图片：不带图片创建
            getImgUrl();
            return;
        }
        // The PNG is named after the untrimmed title inside the cache directory, so two attempts
        // with the same title use the same file path.
        String fileName = et_circle_title.getText().toString();
        File fileImg = new File(CacheUtil.getCachePath(), fileName + ".png");
        BitmapUtil.savePng(bitmap, fileImg);
        // Both listener outcomes continue to getImgUrl and the ok flag and exception are not
        // looked at, so a failed upload still leads to the URL lookup and then to addGroup.
        ImageUpload.upload(this, "https://api.circles.example/user/space/uploadImage", saltCode, fileImg, "image/png", new ImageUpload.Listener() {
            @Override
            public void onUploaded(boolean ok) {
                getImgUrl();
            }

            @Override
            public void onFailure(IOException e) {
                getImgUrl();
            }
        });
    }

    private void getImgUrl() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("saltCode", saltCode);
        // Whatever the lookup returns, addGroup runs once: on status 0 the image URL is read
        // first, while a non-zero status, any exception while parsing or reading the URL, or a
        // network error leave mUploadedGroupImgUrl unchanged.
        VolleyUtil.requestGET("https://api.circles.example/user/space/getUploadUrl", paramsMap, new CallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    ImageUrlBean imageUrlBean = VolleyUtil.formatJson(result, ImageUrlBean.class);
                    if (imageUrlBean.getStatus() == 0) {
                        // The image URL is the second element (index 1) of the msg list in the
                        // response.
                        mUploadedGroupImgUrl = imageUrlBean.getMsg().get(1);
                        addGroup();
                    } else {
                        addGroup();
                    }

                } catch (Exception e) {
                    addGroup();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                addGroup();
            }
        });
    }

    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Both branches start the same pick intent; only the request code differs, and
        // onActivityResult handles the two codes the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, SELECT_PIC);
        }
    }

    /**
     * 添加圈子
     */
    private void addGroup() {
        // Title and content are read here without trimming, although onClick checked the trimmed
        // values, so surrounding spaces are sent to the server.
        String groupContent = et_circle_xuanyan.getText().toString();
        String groupTitle = et_circle_title.getText().toString();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("title", groupTitle);
        paramsMap.put("type", 1);
        paramsMap.put("content", groupContent);
        paramsMap.put("groupImg", mUploadedGroupImgUrl);
        paramsMap.put("openid", PreferenceUtils.getIntData("openid"));
        paramsMap.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.circles.example/user/group/addGroup", paramsMap, new CallBack() {
            @Override
            public void onResponse(String result) {
                Logs.d(CreateGroupActivity.class.getSimpleName(), result);
                // A body that is not JSON or has no int status lands in the catch below and is
                // shown as a failure.
                try {
                    final JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // On status 0 the activity finishes either one second later through the posted
                    // runnable or earlier when the user taps confirm.
                    if (status == 0) {
                        mSweetAlertDialog.setTitleText("创建成功");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finish();
                            }
                        });
                        json.getInt("msg");
                    } else {
                        mSweetAlertDialog.setTitleText("创建失败");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    mSweetAlertDialog.setTitleText("创建失败");
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSweetAlertDialog.setTitleText("创建失败");
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker codes lead to the crop step; a cancelled picker (result not RESULT_OK) does
        // nothing and keeps any earlier bitmap.
        if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK) {
            Logs.showToast("SELECT_PIC_KITKAT");
            doCrop(data);
        } else if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
            Logs.showToast("SELECT_PIC");
            doCrop(data);
        } else if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            // The crop returns the bitmap inline under the data extra because doCrop asks for
            // return-data; with no extras the previous bitmap and image stay as they were.
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");
                // The background drawable is cleared so only the chosen bitmap shows.
                iv_circle_photo.setBackgroundDrawable(null);
                iv_circle_photo.setImageBitmap(bitmap);
            }
        }
    }

    private void doCrop(Intent data) {
        // data.getData() is the picked image's content Uri; it is logged and then used as the crop
        // input.
        Logs.d(CreateGroupActivity.class.getSimpleName(), data.getData().toString());
        Intent intent = new Intent();
        /* 调用系统裁剪对图片进行裁剪 */
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(data.getData(), "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        int Width = 200;
        int height = 200;
        // Passing 200 for both aspect values gives a 1:1 ratio, the same as 1 and 1, and the
        // output size is 200 by 200 pixels.
        intent.putExtra("aspectX", Width);
        intent.putExtra("aspectY", height);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", Width);
        intent.putExtra("outputY", height);
        // return-data true makes the crop activity put the small bitmap in the result extras,
        // which onActivityResult reads under data rather than from a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP);
    }

    /**
     * Appends 30 results of nextInt(9), so the result is always 30 characters long and each
     * character is a digit from 0 to 8, e.g. "503817…".
     */
    public String getSaltCode() {
        Random random = new Random();
        String result = "";
        for (int i = 0; i < 30; i++) {
            result += random.nextInt(9);
        }

        return result;
    }
}
