/*
 * Edits one property of an existing group, chosen by the INTENT_TYPE extra: its name, its notice,
 * or the user's own nickname in it. onCreate copies the launch extras into fields, initView shows
 * the layout section for that type, and the confirm button either stores the nickname on the
 * device through PreferenceUtils or sends a setGroup request with the edited value plus the other
 * one from the extras. The overridden finish hands the current name, notice and nickname back to
 * the caller on every call to finish, including from the back arrow. The caller therefore sees a
 * changed name or notice only after a successful save has updated the fields.
 */
package cn.calrevan.artclient.message.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 编辑群信息界面,编辑公告或者圈子名字,或者昵称
 * <p/>
 * 头部引用title,EditText输入用户名,或者公告,下面显示小提示.
 */
public class EditGroupActivity extends Activity implements View.OnClickListener {
    /**
     * 用于标示类型
     */
    public static final String INTENT_TYPE = "INTENT_TYPE";
    /**
     * 圈子名称
     */
    public static final int TYPE_NAME = 1;
    /**
     * 圈子昵称
     */
    public static final int TYPE_NIKE = 2;
    /**
     * 编辑圈子公告内容
     */
    public static final int TYPE_CONTENT = 3;

    // 启动本界面时传入的数据,分别对应名字,昵称,公告,圈子id,头像URL.
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_NIKE = "GROUP_NIKE";
    public static final String GROUP_NOTICE = "GROUP_NOTICE";
    public static final String GROUP_ID      = "GROUP_ID";
    public static final String GROUP_URL    = "GROUP_URL";

