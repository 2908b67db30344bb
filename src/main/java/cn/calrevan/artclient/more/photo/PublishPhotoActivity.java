/*
 * Lets the user pick a photo from the camera or the gallery, enter a title, an introduction and a
 * creation year, and publish the photo in three chained network steps. On publish, the bitmap is
 * saved as a PNG in the cache folder and posted with OkHttp as a multipart form, tagged with a
 * random salt code. On success, a Volley GET uses the same salt code to fetch the uploaded image
 * URL, and publish() then sends the photo record with that URL. One SweetAlertDialog is created as
 * a progress dialog in uploadImg() and then retitled at each step, so the steps must run in that
 * order.
 */
package cn.calrevan.artclient.more.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.message.group.ImageUrlBean;
import cn.calrevan.artclient.more.history.HistoryPublishActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.calrevan.artclient.ui.wheelview.YearDialog;
import cn.sl.lib_base.utils.BitmapUtil;
import cn.sl.lib_base.utils.CacheUtil;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class PublishPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
     * still points at this instance.
     */
    public static PublishPhotoActivity mPublishAct;

    // 创建一个以当前时间为名称的文件
    private File mPaiZhaoPhotoFile;
    /**
     * Request codes for onActivityResult; SELECT_PIC is sent by the gallery picker, and
     * RESULT_CROP is handled by reading a "data" bitmap extra.
     */
    public static final int SELECT_PIC_KITKAT = 0;
    public static final int RESULT_CROP = 100;
    public static final int SELECT_PIC = 1;

    private EditText et_write_title;
    private EditText et_write_article;
    private ImageView iv_photo;
    /**
     * The picked image; publishing is refused while it is null, and it is only set once Glide or
     * the crop result delivers a bitmap.
     */
    private Bitmap bitmap;
    /**
     * Reused across steps: back() creates a warning dialog, and uploadImg() replaces it with the
     * progress dialog that the later callbacks retitle.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Generated once per upload and sent again to getUploadUrl, so the server can match the URL
     * lookup to the uploaded file.
     */
    private String saltCode;
    private String mPhotoName;
    private String mPhotoIntro;
    /**
     * Filled by getImgUrl() from the server response before publish() reads it as photoUrl.
     */
    private String mUploadedImgUrl;
    private TextView tv_year;
    /**
     * Container shown when a photo is present and hidden, with the select button shown again, when
     * the photo is deleted.
     */
    private View rl_aaaa;
    private ImageView iv_select_img;
    private ImageView iv_delete_img;
    private View left_image;
    private View tv_publish;
    private View ll_history_publish;
    private View ll_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo);
        mPublishAct = this;

        ll_history_publish = findViewById( R.id.ll_history_publish );
        // 发布
        tv_publish = findViewById( R.id.tv_publish );

        ll_year = findViewById( R.id.ll_year );

        et_write_title = (EditText) findViewById( R.id.et_write_title );
        et_write_article = (EditText) findViewById( R.id.et_write_article );

        iv_photo = (ImageView) findViewById( R.id.iv_photo );
        iv_select_img = (ImageView) this.findViewById( R.id.iv_select_img );

        iv_delete_img = (ImageView) this.findViewById( R.id.iv_delete_img );
        tv_year = (TextView) this.findViewById( R.id.tv_year );
        rl_aaaa = this.findViewById( R.id.rl_aaaa );

        iv_select_img.setOnClickListener( this );
        left_image = this.findViewById( R.id.left_image );
        iv_photo.setOnClickListener( this );

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance that is destroyed late from clearing the
        // reference to a newer instance.
        if (mPublishAct == this) {
            mPublishAct = null;
        }
    }

    private void initView() {
        tv_publish.setOnClickListener( this );
        ll_history_publish.setOnClickListener( this );
        iv_delete_img.setOnClickListener( this );
        left_image.setOnClickListener( this );
        ll_year.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_year:
                // 设置年份
                YearDialog dialog = new YearDialog( this, tv_year );
                // YearDialog is given tv_year; the publish check later reads the chosen year from
                // that view's text.
                dialog.getDataPick().setCancelable( true ).setCanceledOnTouchOutside( true ).show();
                break;
            case R.id.left_image:
                back();
                break;
            case R.id.tv_publish:
                // Validation runs in a fixed order and stops at the first failure with its own
                // toast: title, introduction, image, then year; blank means empty or whitespace
                // only.
                mPhotoName = et_write_title.getText().toString();
                if (StringUtils.isBlank( mPhotoName )) {
                    UIUtils.showToast( this, "请输入标题" );
                    return;
                }
                mPhotoIntro = et_write_article.getText().toString();
                if (StringUtils.isBlank( mPhotoIntro )) {
                    UIUtils.showToast( this, "请输入简介" );
                    return;
                }

                if (bitmap == null) {
                    UIUtils.showToast( this, "请选择一张图片" );
                    return;
                }
                if (StringUtils.isBlank( tv_year.getText().toString() )) {
                    UIUtils.showToast( this, "请选择创作年份" );
                    return;
                }

                // Only starts the chain; the upload runs asynchronously, so the result arrives
                // later through the callbacks, not here.
                try {
                    uploadImg();
                } catch (FileNotFoundException e) {
                    Logs.showToast( e.toString() );
                }
                break;
            // 历史发布图片
            case R.id.ll_history_publish:
                startActivity( new Intent( this, HistoryPublishActivity.class ) );
                break;
            // 删除照片
            case R.id.iv_delete_img:
                // Clearing bitmap makes the publish check fail again until a new image is chosen.
                bitmap = null;
                iv_photo.setImageBitmap( null );
                rl_aaaa.setVisibility( View.GONE );
                iv_select_img.setVisibility( View.VISIBLE );
                break;
            case R.id.iv_select_img:
                showSelector();
                break;
        }
    }

    private void back() {
        // Confirm dismisses and finishes the activity; cancel only dismisses, so unsent input is
        // kept.
        mSweetAlertDialog = new SweetAlertDialog( this, SweetAlertDialog.WARNING_TYPE );
        mSweetAlertDialog.setCanceledOnTouchOutside( true );
        mSweetAlertDialog.setConfirmText( "确认" );
        mSweetAlertDialog.setTitleText( "退出发布？" ).setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        } ).setCancelClickListener( new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        } ).show();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void publish() {
        // Reuses the progress dialog that uploadImg() opened, so it must only run after
        // uploadImg() has replaced mSweetAlertDialog.
        mSweetAlertDialog.setConfirmText( "发布" );
        HashMap<String, Object> params = new HashMap<>();
        params.put( "name", mPhotoName );
        params.put( "commonType", 1 );
        params.put( "styleType", 1 );
        // Strips the year suffix character from the dialog's text, for example "2019年" becomes
        // "2019".
        String year = tv_year.getText().toString().replace( "年", "" );
        params.put( "yearCt", year );
        params.put( "photoUrl", mUploadedImgUrl );
        params.put( "intro", mPhotoIntro );
        //对应人的token
        params.put( "token", PreferenceUtils.getStringData( "token" ) );
        // Token is read as a string and openid as an int from preferences, and both are sent as
        // query parameters with the record.
        params.put( "openid", PreferenceUtils.getIntData( "openid" ) );

        // The server reports success as status 0; any other status shows the server's msg, and a
        // parse failure or a network error also ends in the error state.
        VolleyUtil.requestGET( "https://api.photo-publish.example/user/action/userAddPhoto", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    if (jsonObject.getInt( "status" ) == 0) {
                        mSweetAlertDialog.setTitleText( "发布成功" ).changeAlertType( SweetAlertDialog.SUCCESS_TYPE );
                        // 发布成功后刷新界面
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                                // Waiting one second lets the success state stay visible before
                                // the activity closes; the photo list fragment is refreshed only
                                // if it exists at that moment.
                                if (MyPhotoFragment.fragment != null) {
                                    MyPhotoFragment.fragment.onRefresh();
                                }
                            }
                        },1000L );
                    } else {
                        mSweetAlertDialog.setTitleText( "发布不成功" ).setContentText( jsonObject.getString( "msg" ) ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                    }
                } catch (Exception e) {
                    // Any exception from parsing or a missing field falls back to a generic
                    // failure title with no server message.
                    mSweetAlertDialog.setTitleText( "发布不成功" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse( error );
                mSweetAlertDialog.setTitleText( "发布不成功:error" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
            }
        } );
    }

    private void uploadImg() throws FileNotFoundException {
        // Starts the progress dialog that every later step updates, whether it ends in success or
        // in failure.
        mSweetAlertDialog = new SweetAlertDialog( this, SweetAlertDialog.PROGRESS_TYPE )
                .setTitleText( "上传图片" );
        mSweetAlertDialog.show();
        //先保存到本地,然后上传
        String photoname = "" + System.currentTimeMillis() + new Random().nextInt();
        Logs.d( "photoname", photoname);
        File file = new File( CacheUtil.getCachePath(), photoname + ".png" );
        // The bitmap is written to disk first because the multipart body is built from a File, not
        // from memory.
        BitmapUtil.savePng( bitmap, file );
        //获得图片的类型
        MediaType MEDIA_TYPE_PNG = MediaType.parse( "image/png" );
        //创建请求的requestbody
        RequestBody fileBody = RequestBody.create( MEDIA_TYPE_PNG, file );
        // The salt is stored in the field as well as sent here, since getImgUrl() must send the
        // same value later.
        saltCode = getSaltCode();
        // A multipart form with the salt as a text field and the PNG under the field name "image",
        // with the cache file's name.
        MultipartBody mMultipartBody = new MultipartBody.Builder()
                .setType( MultipartBody.FORM )
                .addFormDataPart( "saltCode", saltCode )
                .addFormDataPart( "image", file.getName(), fileBody )
                .build();
        //创建请求
        Request mRequest = new Request.Builder()
                .url( "https://api.photo-publish.example/user/space/uploadImage" )
                .post( mMultipartBody )
                .build();
        //创建okhttpclient
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout( 300, TimeUnit.SECONDS )
                .writeTimeout( 300, TimeUnit.SECONDS)
                .connectTimeout( 200, TimeUnit.SECONDS )
                .build();
        // Long timeouts, 300 seconds for read and write and 200 for connect, allow large images on
        // slow links; enqueue runs the call off the main thread.
        Call call = mOkHttpClient.newCall( mRequest );
        call.enqueue( new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // OkHttp calls onResponse on a background thread, so the body is read here, where
                // it may be read only once, before moving to the UI thread.
                final String bodyStr = response.body().string();
                final boolean ok = response.isSuccessful();
                // Dialog and toast updates must happen on the main thread, so the result is handed
                // over with runOnUiThread.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Logs.showToast( "okhttp上传成功" );
                            // Only an HTTP 2xx response moves on to the URL lookup; any other code
                            // shows the body and ends the chain.
                            getImgUrl();
                        } else {
                            Logs.showToast( "server error : " + bodyStr );
                            mSweetAlertDialog.setTitleText( "发布不成功" ).setContentText( "上传图片错误" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                        }
                    }
                } );
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures such as a timeout or an unreachable host end the chain with the
                // same upload error as a non-2xx response.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        Logs.showToast( e.toString() );
                        mSweetAlertDialog.setTitleText( "发布不成功" ).setContentText( "上传图片错误" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                    }
                } );
            }
        } );
    }

    private void getImgUrl() {
        HashMap<String, Object> params = new HashMap<>();
        params.put( "saltCode", saltCode );
        // Looks up the stored file by the salt code sent with the upload, not by file name.
        VolleyUtil.requestGET( "https://api.photo-publish.example/user/space/getUploadUrl", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ImageUrlBean imageUrlBean = VolleyUtil.formatJson( response, ImageUrlBean.class );
                    if (imageUrlBean.getStatus() == 0) {
                        // The URL is taken from index 1 of the msg list; a shorter list throws and
                        // lands in the catch, which shows the upload error.
                        mUploadedImgUrl = imageUrlBean.getMsg().get( 1 );
                        publish();
                    } else {
                        mSweetAlertDialog.setTitleText( "发布不成功" ).setContentText( "上传图片错误" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                    }
                } catch (Exception e) {
                    mSweetAlertDialog.setTitleText( "发布不成功" ).setContentText( "上传图片错误" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse( error );
                mSweetAlertDialog.setTitleText( "发布不成功:error" ).setContentText( "获取图片路径不成功" ).changeAlertType( SweetAlertDialog.ERROR_TYPE );
            }
        } );
    }


    /**
     * Builds a 30-character string of decimal digits, each from SecureRandom.nextInt(10), so
     * leading zeros are kept, for example "0071..." stays 30 characters.
     */
    public String getSaltCode() {
        // 30 位随机数字，用于关联上传的图片
        SecureRandom random = new SecureRandom();
        String saltCode = "";
        for (int i = 0; i < 30; i++) {
            saltCode = saltCode + random.nextInt( 10 );
        }
        return saltCode;
    }

    /**
     * Request code for the camera capture started from OnItemListener.
     */
    public static final int PAI_PHOTO = 122;

    private void showImageSelector() {
        // ACTION_PICK on the external images collection, limited to image MIME types; the result
        // returns with SELECT_PIC.
        Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*" );
        startActivityForResult( intent, SELECT_PIC );
    }

    private void showSelector() {
        // 弹出对话框，让用户选择照片来源
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog( this ).builder();

        OnItemListener listener = new OnItemListener();
        List<String> list = new ArrayList<>();
        list.add( "拍照" );
        list.add( "选择本地照片" );
        // The two items share one listener, which tells them apart by the position number it
        // receives.
        actionSheetDialog.clear();
        actionSheetDialog.addSheetItem( "拍照", ActionSheetDialog.SheetItemColor.Blue,
                listener );
        actionSheetDialog.addSheetItem( "选择本地照片", ActionSheetDialog.SheetItemColor.Blue,
                listener );
        // Back does not close the sheet, but a touch outside it does.
        actionSheetDialog.setCancelable( false ).setCanceledOnTouchOutside( true ).show();
    }

    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        @Override
        public void onClick(int position) {
            // Position 1 starts a camera capture; any other position opens the gallery picker.
            if (position == 1) {
                // The capture is written to external cache storage, so it is refused with a toast
                // when that storage is not mounted.
                if ((Environment.getExternalStorageState()).equals( Environment.MEDIA_MOUNTED )) {
                    Intent intent = new Intent( "android.media.action.IMAGE_CAPTURE" );
                    // Same naming scheme as the upload file; the File is kept in a field because
                    // the camera result intent does not return the path.
                    String photoname = "" + System.currentTimeMillis() + new Random().nextInt();
                    mPaiZhaoPhotoFile = new File( CacheUtil.getCachePath(), photoname + ".png" );
                    // EXTRA_OUTPUT makes the camera write the full image to this file.
                    intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( mPaiZhaoPhotoFile ) );
                    startActivityForResult( intent, PAI_PHOTO );
                } else {
                    Toast.makeText( PublishPhotoActivity.this, "SD卡不可用", Toast.LENGTH_SHORT ).show();
                }
            } else {
                showImageSelector();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Each branch needs RESULT_OK, so a cancelled picker, crop or camera leaves the current
        // image unchanged.
        if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
            Logs.showToast( "SELECT_PIC" );
            doData( data );
        } else if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            Logs.showToast( "裁剪完成" );
            // A crop result carries a bitmap in the "data" extra; when extras are null nothing
            // changes.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable( "data" );
                bitmap = photo;
                iv_photo.setBackgroundDrawable( new BitmapDrawable( photo ) );
                rl_aaaa.setVisibility( View.VISIBLE );
                iv_select_img.setVisibility( View.GONE );
            }
        } else if (requestCode == PAI_PHOTO && resultCode == RESULT_OK) {
            Logs.showToast( "拍照完成" );
            // The field can be null here if the activity was recreated while the camera was open,
            // since it is not saved anywhere.
            if (mPaiZhaoPhotoFile != null) {
                String path = mPaiZhaoPhotoFile.getPath();
                preparePhotoData(path);
            } else {
                UIUtils.showToast( this, "读取图片不成功" );
            }
        }
    }

    private void doData(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            // The projection order fixes the column indexes read below: 0 id, 1 file path, 2 size,
            // 3 display name.
            Cursor cursor = getContentResolver().query( uri, new String[]{ MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null );
            if (cursor != null) {
                // Only the first row is read; the cursor is closed right after the four values are
                // copied, and only the path is used.
                cursor.moveToFirst();
                String v_number = cursor.getString( 0 );
                String v_path = cursor.getString( 1 );
                String v_size = cursor.getString( 2 );
                String v_name = cursor.getString( 3 );
                cursor.close();

                Logs.e( "-----", "number=" + v_number );
                Logs.e( "-----", "v_path=" + v_path );
                Logs.e( "-----", "v_size=" + v_size );
                Logs.e( "-----", "v_name=" + v_name );
                preparePhotoData(v_path);
            } else {
                // Without a cursor, the URI's own path is used as the file path instead.
                Uri selectedPhoto = data.getData();
                String v_path = selectedPhoto.getPath();
                preparePhotoData(v_path);
            }
        }
    }

    private void preparePhotoData(String v_path) {
        Logs.i( PublishPhotoActivity.class.getSimpleName(), v_path );
        // Glide decodes the image asynchronously, scaled to 200 by 200, so bitmap stays at its old
        // value until onResourceReady runs.
        Glide.with(this).load(v_path).asBitmap().override(200,200).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Setting the field here is what lets the publish check pass, and the photo
                // container replaces the select button.
                bitmap = resource;
                iv_photo.setImageBitmap(bitmap);
                rl_aaaa.setVisibility( View.VISIBLE );
                iv_select_img.setVisibility( View.GONE );
            }
        });
    }
}
