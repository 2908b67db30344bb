/*
 * Lets the user apply to become an artist. On creation it fetches two label lists, skills and
 * certify types, over GET. These lists fill the action-sheet pickers for category and
 * qualification, and a pick stores the label as the TextView's text and the item id as its tag,
 * which artistCertify reads back. Choosing an image opens the system picker, uploads the file
 * under a newly generated saltCode, then sends that same saltCode to fetch the stored image URL
 * into mUploadedImgUrl. Submitting needs a name, both tags, and either that URL or mRenGongShenHe
 * set; a progress dialog then turns into a success or error state.
 */
package cn.calrevan.artclient.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.me.setting.LabelBean;
import cn.calrevan.artclient.message.group.ImageUrlBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.net.ImageUpload;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 升级为艺术家
 */
public class UpToArtistActivity extends Activity implements View.OnClickListener{
    public static final int RESULT_CROP = 100;
    public static final int SELECT_PIC = 1;
    /**
     * Request code used by showImageSelector and checked again in onActivityResult to recognise
     * the picker's result.
     */
    public static final int SELECT_PIC_KITKAT = 0;
    private static final int SETTING_ACTIVITY_RESALT = 888;
    /**
     * Selectors passed to doLabelResponse to choose which of the two label lists a response
     * replaces.
     */
    private static final int SKILL = 1;
    private static final int CERTIFY_TYPE = 2;
    private TextView tv_title,tv_file_total,tv_progress;
    private View left_image,ll_category;
    private TextView tv_skill;
    private View ll_upload_file;
    private TextView tv_type;
    private Button right_button;
    private EditText et_username;
    /**
     * Both lists start empty rather than null, so getLabelArray and the pickers iterate an empty
     * list until doLabelResponse stores a server list.
     */
    private List<LabelBean.MsgBean> mSkillMsgbeans = new ArrayList<>();
    private List<LabelBean.MsgBean> mCertifyTypeMsgbeans = new ArrayList<>();
    private View iv_upload_file;
    private boolean isUploadFileSuccess;
    /**
     * Assigned in uploadFile before the upload starts and read by getImgUrl, so the URL lookup
     * uses the code the file went up under; each new upload replaces it.
     */
    private String saltCode;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Stays null until getImgUrl gets status 0; artistCertify sends it as "content", so under
     * mRenGongShenHe it may go out as null.
     */
    private String mUploadedImgUrl;
    /**
     * This flag is set when the last certify type (manual review) is chosen, and it lets
     * artistCertify proceed without an uploaded image URL.
     */
    private boolean mRenGongShenHe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_to_artist);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_skill = (TextView) findViewById(R.id.tv_upgrade_category);
        tv_type = (TextView) findViewById(R.id.tv_upgrade_zizhi);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_file_total = (TextView) findViewById(R.id.tv_file_total);
        right_button = (Button) findViewById(R.id.right_button);
        ll_category = findViewById(R.id.ll_category);
        left_image = findViewById(R.id.left_image);
        iv_upload_file = findViewById(R.id.iv_upload_file);
        ll_upload_file = findViewById(R.id.ll_upload_file);
        et_username = (EditText) findViewById(R.id.et_username);
        // initView uses the fields found above, so it has to run after every findViewById.
        initView();
        fillData();
    }

    private void initView() {
        tv_title.setText("升级为艺术家");
        right_button.setText("立即升级");
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        ll_category.setOnClickListener(this);

        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);

        iv_upload_file.setOnClickListener(this);
        ll_upload_file.setOnClickListener(this);

    }

    private void fillData() {
        // The two requests are independent; whichever answers first only writes its own list.
        getSkillLabel();
        getCertifyTypeLabel();

    }

    private void getSkillLabel() {
        VolleyUtil.requestGET("https://server.artapp.example/user/label/getSkill", new CallBack() {

            @Override
            public void onResponse(String response) {
                doLabelResponse(response,SKILL);
            }
        });
    }

    private void getCertifyTypeLabel() {
        VolleyUtil.requestGET("https://server.artapp.example/user/label/getArtistCertify", new CallBack() {

            @Override
            public void onResponse(String response) {
                doLabelResponse(response, CERTIFY_TYPE);
            }
        });
    }

    /**
     * A null or empty msg list leaves the stored list as it was, which is empty until a non-empty
     * response arrives. A parse failure is only shown as a toast.
     */
    private void doLabelResponse(String response, int type) {
        try {
            // A malformed response makes formatJson throw FormatJsonException, handled below, and
            // neither stored list changes.
            LabelBean labelBean = VolleyUtil.formatJson(response, LabelBean.class);
            List<LabelBean.MsgBean> msgBeans = labelBean.getMsg();
            if (msgBeans!=null && msgBeans.size() >0) {
                switch (type) {
                    case SKILL:
                        mSkillMsgbeans = msgBeans;
                        break;
                    case CERTIFY_TYPE:
                        mCertifyTypeMsgbeans = msgBeans;
                        break;
                }
            }
        } catch (FormatJsonException fje) {
            Logs.showToast(fje.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                //立即升级
                artistCertify();
                break;
            case R.id.ll_category:
                //选择类别
                ActionSheetDialog builder = new ActionSheetDialog(this).builder();
                OnItemListener listen = new OnItemListener();
                List<String> strongs = getLabelArray(mSkillMsgbeans);
                // The listener keeps the same list object the labels were drawn from, so its
                // 1-based index still maps to the right MsgBean even if doLabelResponse later
                // replaces mSkillMsgbeans.
                listen.setData(mSkillMsgbeans, tv_skill);
                builder.clear();
                for (String str : strongs) {
                    builder.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen);
                }
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.ll_upload_file:
                //上传相关证明文件类型
                ActionSheetDialog builder1 = new ActionSheetDialog(this).builder();
                OnItemListener listen2 = new OnItemListener();
                List<String> strongs2 = getLabelArray(mCertifyTypeMsgbeans);
                // Passing tv_type is what lets OnItemListener recognise the certify picker and
                // update mRenGongShenHe.
                listen2.setData(mCertifyTypeMsgbeans, tv_type);
                builder1.clear();
                for (String str : strongs2) {
                    builder1.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen2);
                }
                builder1.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.iv_upload_file:
                showImageSelector();
                break;
        }
    }

    /**
     * 升级为艺术家
     */
    private void artistCertify() {
        String username = et_username.getText().toString();
        // Checks run in order name, skill, certify type, image, and the first one that fails shows
        // its toast and stops the submit.
        if (StringUtils.isBlank(username)) {
            UIUtils.showToast(UpToArtistActivity.this,"姓名不能为空");
            return;
        }
        Object o_skill = tv_skill.getTag();
        if (o_skill == null) {
            UIUtils.showToast(UpToArtistActivity.this,"请选择艺术门类");
            return;
        }
        // The tag is the MsgBean id that OnItemListener stored; this cast unboxes it and needs it
        // to be an Integer.
        int skill = (int) o_skill;
        
        Object o_type = tv_type.getTag();
        if (o_type == null) {
            UIUtils.showToast(UpToArtistActivity.this,"请选择资质证明");
            return;
        }
        int type = (int) o_type;
        // For example, a type other than the last with no finished upload stops here, while the
        // last type passes even with mUploadedImgUrl still null.
        if(!mRenGongShenHe && StringUtils.isBlank(mUploadedImgUrl)) {
            UIUtils.showToast(UpToArtistActivity.this,"请上传相应文件");
            return;
        }
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        .setTitleText("升级艺术家");
        mSweetAlertDialog.show();

        // The map holds the skill and type ids taken from the tags, the typed name, the uploaded
        // URL and the stored openid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("skill", skill);
        params.put("username", username);
        params.put("content", mUploadedImgUrl);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://server.artapp.example/user/show/artistCertify", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 0 means the upgrade went through; any other status shows the server's
                    // "msg" text inside the same dialog.
                    if (jsonObject.getInt("status") ==0) {
                        mSweetAlertDialog.setTitleText("升级成功")
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The 1000 ms delay keeps the success state visible before the dialog is
                        // dismissed and the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000);

                    } else {
                        mSweetAlertDialog.setTitleText("升级失败")
                                            .setContentText(jsonObject.getString("msg"));
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                } catch (Exception e) {
                    Logs.showToast(e.toString());
                    mSweetAlertDialog.setTitleText("升级失败");
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }
        });
    }

    private void showImageSelector() {
        Intent intent = new Intent();
        // Below KitKat the picker uses ACTION_GET_CONTENT, and from KitKat on it uses
        // ACTION_OPEN_DOCUMENT, both limited to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, SELECT_PIC_KITKAT);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent skips everything, and the result is acted on only for the picker's request
        // code with RESULT_OK.
        if(data!=null){
            Uri uri= data.getData();
            if(requestCode==SELECT_PIC_KITKAT&&resultCode==RESULT_OK){
                // Turns the content Uri into a file path so uploadFile can build a File from it.
                String image = SelectImgFileUtils.getUriPath(this, uri);
                try {
                    uploadFile(image);
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
            }
        }
    }

    private void uploadFile(String image) throws FileNotFoundException {
        File file = new File(image);
        // 上传，然后取图片路径
        saltCode = getSaltCode();
        ImageUpload.upload(this, "https://server.artapp.example/user/space/uploadImage", saltCode, file, "image/*", new ImageUpload.Listener() {
            @Override
            public void onUploaded(boolean ok) {
                // The URL lookup only starts from this callback, after the upload reports back; a
                // failure only shows a toast.
                getImgUrl();
            }

            @Override
            public void onFailure(IOException e) {
                Logs.showToast(e.toString());
            }
        });
    }

    private void getImgUrl() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("saltCode", saltCode);
        VolleyUtil.requestGET("https://server.artapp.example/user/space/getUploadUrl", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ImageUrlBean imageUrlBean = VolleyUtil.formatJson(response, ImageUrlBean.class);
                    if (imageUrlBean.getStatus() ==0) {
                        // Takes the entry at index 1 of msg; any exception, including a list with
                        // fewer than two entries, is swallowed and mUploadedImgUrl keeps its old
                        // value.
                        mUploadedImgUrl = imageUrlBean.getMsg().get(1);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                super.onErrorResponse(error);


            }
        });
    }

    /**
     * 获得30位随机数
     * @return
     */
    public String getSaltCode() {
        // Appends 30 digits, each from nextInt(9) and so between 0 and 8, which always gives a
        // 30-character string.
        String saltCode = "";
        for(int i = 0;i < 30;i++) {
            saltCode += new Random().nextInt(9);
        }
        return saltCode;
    }
    /**
     * Keeps the order of msgbeans, so a sheet item's 1-based position n matches msgbeans.get(n -
     * 1).
     */
    private List<String> getLabelArray(List<LabelBean.MsgBean> msgbeans) {
        List<String> labels = new ArrayList<>();
        for (LabelBean.MsgBean msgBean : msgbeans) {
            labels.add(msgBean.getLabel());
        }
        return labels;
    }
    /**
     * Shared by both pickers; setData must run before the sheet is shown so that msg and tv match
     * the labels the sheet lists.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener{
        private List<LabelBean.MsgBean> msg;
        private TextView tv;

        public void setData(List<LabelBean.MsgBean> msgBeans, TextView tv) {
            this.msg = msgBeans;
            this.tv = tv;
        }

        @Override
        public void onClick(int which) {
            //返回的which是从1开始的
            if (tv!= null) {
                // For example, which 1 picks msg.get(0), whose label becomes the text and whose id
                // becomes the tag read by artistCertify.
                tv.setText(msg.get(which -1).getLabel());
                tv.setTag(msg.get(which - 1).getId());
                // Only the last certify type sets mRenGongShenHe, and picking another type clears it.
                if (tv == tv_type) {
                    // With three certify types, which 3 sets the flag true and which 1 or 2 sets
                    // it false.
                    mRenGongShenHe = which == msg.size();
                    if (mRenGongShenHe) {
                        Logs.showToast("人工审核");
                    }
                }

            }
        }
    }


}
