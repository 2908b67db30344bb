/*
 * Shows one chat circle's details (name, notice, icon, the user's nickname in it, members, pending
 * join requests and a mute switch) and lets the user leave the circle or, as its owner, dissolve
 * it. Two ids come in through the launching intent: mGroupId keys every HTTP request sent through
 * VolleyUtil, and mEmGroupId keys the Easemob chat calls for muting and leaving. After the views
 * are bound, fillData fires independent GET requests whose callbacks fill the screen and set the
 * shared fields mGroupName, mGroupNotice, mGroupUrl, mHasNewMeber and isGroupHost, which later
 * clicks read. Changing the icon is a chain of callbacks: pick, crop, save as PNG, upload under a
 * random saltCode, look up the URL for that code, then store it on the circle. Edits made in other
 * screens come back as result extras, and finish hands the current name back to the caller.
 */
package cn.calrevan.artclient.message.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.me.MeActivity;
import cn.calrevan.artclient.message.MessageActivity;
import cn.calrevan.artclient.message.group.new_member.MemberApplyActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.net.ImageUpload;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.sl.lib_base.utils.BitmapUtil;
import cn.sl.lib_base.utils.CacheUtil;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;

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
 * Serves as the single click listener for its own rows. Which rows get a listener depends on the
 * member list response, because the name and notice rows are wired only for the owner.
 */
public class GroupDeailActivity extends Activity implements View.OnClickListener {
    private RecyclerView rv_members;
    private TextView tv_groupName;
    private TextView tv_group_id;
    private TextView tv_member_num;
    private TextView new_member_number;
    private TextView tv_groupContent;
    private TextView tv_nick;
    private View rl_new_member;
    private View ll_all_members;
    private TextView tv_title;
    private View left_image;
    private View ll_groupName;
    private View ll_group_notice;
    private View ll_nike;
    /**
     * Holds the owner-mode adapter, built with true as its last argument. It is kept so that a
     * later refresh passes the new list to the same adapter instead of creating a new one.
     */
    private MembersAdapter membersAdapter_host;
    /**
     * Holds the adapter for ordinary members, built with false as its last argument and reused
     * across refreshes in the same way.
     */
    private MembersAdapter membersAdapter;
    /**
     * Stays false until the member list response arrives. It then decides the leave dialog's
     * title, whether confirming dissolves or leaves, and whether the name and notice rows respond
     * to clicks.
     */
    private boolean isGroupHost = false;
    private String mGroupId;
    private String mEmGroupId;
    private TextView tv_group_host;
    private TextView tv_logout;
    private ImageView iv_circle_pic;
    private ImageView iv_message_notify;
    /**
     * Holds the last cropped image. It is shown in iv_circle_pic only after the server accepts the
     * new icon URL.
     */
    private Bitmap bitmap;
    /**
     * Holds the URL that getImgUrl resolved for the latest upload. setGroupIcon sends it to the
     * server.
     */
    private String mUploadedImgUrl;
    /**
     * These request codes route picker and crop results in onActivityResult. Both picker codes
     * lead to the same crop step.
     */
    private final static int SELECT_PIC_KITKAT = 1;
    private final static int SELECT_PIC = 2;
    private final static int RESULT_CROP = 3;
    /**
     * Written by uploadPic before the upload starts and read later by getImgUrl. The two calls
     * must share the same code so the server can match the upload.
     */
    private String saltCode;
    /**
     * These four cached values are sent to EditGroupActivity with each edit request. They are
     * overwritten by server data and by results returned from that screen.
     */
    private String mGroupName;
    private String mGroupNike;
    private String mGroupNotice;
    private String mGroupUrl;
    /**
     * Set by fillNewMemberNum. The new-member row checks it to decide between opening the
     * applications screen and showing a toast.
     */
    private boolean mHasNewMeber;

