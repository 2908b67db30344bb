/*
 * Lets the user edit an existing article. It receives the article id, title and content as intent
 * extras, fills the title and content into two text fields, and sends the edited values to the
 * server on submit. onClick checks that both fields are non-blank before calling publish().
 * publish() shows a progress dialog and issues a GET with the id, texts, token and openid. On
 * status 0 it shows success, waits one second, closes the screen and asks MyArticleFragment to
 * refresh if one exists. Both the title-bar arrow and the system Back key reopen MyArticleActivity
 * instead of only popping this screen.
 */
package cn.calrevan.artclient.more.acticle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class EditArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; MyArticleAdapter puts the article id, title and content under these names
     * when it opens this screen.
     */
    public static final String INTENT_EXTRA_ID = "id";
    public static final String INTENT_EXTRA_CONTENT = "content";
    public static final String INTENT_EXTRA_TITLE = "title";
    private Button right_button;
    private View left_image;
    private TextView tv_title;
    private EditText et_write_title;
    private EditText et_write_article;
    private String mEditedTitle;
    private String mEditedContent;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Static reference to the latest live instance. onDestroy clears it only if it still points to
     * this instance, so destroying an older instance does not wipe out a newer one.
     */
    public static EditArticleActivity mEditAct;
    private int mId;
    private String mArticlecontent;
    private String mArticleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_acticle);
        mEditAct = this;
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);
        et_write_title = (EditText) findViewById(R.id.et_write_title);
        et_write_article = (EditText) findViewById(R.id.et_write_article);
        Intent intent = getIntent();
        // -1 marks a missing id; publish() still sends it as articleId.
        mId = intent.getIntExtra(INTENT_EXTRA_ID,-1);
        mArticlecontent = intent.getStringExtra(INTENT_EXTRA_CONTENT);
        mArticleTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
        initView();

        fillData();
    }

    private void initView() {
        right_button.setText("提交");
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        tv_title.setText("修改文章");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
    }

    private void fillData() {
        // A blank or missing extra leaves its field empty instead of writing null text into it.
        if (StringUtils.isNotBlank(mArticlecontent)){
            et_write_article.setText(mArticlecontent);
        }
        if (StringUtils.isNotBlank(mArticleTitle)){
            et_write_title.setText(mArticleTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                back();
                break;
            case R.id.right_button:
                // The title is checked before the content, so when both are blank only the title
                // prompt appears. break leaves the switch without publishing.
                mEditedTitle = et_write_title.getText().toString();
                if (StringUtils.isBlank(mEditedTitle)) {
                    UIUtils.showToast(this, "请输入标题");
                    break;
                }
                mEditedContent = et_write_article.getText().toString();
                if (StringUtils.isBlank(mEditedContent)) {
                    UIUtils.showToast(this, "请输入简介");
                    break;
                }
                publish();
                break;
            default:
                break;
        }
    }

    private void back() {
        Intent intent = new Intent(this, MyArticleActivity.class);
        // Passes the stored userId so the list screen loads that user's articles; the
        // left-to-right slide makes the move read as going back.
        intent.putExtra(MyArticleActivity.USERID, PreferenceUtils.getIntData("userId"));
        startActivity(intent);
        overridePendingTransition(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditAct == this) {
            mEditAct = null;
        }
    }

    private void publish() {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("发布");
        mSweetAlertDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("articleId", mId);
        params.put("title", mEditedTitle);
        params.put("type", 1);
        params.put("content", mEditedContent);
        params.put("token", PreferenceUtils.getStringData("token"));
        // openid is read as an int preference, while token is read as a string.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.artapp.example/user/action/editArticleDo", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 0 means the edit was saved. Any other status shows the server's msg
                    // text inside the error dialog.
                    if (jsonObject.getInt("status") == 0) {
                        mSweetAlertDialog.setTitleText("发布成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // The one-second delay keeps the success state visible before the dialog
                        // is dismissed and the screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                                // The static fragment field is null when no list is alive, hence
                                // the check before refreshing.
                                if (MyArticleFragment.fragment != null){
                                    MyArticleFragment.fragment.onRefresh();
                                }
                            }
                        }, 1000);
                    } else {
                        mSweetAlertDialog.setTitleText("发布失败")
                                .setContentText(jsonObject.getString("msg"))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    mSweetAlertDialog.setTitleText("发布失败")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }
        });

    }
}