    /**
     * 回退按钮
     */
    private View left_image;
    /**
     * 确认按钮
     */
    private Button right_button;
    /**
     * 中央标题
     */
    private TextView tv_title;
    /**
     * 用户输入圈子名字
     */
    private EditText et_name;
    /**
     * 圈子昵称，用户显示昵称的小提示
     */
    private TextView tv_nick_instruction;
    /**
     * 编辑公告内容
     */
    private EditText et_notice;
    /**
     * 里面放置的是用戶名称和昵称的布局
     */
    private View ll_groupname_nick;
    /**
     * 放置编辑公告或者通知的布局
     */
    private View ll_notice;
    /**
     * 用户标示自己要修改圈子的那个信息，按照昵称and圈子名字,以及编辑公告
     * {@link EditGroupActivity#INTENT_TYPE}
     */
    private int mType;
    /**
     * 圈子名字
     */
    private String mGroupName;
    /**
     * 自己在圈子的昵称
     */
    private String mGroupNike;
    /**
     * 圈子简介
     */
    private String mGroupNotice;
    /**
     * groupid
     */
    private String mGroupId;
    /**
     * 头像URL
     */
    private String mGroupUrl;
    /**
     * Made anew in each changeGroup call and updated by that request's callbacks.
     */
    private SweetAlertDialog mSweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        et_notice = (EditText) findViewById(R.id.et_notice);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_groupname_nick = findViewById(R.id.ll_groupname_nick);
        ll_notice = findViewById(R.id.ll_notice);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_nick_instruction = (TextView) findViewById(R.id.tv_nick_instruction);
        left_image = findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);
        // A missing INTENT_TYPE gives -1, which matches no case in initView or changeGroup, so no
        // section is toggled and changeGroup sends neither title nor content.
        mType = getIntent().getIntExtra(INTENT_TYPE, -1);
        // Extras that were not supplied stay null; these values are sent back to the server for
        // the field that is not being edited and are returned from finish.
        mGroupName = getIntent().getStringExtra(GROUP_NAME);
        mGroupNike = getIntent().getStringExtra(GROUP_NIKE);
        mGroupNotice = getIntent().getStringExtra(GROUP_NOTICE);
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mGroupUrl =getIntent().getStringExtra(GROUP_URL);
        initView();
    }

    private void initView() {
        // The name and nickname types share et_name inside ll_groupname_nick and differ only in
        // title, hint and the nickname instruction, while the notice type shows ll_notice instead;
        // no field is prefilled with the current value.
        switch (mType) {
            case TYPE_NAME:
                ll_notice.setVisibility(View.GONE);
                ll_groupname_nick.setVisibility(View.VISIBLE);
                tv_title.setText("圈子名称");
                et_name.setHint("请输入圈子名称");
                tv_nick_instruction.setVisibility(View.GONE);
                break;
            case TYPE_NIKE:
                ll_notice.setVisibility(View.GONE);
                ll_groupname_nick.setVisibility(View.VISIBLE);
                tv_title.setText("我在本圈的昵称");
                et_name.setHint("请输入您在本圈的昵称");
                tv_nick_instruction.setVisibility(View.VISIBLE);
                break;
            case TYPE_CONTENT:
                tv_title.setText("圈子公告");
                ll_notice.setVisibility(View.VISIBLE);
                ll_groupname_nick.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        right_button.setVisibility(View.VISIBLE);
        right_button.setText("确认");
        ll_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                // Every type except the nickname goes to the server, including an unknown type.
                if (mType != TYPE_NIKE) {
                    changeGroup();
                } else {
                    changeNike();
                }
                break;
            default:
                break;
        }
    }

    private void changeNike() {
        // The nickname is kept only on the device under GROUPNICK and is not sent to the server;
        // because the field is assigned before the blank check, a refused blank entry is what
        // finish later returns.
        mGroupNike = et_name.getText().toString();
        if (StringUtils.isBlank(mGroupNike)) {
            UIUtils.showToast(this, "昵称不能为空");
            return;
        }
        PreferenceUtils.setStringData("GROUPNICK", mGroupNike);
        finish();
    }

    /**
     * 向服务器提交圈子名称或公告的修改
     */
    private void changeGroup() {
        // The dialog is built before the check but shown only after it, so a blank entry returns
        // with a toast and no dialog appears.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // type 1 and the image URL from the extras are sent unchanged with every edit.
        paramsMap.put("groupId",mGroupId);
        paramsMap.put("type", 1);
        paramsMap.put("groupImg",mGroupUrl);
        paramsMap.put("openid", PreferenceUtils.getIntData("openid"));
        paramsMap.put("token", PreferenceUtils.getStringData("token"));
        switch (mType) {
            case TYPE_NAME://圈子名称
                mSweetAlertDialog.setTitleText("更改圈子名称");
                String newGroupName = et_name.getText().toString();
                if (StringUtils.isBlank(newGroupName)) {
                    UIUtils.showToast(this, "圈子名称不能为空");
                    return;
                }
                paramsMap.put("title", newGroupName);
                // Each edit sends both title and content: the new value for the edited one and the
                // value passed in through the extras for the other.
                paramsMap.put("content", mGroupNotice);
                break;
            case TYPE_NIKE://我在圈子的昵称
                break;
            case TYPE_CONTENT://公告
                mSweetAlertDialog.setTitleText("更改圈子公告");
                String newGroupNotice = et_notice.getText().toString();
                if (StringUtils.isBlank(newGroupNotice)) {
                    UIUtils.showToast(this, "公告不能为空");
                    return;
                }
                paramsMap.put("title", mGroupName);
                paramsMap.put("content", newGroupNotice);
                break;

            default:
                break;
        }
        mSweetAlertDialog.show();
        VolleyUtil.requestGET("https://api.circles.example/user/group/setGroup", paramsMap, new CallBack() {
            @Override
            public void onResponse(String result) {
                Logs.d(CreateGroupActivity.class.getSimpleName(), result);
                try {
                    final JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 0) {
                        // The fields change only after status 0, and finish passes them back, so a
                        // failed save leaves the caller with the original values.
                        if (mType == TYPE_NAME) {
                            mGroupName = (String) paramsMap.get("title");
                        } else if (mType == TYPE_CONTENT) {
                            mGroupNotice = (String) paramsMap.get("content");
                        }
                        mSweetAlertDialog.setTitleText("成功");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // On success the activity waits for the confirm tap, then dismisses the
                        // dialog and finishes one second later; unlike CreateGroupActivity there
                        // is no automatic timeout.
                        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }, 1000);
                            }
                        });
                        json.getInt("msg");
                    } else {
                        mSweetAlertDialog.setTitleText("失败");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    mSweetAlertDialog.setTitleText("失败");
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSweetAlertDialog.setTitleText("失败");
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    @Override
    public void finish() {
        // Result code 0 is used on every exit; the extras title, notice and nick carry the current
        // fields, which are null when the matching launch extra was missing.
        Intent data = new Intent().putExtra("title", mGroupName);
        data.putExtra("notice", mGroupNotice);
        data.putExtra("nick", mGroupNike);
        setResult(0, data);
        super.finish();
    }
}