    /**
     * A new dialog is created on each leave click. logoutGroup and deleteGroup then change its
     * type and text as their steps progress.
     */
    private SweetAlertDialog mSweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_deail);
        rv_members = ((RecyclerView) findViewById(R.id.rv_members));
        tv_groupName = (TextView) findViewById(R.id.tv_groupName);
        tv_group_id = (TextView) findViewById(R.id.tv_group_id);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        new_member_number = ((TextView) findViewById(R.id.new_member_number));
        tv_groupContent = (TextView) findViewById(R.id.tv_groupContent);
        tv_nick = ((TextView) findViewById(R.id.tv_nick));
        rl_new_member = findViewById(R.id.rl_new_member);
        ll_all_members = findViewById(R.id.ll_all_members);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_group_host = (TextView) findViewById(R.id.tv_group_host);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        left_image = findViewById(R.id.left_image);
        ll_groupName = findViewById(R.id.ll_groupName);
        ll_group_notice = findViewById(R.id.ll_group_notice);
        ll_nike = findViewById(R.id.ll_nike);
        iv_circle_pic = ((ImageView) findViewById(R.id.iv_circle_pic));
        iv_message_notify = ((ImageView) findViewById(R.id.iv_message_notify));
        // Intent.getStringExtra returns null when the extra is absent. In that case the null value
        // is passed on into every request and chat call below.
        mGroupId = getIntent().getStringExtra("id");
        mEmGroupId = getIntent().getStringExtra("emId");

        // The views are bound above, before either call, because fillData's callbacks write
        // straight into these fields.
        initView();
        fillData();

    }

    private void initView() {
        tv_title.setText("圈子信息");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        ll_all_members.setOnClickListener(this);
        iv_message_notify.setOnClickListener(this);

        // Lays members out in 4 vertical columns. GAP_HANDLING_NONE stops the layout manager from
        // moving items between spans to close gaps.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_members.setLayoutManager(mStaggeredGridLayoutManager);
        rv_members.addItemDecoration(new RecyclerViewItemDecoration(10));
        ll_nike.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        rl_new_member.setOnClickListener(this);

        iv_circle_pic.setOnClickListener(this);

    }

    private void fillData() {
        // Any failure reading the local contact database is treated as having no contact, so the
        // nickname is simply not set from it.
        EaseUser easeUser = null;
        try {
            easeUser = new UserDao(this).getContact(String.valueOf(PreferenceUtils.getIntData("userId")));
        } catch (Exception e) {
            easeUser = null;
        }
        if (easeUser != null) {
            tv_nick.setText(easeUser.getNick());
            mGroupNike = easeUser.getNick();
        }
        // A non-blank stored GROUPNICK overrides the contact nickname. For example, contact "Ann"
        // with a stored "Painter" shows "Painter". The key does not include a group id, so the
        // same stored value applies to whatever circle is open.
        String groupNick = PreferenceUtils.getStringData("GROUPNICK");
        if (StringUtils.isNotBlank(groupNick)) {
            tv_nick.setText(groupNick);
            mGroupNike = groupNick;
        }
        // The switch's selected state mirrors whether mEmGroupId is on Easemob's no-notify list.
        // onClick updates the list and this state together.
        iv_message_notify.setSelected(isNotNoifyGroup());
        // The three requests are independent, and their callbacks can arrive in any order.
        fillMembers();
        fillGroupInfo();
        fillNewMemberNum();
    }

    /**
     * Shows a badge with the number of pending join requests. For example, three entries in msg
     * show "3" and set mHasNewMeber. A non-zero status, an empty or null list, or a parse failure
     * hides the badge and clears the flag.
     */
    private void fillNewMemberNum() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.circle.example/user/group/getJoinGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    NewMemberNumBean newMemberNumBean = VolleyUtil.formatJson(response, NewMemberNumBean.class);
                    if (newMemberNumBean.getStatus() == 0) {
                        List<NewMemberNumBean.MsgBean> msgBeens = newMemberNumBean.getMsg();
                        if (msgBeens != null && msgBeens.size() > 0) {
                            mHasNewMeber = true;
                            new_member_number.setVisibility(View.VISIBLE);
                            new_member_number.setText("" + msgBeens.size());
                        } else {
                            mHasNewMeber = false;
                            new_member_number.setVisibility(View.GONE);
                        }
                    } else {
                        mHasNewMeber = false;
                        new_member_number.setVisibility(View.GONE);
                    }

                } catch (FormatJsonException e) {
                    mHasNewMeber = false;
                    new_member_number.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Takes only the first entry of msg. Its title, content and image URL are both displayed and
     * cached for the edit screen. A non-zero status or an empty list leaves the screen unchanged,
     * and a parse error is only reported through Logs.
     */
    private void fillGroupInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        VolleyUtil.requestGET("https://api.circle.example/user/space/getGroup", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    GroupBean groupBean = VolleyUtil.formatJson(response, GroupBean.class);
                    if (groupBean.getStatus() == 0) {
                        List<GroupBean.MsgBean> msgBeans = groupBean.getMsg();
                        if (msgBeans != null && msgBeans.size() > 0) {
                            GroupBean.MsgBean msgBean = msgBeans.get(0);
                            tv_group_id.setText("圈子ID:" + msgBean.getId());
                            tv_groupName.setText(msgBean.getTitle());
                            tv_groupContent.setText(msgBean.getContent());
                            mGroupName = msgBean.getTitle();
                            mGroupNotice = msgBean.getContent();
                            mGroupUrl = msgBean.getGroupimg();
                            // The placeholder icon is shown while Glide loads the image from the
                            // server URL.
                            Glide.with(GroupDeailActivity.this).load(msgBean.getGroupimg()).placeholder(R.mipmap.groups_icon).into(iv_circle_pic);
                        }
                    }

                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }
        });
    }

    /**
     * Loads the member list, and the first entry is taken as the owner. The count label shows the
     * list size, for example "全部群成员(12)" for 12 members. Comparing the first id with the stored
     * userId sets isGroupHost, which switches the whole screen between owner mode and member mode.
     */
    private void fillMembers() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.circle.example/user/group/getGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    MembersBean membersBean = VolleyUtil.formatJson(response, MembersBean.class);
                    if (membersBean.getStatus() == 0) {
                        List<MembersBean.MsgBean> msgBeans = membersBean.getMsg();
                        if (msgBeans != null && msgBeans.size() > 0) {
                            tv_member_num.setText("全部群成员(" + msgBeans.size() + ")");
                            tv_group_host.setText("群主:" + msgBeans.get(0).getUsername());
                            // For example, a first id of 57 with a stored userId of 57 makes the
                            // current user the owner.
                            isGroupHost = msgBeans.get(0).getId() == PreferenceUtils.getIntData("userId");
                            if (isGroupHost) {
                                rl_new_member.setVisibility(View.VISIBLE);
                                tv_logout.setText("解散群组");
                                // Only the owner gets listeners on the name and notice rows. For
                                // other members these rows never reach onClick.
                                ll_groupName.setOnClickListener(GroupDeailActivity.this);
                                ll_group_notice.setOnClickListener(GroupDeailActivity.this);
                                // If the role changes between two refreshes, the other adapter is
                                // created and swapped in. The one used before is left unused.
                                if (membersAdapter_host == null) {
                                    membersAdapter_host = new MembersAdapter(GroupDeailActivity.this, msgBeans, mGroupId, true);
                                    rv_members.setAdapter(membersAdapter_host);
                                } else {
                                    membersAdapter_host.notifyDataSetChanged(msgBeans);
                                }
                            } else {
                                rl_new_member.setVisibility(View.GONE);
                                tv_logout.setText("退出群组");
                                if (membersAdapter == null) {
                                    membersAdapter = new MembersAdapter(GroupDeailActivity.this, msgBeans, mGroupId, false);
                                    rv_members.setAdapter(membersAdapter);
                                } else {
                                    membersAdapter.notifyDataSetChanged(msgBeans);
                                }
                            }

                        }
                    }

                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }
        });
    }

    /**
     * Last step of the icon chain: it sends mUploadedImgUrl as groupImg for this circle. On status
     * 0 the locally cropped bitmap is displayed instead of reloading the image from the URL. Any
     * other status, or a JSON error such as a missing status key, shows the failure toast.
     */
    private void setGroupIcon() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("groupImg", mUploadedImgUrl);
        params.put("id", mGroupId);

        VolleyUtil.requestGET("https://api.circle.example/user/group/updateGroup", params, new CallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        if (bitmap != null) {
                            iv_circle_pic.setImageBitmap(bitmap);
                        }

                    } else {
                        UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");
                    }

                } catch (Exception e) {
                    UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");
                    Logs.showToast(e.toString());
                }
            }
        });
    }

    /**
     * Both branches start the same gallery pick. Only the request code differs, and
     * onActivityResult sends either code on to doCrop.
     */
    private void showImageSelector() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //根据版本号不同使用不同的请求码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(i, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(i, SELECT_PIC);
        }
    }

    /**
     * Asks the system crop activity for a square crop, since 70 by 70 reduces to a 1:1 ratio,
     * scaled to 140 by 140 pixels. With return-data set to true, the cropped bitmap comes back in
     * the result extras under "data", which is the key the RESULT_CROP branch reads.
     */
    private void doCrop(Intent data) {
        Logs.d(MeActivity.class.getSimpleName(), data.getData().toString());
        Intent cropIntent = new Intent();
        cropIntent.setAction("com.android.camera.action.CROP");
        cropIntent.setDataAndType(data.getData(), "image/*");
        cropIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        int width = 70;
        int height = 70;
        cropIntent.putExtra("aspectX", width);
        cropIntent.putExtra("aspectY", height);

        final int IMAGE_SIZE = 140;
        // outputX outputY 是裁剪图片宽高
        cropIntent.putExtra("outputX", IMAGE_SIZE);
        cropIntent.putExtra("outputY", IMAGE_SIZE);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, RESULT_CROP);
    }

    /**
     * Handles three kinds of result: refresh signals from child screens, edited values returned by
     * EditGroupActivity, and the pick and crop steps of the icon chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Compared against the result code, not the request code. 101 refreshes both the badge and
        // the member list, and 100 refreshes the member list only.
        if (resultCode == 101) {
            fillNewMemberNum();
            fillMembers();
        }
        if (resultCode == 100) {
            fillMembers();
        }

        // With no result intent, nothing below runs. This also stops the icon chain, because
        // doCrop needs data.getData().
        if (data != null) {
            // Title, notice and nick are applied whatever request produced the result. Blank or
            // missing values leave the current text and cached fields unchanged.
            String title = data.getStringExtra("title");
            if (StringUtils.isNotBlank(title)) {
                tv_groupName.setText(title);
                mGroupName = title;
            }
            String notice = data.getStringExtra("notice");
            if (StringUtils.isNotBlank(notice)) {
                tv_groupContent.setText(notice);
                mGroupNotice = notice;
            }
            String nick = data.getStringExtra("nick");
            if (StringUtils.isNotBlank(nick)) {
                tv_nick.setText(nick);
                mGroupNike = nick;
            }

            //图片选择的结果
            if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK) {
                Logs.showToast("SELECT_PIC_KITKAT");
                doCrop(data);
            } else if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
                Logs.showToast("SELECT_PIC");
                doCrop(data);


            } else if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
                Logs.showToast("裁剪完成");
                Bundle bundle = data.getExtras();
                // A crop result without a bitmap in "data" is ignored silently.
                if (bundle != null && bundle.getParcelable("data") != null) {
                    bitmap = bundle.getParcelable("data");
                    Logs.i(GroupDeailActivity.class.getSimpleName(), bitmap.toString());
                    // uploadPic can throw FileNotFoundException while saving the PNG. It is caught
                    // here and reported with the failure toast.
                    try {
                        uploadPic(bitmap);
                    } catch (Exception e) {
                        UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");
                    }
                }
            }
        }
    }

    /**
     * Builds a 30-character string of decimal digits. Because nextInt(9) excludes its bound, each
     * digit is 0 to 8. The local variable shadows the field, so the caller must store the result
     * itself, as uploadPic does.
     */
    public String getSaltCode() {
        String saltCode = "";
        for (int i = 0; i < 30; i++) {
            saltCode = saltCode + new Random().nextInt(9);
        }
        return saltCode;
    }

    /**
     * Saves the bitmap to a fixed cache file name, so each upload overwrites the previous one. It
     * then uploads the file tagged with a fresh saltCode. Only a successful upload continues the
     * chain to getImgUrl. A failed upload shows a toast, while an IOException is only reported
     * through Logs.
     */
    private void uploadPic(Bitmap mBitmap) throws FileNotFoundException {
        // 先保存
        File file = new File(CacheUtil.getCachePath(), "groupIcon.png");
        BitmapUtil.savePng(mBitmap, file);
        // 再上传，然后取图片路径
        saltCode = getSaltCode();
        ImageUpload.upload(this, "https://api.circle.example/user/space/uploadImage", saltCode, file, "image/png", new ImageUpload.Listener() {
            @Override
            public void onUploaded(boolean ok) {
                if (ok) {
                    getImgUrl();
                } else {
                    UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");
                }
            }

            @Override
            public void onFailure(IOException e) {
                Logs.showToast(e.toString());
            }
        });


    }

    /**
     * Asks the server for the URL stored under saltCode and takes the first element of msg. Any
     * exception, including an empty list, and any Volley error show the failure toast. Only status
     * 0 with a URL moves on to setGroupIcon.
     */
    private void getImgUrl() {
        // 获取图片路径
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("saltCode", saltCode);
        VolleyUtil.requestGET("https://api.circle.example/user/space/getUploadUrl", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ImageUrlBean imageUrlBean = VolleyUtil.formatJson(response, ImageUrlBean.class);
                    if (imageUrlBean.getStatus() == 0) {
                        mUploadedImgUrl = imageUrlBean.getMsg().get(0);
                        Logs.i(GroupDeailActivity.class.getSimpleName(), mUploadedImgUrl);
                        setGroupIcon();
                    } else {
                        UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");

                    }

                } catch (Exception e) {
                    UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                UIUtils.showToast(GroupDeailActivity.this, "更换头像失败");
            }
        });
    }

    /**
     * Every exit path runs through here, including leaving or dissolving the circle. The result
     * code is 0, the value of Activity.RESULT_CANCELED, and the "title" extra carries the latest
     * name, which is null if the group info never loaded.
     */
    @Override
    public void finish() {
        setResult(0, new Intent().putExtra("title", mGroupName));
        super.finish();
    }

    /**
     * The three edit cases send the same five extras and differ only in INTENT_TYPE. They use
     * request code 0, and their results are read from the extras in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                this.finish();
                break;
            case R.id.iv_circle_pic:
                showImageSelector();
                break;
            case R.id.ll_all_members:
                Intent intent1 = new Intent(this, AllMembersActivity.class);
                intent1.putExtra("id", mGroupId);
                startActivity(intent1);
                break;
            case R.id.ll_groupName:
                Intent intent = new Intent(this, EditGroupActivity.class);
                intent.putExtra("INTENT_TYPE", EditGroupActivity.TYPE_NAME);
                intent.putExtra("GROUP_NAME", mGroupName);
                intent.putExtra("GROUP_NIKE", mGroupNike);
                intent.putExtra("GROUP_NOTICE", mGroupNotice);
                intent.putExtra("GROUP_ID", mGroupId);
                intent.putExtra("GROUP_URL", mGroupUrl);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_group_notice:
                intent = new Intent(this, EditGroupActivity.class);
                intent.putExtra("INTENT_TYPE", EditGroupActivity.TYPE_CONTENT);
                intent.putExtra("GROUP_NAME", mGroupName);
                intent.putExtra("GROUP_NIKE", mGroupNike);
                intent.putExtra("GROUP_NOTICE", mGroupNotice);
                intent.putExtra("GROUP_ID", mGroupId);
                intent.putExtra("GROUP_URL", mGroupUrl);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_message_notify:
                // Reads the current selected state, updates Easemob's list first, then flips the
                // view to match.
                if (iv_message_notify.isSelected()) {
                    remoNotNoifyGroup(mEmGroupId);
                    iv_message_notify.setSelected(false);
                } else {
                    setNotNoifyGroup(mEmGroupId);
                    iv_message_notify.setSelected(true);
                }
                break;
            case R.id.rl_new_member:
                // Relies on the flag from the last fillNewMemberNum response. The applications
                // screen signals that a refresh is needed by returning result code 101.
                if (mHasNewMeber) {
                    Intent intent2 = new Intent(this, MemberApplyActivity.class);
                    intent2.putExtra("id", mGroupId);
                    startActivityForResult(intent2, 101);
                } else {
                    UIUtils.showToast(this, "暂无新成员申请");
                }
                break;
            case R.id.ll_nike:
                intent = new Intent(this, EditGroupActivity.class);
                intent.putExtra("INTENT_TYPE", EditGroupActivity.TYPE_NIKE);
                intent.putExtra("GROUP_NAME", mGroupName);
                intent.putExtra("GROUP_NIKE", mGroupNike);
                intent.putExtra("GROUP_NOTICE", mGroupNotice);
                intent.putExtra("GROUP_ID", mGroupId);
                intent.putExtra("GROUP_URL", mGroupUrl);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_logout:
                // isGroupHost is read when the button is clicked. Before the member list loads it
                // is still false, so the dialog offers leaving.
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                if (isGroupHost)
                    mSweetAlertDialog.setTitleText("解散群组");
                else
                    mSweetAlertDialog.setTitleText("退出群组");
                mSweetAlertDialog.setContentText("同时会删除群组聊天记录").setConfirmText("确认").setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The choice between dissolving and leaving is read again when the
                                // user confirms.
                                if (isGroupHost)
                                    deleteGroup();
                                else
                                    logoutGroup();
                            }
                        });
                mSweetAlertDialog.show();
                break;

        }
    }

    /**
     * 把群组移除不提示消息列表
     */
    private void remoNotNoifyGroup(String chatgroupid) {
        // A null list is replaced by an empty one, so the removal does nothing. The whole list is
        // then written back.
        List<String> groupids = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup();
        if (groupids == null) {
            groupids = new ArrayList<>();
        }
        groupids.remove(chatgroupid);
        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groupids);
    }

    /**
     * 把群组加入不提示消息列表
     */
    private void setNotNoifyGroup(String chatgroupid) {
        List<String> groupids = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup();
        if (groupids == null) {
            groupids = new ArrayList<String>();
        }
        // No duplicate check is made. List.remove(Object) drops only the first occurrence, so an
        // id added twice needs two removals.
        groupids.add(chatgroupid);
        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groupids);
    }

    /**
     * 判断群组是不是在不提示消息列表中
     */
    private boolean isNotNoifyGroup() {
        // Scans with equals. A null mEmGroupId never matches, so the result is false.
        List<String> groupids = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup();
        if (groupids != null) {
            for (String group : groupids) {
                if (group.equals(mEmGroupId)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Turns the open dialog into a progress spinner while the leave request runs. Only after the
     * server confirms is the chat group left, on a worker thread. The result is then handed back
     * through runOnUiThread, because the dialog must be changed on the UI thread.
     */
    private void logoutGroup() {
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("groupId", mGroupId);
        VolleyUtil.requestGET("https://api.circle.example/user/group/getOutGroup", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {//退出群组成功
                        mSweetAlertDialog.setTitleText("退出群组成功");
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // exitChatGroup runs on this worker thread. Its outcome is carried to the
                        // UI thread as the final local exitError.
                        new Thread(new Runnable() {

                            public void run() {
                                final EaseMobException exitError = exitChatGroup();
                                GroupDeailActivity.this.runOnUiThread(new Runnable() {


                                    @Override
                                    public void run() {
                                        try {
                                            // Rethrowing the stored exception sends a chat-side
                                            // failure to the catch below, which shows the error
                                            // state and dismisses the dialog.
                                            if (exitError != null) throw exitError;
                                            mSweetAlertDialog.setTitleText("退出群组成功");
                                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            // The success state stays visible for 1000 ms before
                                            // the dialog closes, the message list opens and this
                                            // screen finishes.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mSweetAlertDialog.dismiss();
                                                    startActivity(new Intent(GroupDeailActivity.this, MessageActivity.class));
                                                    finish();
                                                }
                                            }, 1000);

                                        } catch (EaseMobException e) {
                                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            mSweetAlertDialog.setTitleText("退出群组失败");
                                            mSweetAlertDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).start();

                    } else {
                        // For a non-zero status the title is still chosen by isGroupHost. The
                        // server's msg becomes the dialog content, and confirming only dismisses
                        // it.
                        if (isGroupHost)
                            mSweetAlertDialog.setTitleText("解散群组失败");
                        else
                            mSweetAlertDialog.setTitleText("退出群组失败");
                        mSweetAlertDialog.setContentText(jsonObject.getString("msg"));
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }

                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
            }
        });
    }

    /** Leaves the circle's chat group (off the main thread); what failed, or null. */
    private EaseMobException exitChatGroup() {
        // Returns the exception instead of throwing it, so the worker thread can pass it as a
        // final value to the UI-thread runnable, which rethrows it there.
        try {
            // easemob group exit
            EMGroupManager.getInstance().exitFromGroup(mEmGroupId);
            return null;
        } catch (EaseMobException e) {
            return e;
        }
    }

    /**
     * Follows the same steps as logoutGroup but calls the dissolve endpoint. After the server
     * confirms, the chat side is handled by the same exitChatGroup call used for leaving.
     */
    private void deleteGroup() {
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("groupId", mGroupId);
        VolleyUtil.requestGET("https://api.circle.example/user/group/deleteGroup", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {//解散群组成功
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetAlertDialog.setTitleText("解散群组成功");
                        // The chat exit runs on this worker thread, and its result is carried back
                        // to the UI thread the same way as in logoutGroup.
                        new Thread(new Runnable() {

                            public void run() {
                                final EaseMobException exitError = exitChatGroup();
                                GroupDeailActivity.this.runOnUiThread(new Runnable() {


                                    @Override
                                    public void run() {
                                        try {
                                            // A non-null exitError is rethrown here so that the
                                            // catch below shows the dissolve failure and dismisses
                                            // the dialog.
                                            if (exitError != null) throw exitError;
                                            mSweetAlertDialog.setTitleText("解散群组成功");
                                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            // After a 1000 ms pause showing success, the dialog
                                            // closes, the message list opens and finish returns
                                            // the title result.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mSweetAlertDialog.dismiss();
                                                    startActivity(new Intent(GroupDeailActivity.this, MessageActivity.class));
                                                    finish();
                                                }
                                            }, 1000);

                                        } catch (EaseMobException e) {
                                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            mSweetAlertDialog.setTitleText("解散群组失败");
                                            mSweetAlertDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).start();

                    } else {
                        // Inside deleteGroup this check normally selects the dissolve title,
                        // because only owners reach this method through the confirm click.
                        if (isGroupHost)
                            mSweetAlertDialog.setTitleText("解散群组失败");
                        else
                            mSweetAlertDialog.setTitleText("退出群组失败");
                        mSweetAlertDialog.setContentText(jsonObject.getString("msg"));
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }

                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
            }
        });
    }


}
