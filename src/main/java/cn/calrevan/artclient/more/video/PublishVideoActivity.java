/*
 * Runs a two-step publish. onClick checks the title, the intro and a picked video. uploadVideo
 * then copies the video into the cache on a worker thread and posts it as multipart to
 * UPLOAD_VIDEO through OkHttp. On a status 0 answer, addVideo sends the returned URL with the
 * title, intro, token and openid to ADD_VIDEO through Volley. mVideoUri, mVideoTitle and
 * mVideoIntro carry the choice between the steps, and one SweetAlertDialog is reused for progress,
 * error and success. addVideo must follow a successful upload, since it needs the URL from that
 * answer.
 */
package cn.calrevan.artclient.more.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.UrlConstants;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.more.history.HistoryPublishActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sl.lib_base.utils.CacheUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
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

/**
 * Publishes a video: the user picks one and gives a title and an intro; the video is uploaded
 * (UPLOAD_VIDEO), then added under the user's name (ADD_VIDEO), and waits for its audit in the
 * history's video tab.
 */
public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the video picker; onActivityResult accepts a result only when its code
     * matches.
     */
    public static final int SELECT_VIDEO = 1;

    private EditText et_write_title;
    private EditText et_write_article;
    private ImageView iv_photo;
    private ImageView iv_select_img;
    /**
     * Preview container: it is shown with iv_photo after a pick while iv_select_img is hidden, and
     * the reverse happens after delete.
     */
    private View rl_aaaa;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Null until a pick succeeds, and null again after delete. Publish refuses while it is null,
     * and the worker thread in uploadVideo reads it.
     */
    private Uri mVideoUri;
    /**
     * Title and intro are copied from the edit texts at publish time, so addVideo sends them as
     * they were then, even if the fields are edited during the upload.
     */
    private String mVideoTitle;
    private String mVideoIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo-publish layout is reused: the title text is replaced and the year row is
        // hidden.
        setContentView(R.layout.activity_publish_photo);
        ((TextView) findViewById(R.id.tv_title)).setText("发布视频");
        findViewById(R.id.ll_year).setVisibility(View.GONE);
        et_write_title = (EditText) findViewById(R.id.et_write_title);
        et_write_article = (EditText) findViewById(R.id.et_write_article);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_select_img = (ImageView) findViewById(R.id.iv_select_img);
        rl_aaaa = findViewById(R.id.rl_aaaa);
        iv_select_img.setOnClickListener(this);
        findViewById(R.id.iv_delete_img).setOnClickListener(this);
        findViewById(R.id.left_image).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        findViewById(R.id.ll_history_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                back();
                break;
            case R.id.tv_publish:
                // Checks run in the order title, intro, video; the first failure shows a toast and
                // returns, so nothing uploads. A title of only spaces counts as blank.
                mVideoTitle = et_write_title.getText().toString();
                if (StringUtils.isBlank(mVideoTitle)) {
                    UIUtils.showToast(this, "请输入标题");
                    return;
                }
                mVideoIntro = et_write_article.getText().toString();
                if (StringUtils.isBlank(mVideoIntro)) {
                    UIUtils.showToast(this, "请输入简介");
                    return;
                }
                if (mVideoUri == null) {
                    UIUtils.showToast(this, "请选择一个视频");
                    return;
                }
                uploadVideo();
                break;
            case R.id.ll_history_publish:
                startActivity(new Intent(this, HistoryPublishActivity.class));
                break;
            case R.id.iv_delete_img:
                // Clearing the Uri makes the next publish tap fail its video check until a new
                // pick; Glide.clear drops the preview.
                mVideoUri = null;
                Glide.clear(iv_photo);
                rl_aaaa.setVisibility(View.GONE);
                iv_select_img.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_select_img:
                // Opens a picker over the external video store; the chosen item comes back to
                // onActivityResult under SELECT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, SELECT_VIDEO);
                break;
        }
    }

    private void back() {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // Confirm dismisses the dialog and finishes the screen; cancel or a tap outside only
        // closes the dialog, so the screen stays.
        mSweetAlertDialog.setCanceledOnTouchOutside(true);
        mSweetAlertDialog.setConfirmText("确认");
        mSweetAlertDialog.setTitleText("退出发布？").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the title bar's back image instead of
        // closing at once.
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick with a data Uri replaces the choice; a cancelled picker keeps any
        // earlier video and preview.
        if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mVideoUri = data.getData();
            Glide.with(this).load(mVideoUri).into(iv_photo);
            rl_aaaa.setVisibility(View.VISIBLE);
            iv_select_img.setVisibility(View.GONE);
        }
    }

    /** Copies the picked video to the cache and uploads it; the answer's msg is its URL. */
    private void uploadVideo() {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("上传视频");
        mSweetAlertDialog.show();
        // Copy target in the cache, named by the current milliseconds (1234.mp4 for a time of 1234
        // ms). The .mp4 name and the video/mp4 part type are used whatever format was picked.
        final File file = new File(CacheUtil.getCachePath(), System.currentTimeMillis() + ".mp4");
        // Reading the content Uri and writing the file block, so the copy runs on a new thread.
        // Every dialog change from that thread goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both streams close on every exit. If the resolver returns a null stream, in.read
                // throws a NullPointerException, which the RuntimeException branch catches.
                try (InputStream in = getContentResolver().openInputStream(mVideoUri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Reads 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException | RuntimeException e) {
                    Logs.e(PublishVideoActivity.class.getSimpleName(), e.toString());
                    // A failed copy leaves a partial file, so it is deleted before the error is
                    // shown, and the method returns without uploading.
                    file.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSweetAlertDialog.setTitleText("发布不成功").setContentText("读取视频不成功").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                    return;
                }
                // One form part named video carries the cached file under its generated name.
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("video", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                        .build();
                Request request = new Request.Builder().url(UrlConstants.UPLOAD_VIDEO).post(body).build();
                // Long timeouts (200 s connect, 300 s read and write) leave room for big files on
                // slow links; a new client is built for each upload.
                OkHttpClient client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS)
                        .writeTimeout(300, TimeUnit.SECONDS)
                        .connectTimeout(200, TimeUnit.SECONDS)
                        .build();
                // enqueue runs the call on OkHttp's own threads, so both callbacks run off the
                // main thread and hand UI work to runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The cached copy is deleted as soon as an answer or a failure arrives, so
                        // it does not stay in the cache after the upload ends.
                        file.delete();
                        // The body is read here, off the main thread, since string() reads from
                        // the network; only the text is passed to the UI runnable.
                        final String bodyStr = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    // Only status 0 continues to addVideo, with msg as the video
                                    // URL, and return skips the error below. Any other status, or
                                    // JSON missing status or msg, falls through to the upload
                                    // error.
                                    if (jsonObject.getInt("status") == 0) {
                                        addVideo(jsonObject.getString("msg"));
                                        return;
                                    }
                                } catch (Exception e) {
                                    Logs.e(PublishVideoActivity.class.getSimpleName(), e.toString());
                                }
                                mSweetAlertDialog.setTitleText("发布不成功").setContentText("上传视频错误").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        file.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure shows the exception text as the dialog
                                // content.
                                mSweetAlertDialog.setTitleText("发布不成功:error").setContentText(e.toString()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the main thread from the upload callback. The progress dialog stays open, and only
     * its title changes for this second request.
     */
    private void addVideo(String videoUrl) {
        mSweetAlertDialog.setTitleText("发布");
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", mVideoTitle);
        params.put("content", mVideoIntro);
        params.put("videoUrl", videoUrl);
        // Credentials come from preferences: token as a string and openid as an int.
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("openid", PreferenceUtils.getIntData("openid"));
        // Volley delivers these callbacks on the main thread, so the dialog is changed directly
        // here.
        VolleyUtil.requestGET(UrlConstants.ADD_VIDEO, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 0) {
                        mSweetAlertDialog.setTitleText("发布成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // Created on the main thread, this Handler posts to it; after 1000 ms the
                        // dialog closes and the screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000L);
                    } else {
                        // A non-zero status shows the server's msg text as the reason.
                        mSweetAlertDialog.setTitleText("发布不成功").setContentText(jsonObject.getString("msg")).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    // An unparsable answer, or one without status or msg, gets a generic failure
                    // title.
                    mSweetAlertDialog.setTitleText("发布不成功").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base CallBack logs the error before the dialog turns to an error.
                super.onErrorResponse(error);
                mSweetAlertDialog.setTitleText("发布不成功:error").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }
}
