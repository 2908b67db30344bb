/*
 * Lets the user write an article title and body and posts them as a multipart form with OkHttp.
 * onClick checks both fields before publish runs, and publish shows a progress dialog that the
 * response callbacks turn into a success or error state on the UI thread. After a success it waits
 * one second, closes the screen and asks the live MyArticleFragment to refresh. Both the back key
 * and the left image go through a confirmation dialog before closing.
 */
package cn.calrevan.artclient.more.acticle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.more.history.HistoryPublishActivity;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PublishArticleActivity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_CROP = 100;
    public static final int SELECT_PIC = 1;
    public static final int SELECT_PIC_KITKAT = 0;
    private View left_image;
    private View tv_publish;
    private EditText et_write_title;
    private EditText et_write_article;
    private SweetAlertDialog mSweetAlertDialog;
    private String mArticlecontent;
    private String mArticleTitle;
    private View ll_history_publish;
    /**
     * Points to the current instance from onCreate; onDestroy clears it only if it still refers to
     * this instance.
     */
    public static PublishArticleActivity mPublishAct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_acticle);
        mPublishAct = this;
        et_write_title = (EditText) findViewById(R.id.et_write_title);
        et_write_article = (EditText) findViewById(R.id.et_write_article);
        left_image = findViewById(R.id.left_image);
        ll_history_publish = findViewById(R.id.ll_history_publish);

        tv_publish = findViewById(R.id.tv_publish);
        initView();

    }

    private void initView() {
        tv_publish.setOnClickListener(this);
        ll_history_publish.setOnClickListener(this);
        left_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                back();
                break;
            case R.id.tv_publish:
                mArticleTitle = et_write_title.getText().toString();
                // StringUtils.isBlank is true for null, empty and whitespace-only text, so a title
                // of only spaces is rejected.
                if (StringUtils.isBlank(mArticleTitle)) {
                    UIUtils.showToast(this, "请输入标题");
                    return;
                }
                mArticlecontent = et_write_article.getText().toString();
                if (StringUtils.isBlank(mArticlecontent)) {
                    UIUtils.showToast(this, "请输入简介");
                    return;
                }
                publish();
                break;
            case R.id.ll_history_publish:
                startActivity(new Intent(this, HistoryPublishActivity.class));
                break;
        }
    }

    private void back() {
        // Confirm dismisses the dialog and finishes the activity; cancel or a touch outside only
        // dismisses it.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPublishAct == this) {
            mPublishAct = null;
        }
    }

    private void publish() {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("发布");
        mSweetAlertDialog.show();

        // type is always sent as "1". Unlike the fragment's requests, openid is sent even when the
        // stored value is -1, as the string "-1".
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", mArticleTitle)
                .addFormDataPart("type", "1")
                .addFormDataPart("content", mArticlecontent)
                .addFormDataPart("token", PreferenceUtils.getStringData("token"))
                .addFormDataPart("openid", PreferenceUtils.getIntData("openid") + "")
                .build();
        Request request = new Request.Builder()
                .url("https://api.artshow.example/user/action/createNewArticleOne")
                .post(requestBody)
                .build();
        // A new client is built for each publish, with 300 s read and write timeouts and a 200 s
        // connect timeout.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5 * 60, TimeUnit.SECONDS)
                .writeTimeout(5 * 60, TimeUnit.SECONDS)
                .connectTimeout(200, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once on OkHttp's background thread, before switching threads,
                // and the result is passed to the UI code as final values.
                final String bodyStr = response.body().string();
                final boolean ok = response.isSuccessful();
                // OkHttp callbacks do not run on the main thread, so dialog and toast changes are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Logs.showToast("okhttp上传成功");
                            mSweetAlertDialog.setTitleText("发布成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // This Handler is created on the main thread, so the runnable runs
                            // there after 1000 ms and lets the success state show briefly before
                            // the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSweetAlertDialog.dismiss();
                                    finish();
                                    if (MyArticleFragment.fragment != null) {
                                        MyArticleFragment.fragment.onRefresh();
                                    }
                                }
                            }, 1000);
                        } else {
                            // A non-2xx status shows the server body and an error dialog; the
                            // activity stays open so the user can publish again.
                            Logs.showToast("server error : " + bodyStr);
                            mSweetAlertDialog.setTitleText("发布不成功").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logs.showToast("" + e.toString());
                        mSweetAlertDialog.setTitleText("发布不成功：error").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                });

            }
        });
    }
}
