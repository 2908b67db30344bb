/*
 * Shows and edits the signed-in user's basic profile. On create it runs four label-list GET
 * requests one after another (identity, skill, region, college) and then the profile request, so
 * that the label ids in the profile can be turned into names using the cached lists. Text fields
 * are edited inline by swapping a TextView for an EditText. Action sheets, a date dialog and a
 * separate text editor write straight into the TextViews. Every edit path sets the shared
 * isChanged flag, which gates the save button and the back-press prompt, and saving reads all
 * values back from the TextViews.
 */
package cn.calrevan.artclient.me.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.calrevan.artclient.ui.wheelview.DateDialog;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息设置页
 */

public class BaseInfoActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Display views hold the current value of each field. saveInfo reads from these and not from
     * the EditTexts, so typed text only counts once useData or onFocusChange has copied it over.
     */
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_love;
    private TextView tv_qq;
    private TextView tv_phone;
    private TextView tv_about;
    private TextView tv_college;
    private TextView tv_identity;
    private TextView tv_region;
    private TextView tv_birthday;
    private TextView tv_email;
    private TextView tv_sign;
    private File cameraPic;
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell which editor
     * returned a result.
     */
    private final int CHANGE_INTR = 500;
    private final int CHANGE_SIGN = 501;
    private final int STRONG_AT = 502;
    private Button right_button;
    private View left_image;
    private TextView tv_title;
    private String signed;
    /**
     * Label lists cached from the label responses. Each stays null until its response arrives with
     * a non-empty list. They are used to map ids to names when the profile loads and names back to
     * ids when saving.
     */
    private List<LabelBean.MsgBean> mCollegeLabelMsgbeans;
    private List<LabelBean.MsgBean> mRegionLabelMsgbeans;
    private List<LabelBean.MsgBean> mIdentityLabelMsgbeans;
    private List<LabelBean.MsgBean> mSkillLabelMsgbeans;
    /**
     * Flags passed to doLabelResponse and getLabelParam to choose which cached list and which
     * TextView a call works on.
     */
    public static final int COLLEGE = 2;
    public static final int REGION = 3;
    public static final int SKILL = 1;
    public static final int IDENTITY = 4;
    private String user_email;
    /**
     * One dialog slot is shared by loading, saving and the unsaved-changes prompt. Each of these
     * replaces it, and the network callbacks update whatever dialog it holds when they return.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Set by each edit path and cleared only after a successful save. While it is false, the save
     * button only shows a toast and back press leaves at once.
     */
    private boolean isChanged = false;
    private String user_phone;
    private String changeSign;
    /**
     * Inline editors shown in place of the matching TextView while that field is being edited.
     */
    private EditText et_qq;
    private EditText et_name;
    private EditText et_email;
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view field is looked up before initView and fillData run, since both use them and
        // fillData starts the network chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseinfo);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        et_email = (EditText) findViewById(R.id.et_email);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_love = (TextView) findViewById(R.id.tv_love);
        tv_college = (TextView) findViewById(R.id.tv_college);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        // Each row sends its clicks to onClick, which switches on the row id.
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_birth).setOnClickListener(this);
        findViewById(R.id.rl_jianjie).setOnClickListener(this);
        findViewById(R.id.rl_sign).setOnClickListener(this);
        findViewById(R.id.rl_strong_at).setOnClickListener(this);
        findViewById(R.id.rl_edit_email).setOnClickListener(this);
        findViewById(R.id.rl_edit_qq).setOnClickListener(this);
        findViewById(R.id.rl_edit_phone).setOnClickListener(this);
        findViewById(R.id.rl_college).setOnClickListener(this);
        findViewById(R.id.rl_region).setOnClickListener(this);
        findViewById(R.id.rl_identity).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);

        left_image = findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);
        tv_title = (TextView) findViewById(R.id.tv_title);

        initView();
        fillData();
    }

    private void fillData() {
        // Loading the profile starts here through getLabel, whose last success callback calls
        // requestUser.
        getLabel();

    }

    protected void initView() {
        tv_title.setText("基本信息");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_button.setText("保存");
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        // Touching the content area ends any inline edit. clearFocus commits or rejects the edit,
        // then the container takes focus so no EditText keeps it. Returning false lets the touch
        // carry on to other handlers.
        findViewById(R.id.baseinfo_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                return false;
            }
        });
    }

    /**
     * Ends inline editing for whichever EditText has focus and returns true only in that case. A
     * value that passes its check is copied into its TextView by useData. A failed check only
     * makes the TextView visible again with its old text. onClick uses the return value so the
     * first tap after editing just closes the editor.
     */
    private boolean clearFocus() {
        boolean isClear = false;
        View focusedView = getCurrentFocus();
        if (focusedView instanceof EditText) {
            focusedView.clearFocus();
            focusedView.setSelected(false);
            if (focusedView == et_email) {
                String s = et_email.getText().toString();
                Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
                if (pattern.matcher(s).matches()) {
                    useData(tv_email, et_email, "user_email");
                } else {
                    tv_email.setVisibility(View.VISIBLE);
                }
            } else if (focusedView == et_phone) {
                // Eleven digits, starting with 1 and then 3 to 9: 13812345678 matches but
                // 12812345678 does not.
                String regex = "(1[3-9]\\d)\\d{8}";
                if (et_phone.getText().toString().matches(regex)) {
                    useData(tv_phone, et_phone, "user_phone");
                } else {
                    tv_phone.setVisibility(View.VISIBLE);
                }
            } else if (focusedView == et_name) {
                useData(tv_name, et_name, "user_name");
            } else if (focusedView == et_qq) {
                String qq = et_qq.getText().toString();
                // First digit 1 to 9, then 4 to 14 more digits, so 5 to 15 digits in all: 10001
                // passes, while 01234 and 1234 fail.
                if (qq.matches("[1-9][0-9]{4,14}")) {
                    useData(tv_qq, et_qq, "user_qq");
                } else {
                    tv_qq.setVisibility(View.VISIBLE);
                }
            }
            // The keyboard is hidden whether or not the value passed its check.
            UIUtils.hideKeybord(focusedView);
            isClear = true;
        }
        return isClear;
    }

    /**
     * Parses one label-list response and stores it in the list chosen by apiflag. An empty or
     * missing list leaves the earlier value, which is null on first load. A parse error only shows
     * a toast and does not stop the chain, because the caller goes on to the next request after
     * this returns.
     */
    private void doLabelResponse(String response, int apiflag) {
        try {
            LabelBean labelBean = VolleyUtil.formatJson(response, LabelBean.class);
            List<LabelBean.MsgBean> msgBeans = labelBean.getMsg();
            if (msgBeans != null && msgBeans.size() > 0) {
                switch (apiflag) {
                    case SKILL:
                        mSkillLabelMsgbeans = msgBeans;
                        break;
                    case COLLEGE:
                        mCollegeLabelMsgbeans = msgBeans;
                        break;
                    case REGION:
                        mRegionLabelMsgbeans = msgBeans;
                        break;
                    case IDENTITY:
                        mIdentityLabelMsgbeans = msgBeans;
                        break;
                }
            }
        } catch (FormatJsonException fje) {
            Logs.showToast(fje.toString());
        }
    }

    /**
     * Each request starts from the previous one's success callback, so all four lists are cached
     * before requestUser turns profile ids into names. Any failed request turns the loading dialog
     * into an error and ends the chain, so the profile is never requested.
     */
    private void getLabel() {
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("加载中");
        mSweetAlertDialog.show();

        // Identity comes first. Its success starts skill, then region, then college, and college's
        // success starts requestUser.
        VolleyUtil.requestGET("https://api.appserver.example/user/label/getIdentity", new CallBack() {
            @Override
            public void onResponse(String response) {
                doLabelResponse(response, BaseInfoActivity.IDENTITY);

                VolleyUtil.requestGET("https://api.appserver.example/user/label/getSkill", new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        doLabelResponse(response, BaseInfoActivity.SKILL);

                        VolleyUtil.requestGET("https://api.appserver.example/user/label/getRegion", new CallBack() {
                            @Override
                            public void onResponse(String response) {
                                doLabelResponse(response, BaseInfoActivity.REGION);

                                VolleyUtil.requestGET("https://api.appserver.example/user/label/getCollege", new CallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        doLabelResponse(response, BaseInfoActivity.COLLEGE);

                                        requestUser();
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        showLoadError();
                                    }
                                });
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showLoadError();
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoadError();
                    }
                });

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });


    }

    /**
     * Reuses the dialog already showing and turns it into an error dialog instead of opening a new
     * one.
     */
    private void showLoadError() {
        mSweetAlertDialog.setTitleText("获取用户信息失败");
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    /** Swaps the shown value for its edit field, holding the same text with the cursor at its end. */
    private void editField(TextView shown, EditText field, View v) {
        shown.setVisibility(View.INVISIBLE);
        field.setVisibility(View.VISIBLE);
        field.requestFocus();
        field.setText(shown.getText());
        field.setSelection(shown.getText().length());
        // This activity handles the editor's done key and its loss of focus, and both of these
        // commit the edit.
        field.setOnEditorActionListener(this);
        field.setOnFocusChangeListener(this);
        UIUtils.hideKeybord(v);
    }

    /**
     * Fetches the profile using the stored openid and token, then fills the display views from the
     * first entry of msg. Status 0 with at least one entry closes the loading dialog. Any other
     * status, an empty list, a parse error or a network error leaves the dialog showing as an
     * error.
     */
    private void requestUser() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.appserver.example/user/set/getBaseInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseUserInfo baseUserInfo = VolleyUtil.formatJson(response, BaseUserInfo.class);
                    if (baseUserInfo.getStatus() == 0) {
                        mSweetAlertDialog.dismiss();
                        List<BaseUserInfo.MsgBean> msgBeens = baseUserInfo.getMsg();
                        if (msgBeens != null && msgBeens.size() > 0) {
                            BaseUserInfo.MsgBean msgBean = msgBeens.get(0);
                            if (msgBean.getEmail() != null) {
                                // The email is kept as text only when the server sent one;
                                // otherwise user_email keeps its earlier value, null on first
                                // load.
                                user_email = msgBean.getEmail().toString();
                            }
                            user_phone = msgBean.getPhone();
                            signed = msgBean.getSign();
                            // Sex codes 1 and 2 each show their own label. 0 and any other value
                            // show the same undisclosed label, which getSexParams maps back to 0.
                            if (msgBean.getSex() == 0) {
                                tv_sex.setText("保密");
                            } else if (1 == msgBean.getSex()) {
                                tv_sex.setText("男");
                            } else if (2 == msgBean.getSex()) {
                                tv_sex.setText("女");
                            } else {
                                tv_sex.setText("保密");
                            }
                            // Ids become names through the cached lists. An id missing from its
                            // list, or a list that never loaded, shows as empty text.
                            tv_college.setText(getLabelName(msgBean.getCollege(), mCollegeLabelMsgbeans));
                            tv_identity.setText(getLabelName(msgBean.getIdentity(), mIdentityLabelMsgbeans));
                            tv_region.setText(getLabelName(msgBean.getRegion(), mRegionLabelMsgbeans));

                            tv_name.setText(msgBean.getUsername());
                            // Birthday, about and QQ are only set when present, so a null from the
                            // server leaves the layout's default text.
                            if (msgBean.getBirthday() != null)
                                tv_birthday.setText(msgBean.getBirthday().toString());
                            tv_love.setText(getLabelName(msgBean.getSkill(), mSkillLabelMsgbeans));

                            if (msgBean.getAbout() != null)
                                tv_about.setText(msgBean.getAbout().toString());
                            tv_email.setText(user_email);

                            if (msgBean.getQq() != null)
                                tv_qq.setText(msgBean.getQq().toString());

                            tv_phone.setText(msgBean.getPhone());
                            // A blank sign shows the same default text that getSign sends when
                            // saving.
                            if (StringUtils.isBlank(msgBean.getSign())) {
                                tv_sign.setText("森桥，活跃的艺术家都在这里");
                            } else {
                                tv_sign.setText(msgBean.getSign());
                            }
                        } else {
                            showLoadError();
                        }
                    } else {
                        showLoadError();
                    }

                } catch (FormatJsonException fje) {
                    showLoadError();
                    Logs.showToast(fje.toString());
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });


    }

    /**
     * Linear scan over the list. If several entries share the id, the last one wins. A null list
     * or no match returns the empty string.
     */
    private String getLabelName(int id, List<LabelBean.MsgBean> msgBeans) {
        String labelName = "";
        if (msgBeans == null) {
            return labelName;
        }
        for (LabelBean.MsgBean msgBean : msgBeans) {
            if (msgBean.getId() == id) {
                labelName = msgBean.getLabel();
            }
        }
        return labelName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-empty returned string updates a field and marks the form
        // changed. A cancelled or empty result keeps the old text.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHANGE_INTR) {
                String string = data.getStringExtra("changeIntr");
                if (!TextUtils.isEmpty(string)) {
                    tv_about.setText(string);
                    isChanged = true;
                }
            } else if (requestCode == CHANGE_SIGN) {
                String string = data.getStringExtra("changeSign");
                if (!TextUtils.isEmpty(string)) {
                    tv_sign.setText(string);
                    isChanged = true;
                }
            } else if (requestCode == STRONG_AT) {
                String string = data.getStringExtra("strongAt");
                if (!TextUtils.isEmpty(string)) {
                    tv_about.setText(string);
                    isChanged = true;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // If an inline edit was open, the tap only closes it. The clicked row is not acted on
        // until the next tap.
        if (clearFocus())
            return;
        // A new sheet and listener are made for each click. The listener is told which list and
        // TextView to write to before any items are added.
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();
        OnItemListener listen = new OnItemListener();
        switch (v.getId()) {
            case R.id.rl_name:
                editField(tv_name, et_name, v);
                break;
            case R.id.rl_sex:
                List<String> sexs = new ArrayList<>();
                sexs.add("男");
                sexs.add("女");
                listen.setData(sexs, tv_sex);
                builder.clear();
                // Items are added in the same order as the list given to setData, because
                // OnItemListener maps the picked index back into that list.
                builder.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, listen);
                builder.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, listen);
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.rl_birth:
                DateDialog dialog = new DateDialog(this, tv_birthday);
                // The form is marked changed as soon as the date dialog opens, whether or not a
                // date is then picked.
                isChanged = true;
                dialog.getDataPick().setCancelable(true).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.rl_strong_at:
                //擅长
                List<String> strongs = getLabelArray(mSkillLabelMsgbeans);
                // The skill list fills the sheet in server order, and the pick goes into tv_love,
                // which getLabelParam reads for SKILL.
                listen.setData(strongs, tv_love);
                builder.clear();
                for (String str : strongs) {
                    builder.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen);
                }
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.rl_edit_qq:
                editField(tv_qq, et_qq, v);
                break;
            case R.id.rl_edit_email:
                editField(tv_email, et_email, v);
                break;
            case R.id.rl_edit_phone:
                editField(tv_phone, et_phone, v);
                break;
            case R.id.rl_sign:
                // EditTextActivity is told which text to edit through the type extra, and its
                // result returns to onActivityResult under CHANGE_SIGN.
                startActivityForResult(new Intent(this, EditTextActivity.class).putExtra("type", "changeSign"), CHANGE_SIGN);
                break;
            case R.id.rl_jianjie:
                //编辑简介
                startActivityForResult(new Intent(this, EditTextActivity.class).putExtra("type", "changeIntr"), CHANGE_INTR);
                break;
            case R.id.rl_college:
                List<String> yuanxiaos = getLabelArray(mCollegeLabelMsgbeans);
                listen.setData(yuanxiaos, tv_college);
                builder.clear();
                for (String str : yuanxiaos) {
                    builder.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen);
                }
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.rl_region:
                List<String> regionStrs = getLabelArray(mRegionLabelMsgbeans);
                listen.setData(regionStrs, tv_region);
                builder.clear();
                for (String str : regionStrs) {
                    builder.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen);
                }
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.rl_identity:
                List<String> identityStrs = getLabelArray(mIdentityLabelMsgbeans);
                listen.setData(identityStrs, tv_identity);
                builder.clear();
                for (String str : identityStrs) {
                    builder.addSheetItem(str, ActionSheetDialog.SheetItemColor.Blue, listen);
                }
                builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                break;
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                // With no edits, save only shows a toast. Otherwise the progress dialog is shown
                // first so the save callbacks have a dialog to update.
                if (!isChanged) {
                    UIUtils.showToast(this, "没有更改信息");
                    return;
                }
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("保存中");
                mSweetAlertDialog.show();
                saveInfo();
                break;
        }
    }

    /**
     * Keeps the server order of the labels, which the sheet and OnItemListener rely on to turn a
     * picked index back into a label.
     */
    private List<String> getLabelArray(List<LabelBean.MsgBean> msgbeans) {
        List<String> labels = new ArrayList<>();
        for (LabelBean.MsgBean msgBean : msgbeans) {
            labels.add(msgBean.getLabel());
        }
        return labels;
    }

    private void saveInfo() {
        // Builds the whole profile from the display views, not just the changed fields, so every
        // field is sent on each save. Label fields go as ids, sex as 0, 1 or 2, and a blank sign
        // or about is replaced by default text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sex", getSexParams());
        params.put("username", tv_name.getText().toString());
        params.put("birthday", tv_birthday.getText().toString());
        params.put("skill", getLabelParam(mSkillLabelMsgbeans, SKILL));
        params.put("college", getLabelParam(mCollegeLabelMsgbeans, COLLEGE));
        params.put("identity", getLabelParam(mIdentityLabelMsgbeans, IDENTITY));
        params.put("region", getLabelParam(mRegionLabelMsgbeans, REGION));
        params.put("email", tv_email.getText().toString());
        params.put("qq", tv_qq.getText().toString());
        params.put("phone", tv_phone.getText().toString());
        params.put("sign", getSign());
        params.put("about", getAbout());
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.appserver.example/user/set/setBaseInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's getString also turns a numeric status into text, so a status of 0
                    // sent as a number or as a string both count as success.
                    if ("0".equals(jsonObject.getString("status"))) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetAlertDialog.setTitleText("保存成功");
                        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        });
                        // The success dialog closes itself and the page after one second, even if
                        // the confirm button is never pressed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                        isChanged = false;
                    } else {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setTitleText("保存失败");
                        // A rejected save keeps the flag set, so back press still warns about
                        // unsaved edits.
                        isChanged = true;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON shows as a save error, and isChanged is
                    // left as it was.
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mSweetAlertDialog.setTitleText("保存错误");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mSweetAlertDialog.setTitleText("保存错误");
            }
        });

    }

    @NonNull
    private String getAbout() {
        // A blank introduction is sent as a fixed placeholder instead of empty text.
        String about = tv_about.getText().toString();
        if (StringUtils.isBlank(about)) {
            about = "无";
        }
        return about;
    }

    @NonNull
    private String getSign() {
        // A blank sign falls back to the same default that requestUser shows.
        String sign = tv_sign.getText().toString();
        if (StringUtils.isBlank(sign)) {
            sign = "森桥，活跃的艺术家都在这里";
        }
        return sign;
    }

    /**
     * Turns the label text shown for one category back into its id by exact match on the label
     * name, with the last match winning. -1 means the shown text matched no entry. When the text
     * is blank, it sends instead the id of any entry whose label is one of three fixed default
     * names. For example, an empty college becomes the id of that list's catch-all entry if there
     * is one.
     */
    private int getLabelParam(List<LabelBean.MsgBean> msgBeanList, int apiFlag) {
        String label = "";
        switch (apiFlag) {
            case SKILL:
                label = tv_love.getText().toString();
                break;
            case COLLEGE:
                label = tv_college.getText().toString();
                break;
            case REGION:
                label = tv_region.getText().toString();
                break;
            case IDENTITY:
                label = tv_identity.getText().toString();
                break;
        }
        // -1 is sent when nothing matches, for example when a label was shown but the list holds
        // no entry with that exact name.
        int labelInt = -1;
        if (StringUtils.isBlank(label)) {
            for (LabelBean.MsgBean msgBean : msgBeanList) {
                if ("其他".equals(msgBean.getLabel())) {
                    labelInt = msgBean.getId();
                } else if ("其他院校".equals(msgBean.getLabel())) {
                    labelInt = msgBean.getId();
                } else if ("华东地区".equals(msgBean.getLabel())) {
                    labelInt = msgBean.getId();
                }
            }
        } else {
            for (LabelBean.MsgBean msgBean : msgBeanList) {
                if (label.equals(msgBean.getLabel())) {
                    labelInt = msgBean.getId();
                }
            }
        }
        return labelInt;
    }

    /**
     * Reverses the mapping in requestUser: the male label gives 1, the female label gives 2, and
     * the undisclosed label, blank text or anything else gives 0.
     */
    private int getSexParams() {
        int sex = 0;
        String sexStr = tv_sex.getText().toString();
        if (StringUtils.isNotBlank(sexStr)) {
            if ("保密".equals(sexStr)) {
                sex = 0;
            } else if ("男".equals(sexStr)) {
                sex = 1;
            } else if ("女".equals(sexStr)) {
                sex = 2;
            }
        }
        return sex;
    }

    /**
     * Writes the chosen sheet item into the TextView given by setData and marks the form changed.
     * Until setData is called, tv is null and clicks do nothing.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        private List<String> str;
        private TextView tv;

        public void setData(List<String> str, TextView tv) {
            this.str = str;
            this.tv = tv;
        }

        @Override
        public void onClick(int which) {
            if (tv != null) {
                // which - 1 treats the sheet's item index as starting at 1. Picking the second sex
                // item gives which 2 and so str.get(1).
                tv.setText(str.get(which - 1));
                isChanged = true;
            }

        }

    }

    @Override
    public void onBackPressed() {
        if (isChanged) {
            mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("你还没有保存")
                    .setConfirmText("保存")
                    .setCancelText("退出")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            sweetAlertDialog.setTitleText("保存中");
                            saveInfo();
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    });
            mSweetAlertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isDone = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UIUtils.hideKeybord(v);
            isDone = true;
            if (v == et_email) {

                String s = v.getText().toString();
                Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
                if (pattern.matcher(s).matches()) {
                    useData(tv_email, et_email, "user_email");
                } else {
                    UIUtils.showToast(this, "请输入正确的邮箱");
                }
            } else if (v == et_phone) {
                String regex = "(1[3-9]\\d)\\d{8}";
                if (et_phone.getText().toString().matches(regex)) {
                    useData(tv_phone, et_phone, "user_phone");
                } else {
                    UIUtils.showToast(this, "请输入正确的手机号");
                }
            } else if (v == et_name) {
                useData(tv_name, et_name, "user_name");
            } else {
                String qq = et_qq.getText().toString();
                if (qq.matches("[1-9][0-9]{4,14}")) {
                    useData(tv_qq, et_qq, "user_qq");
                } else {
                    UIUtils.showToast(this, "请输入正确的QQ号");
                }
            }

        }
        return isDone;
    }

    /**
     * Commits an edit by copying the text, hiding the editor and showing the TextView again. The
     * form is marked changed even when the text has not changed.
     */
    private void useData(TextView tv, EditText et, String fieldName) {
        isChanged = true;
        tv.setText(et.getText().toString());
        et.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The keyboard is hidden for whatever view now holds focus, which may no longer be v.
            UIUtils.hideKeybord(getCurrentFocus());
            v.setVisibility(View.GONE);
            String string;

            if (v == et_email) {
                string = ((EditText) v).getText().toString();
                Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
                if (pattern.matcher(string).matches()) {
                    if (tv_email.getText().toString() != null && !tv_email.getText().toString().equals(string)) {
                        tv_email.setText(string);
                        isChanged = true;
                    }
                } else {
                    UIUtils.showToast(this, "请输入正确的邮箱号");
                }

            } else if (v == et_name) {
                string = ((EditText) v).getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    // For the name, any non-empty text is accepted with no format check. An empty
                    // name keeps the old one, and the form is only marked changed when the text
                    // differs.
                    if (tv_name.getText().toString() != null && !tv_name.getText().toString().equals(string)) {
                        isChanged = true;
                    }
                    tv_name.setText(string);
                }

            } else if (v == et_qq) {
                string = ((EditText) v).getText().toString();
                if (string.matches("[1-9][0-9]{4,14}")) {
                    if (tv_qq.getText().toString() != null && !tv_qq.getText().toString().equals(string)) {
                        isChanged = true;
                        tv_qq.setText(string);
                    }
                } else {
                    UIUtils.showToast(this, "请输入正确的QQ号");
                }
            } else if (v == et_phone) {
                string = ((EditText) v).getText().toString();
                String regex = "(1[3-9]\\d)\\d{8}";
                if (string.matches(regex)) {
                    if (tv_phone.getText().toString() != null && !tv_phone.getText().toString().equals(string)) {
                        isChanged = true;
                        tv_phone.setText(string);
                    }
                } else {
                    UIUtils.showToast(this, "请输入正确的手机号");
                }
            }
        }
    }
}
