/*
 * Shows the profile of a user to befriend and sends a friend request for them. The profile arrives
 * as a JSON string in the "result" intent extra, and onCreate stores it before fetching identity
 * labels. Region labels are fetched only after the identity labels arrive, because that request is
 * made inside the first callback. After each label response the list is kept and formatJson
 * redraws the profile, turning the numeric identity and region fields into label text through the
 * stored lists. The userid parsed there is the friendId that addFriend later sends.
 */
package cn.calrevan.artclient.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.me.setting.LabelBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddFriendActivity extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private View left_image;
    private ImageView niv_frd_icon;
    private TextView tv_frd_name;
    private TextView tv_frd_des;
    private TextView tv_frd_level;
    private TextView tv_frd_local;
    private Button bt_add2book;
    /**
     * Raw profile JSON from the launching intent, parsed again on every formatJson call instead of
     * being kept as an object.
     */
    private String mJson;
    /**
     * REGION and IDENTITY only tag which label list a response fills in doLabelResponse; they are
     * not sent to the server.
     */
    public static final int REGION = 3;
    public static final int IDENTITY = 4;
    /**
     * Server label lists, each element pairing a numeric id with display text; each stays null
     * until a non-empty response of its kind arrives.
     */
    private List<LabelBean.MsgBean> mIdentityLabelMsgbeans;
    private List<LabelBean.MsgBean> mRegionLabelMsgbeans;
    /**
     * Set by formatJson from the profile JSON and sent as friendId; null until a parse has reached
     * that key.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        niv_frd_icon = (ImageView) findViewById(R.id.niv_frd_icon);
        tv_frd_name = (TextView) findViewById(R.id.tv_frd_name);
        tv_frd_des = (TextView) findViewById(R.id.tv_frd_des);
        tv_frd_level = (TextView) findViewById(R.id.tv_frd_level);
        tv_frd_local = (TextView) findViewById(R.id.tv_frd_local);
        bt_add2book = (Button) findViewById(R.id.bt_add2book);
        mJson = getIntent().getStringExtra("result");
        initView();
        fillData();


    }

    private void initView() {
        bt_add2book.setOnClickListener(this);
        tv_title.setText("添加好友");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
    }

    private void fillData(){
        getLabel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add2book:
                addFriend();
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }


    /**
     * Because the region request starts inside the identity success callback, the two responses
     * arrive in a fixed order and formatJson runs once after each.
     */
    private void getLabel(){


        String urlIdentity = "https://api.artgallery.example/user/label/getIdentity";

        //获取身份
        VolleyUtil.requestGET(urlIdentity, new CallBack() {
            @Override
            public void onResponse(String response) {
                doLabelResponse(response, IDENTITY);
                String urlRegion = "https://api.artgallery.example/user/label/getRegion";
                VolleyUtil.requestGET(urlRegion, new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        doLabelResponse(response, REGION);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Falling back to formatJson here draws the profile with only the identity
                        // labels loaded.
                        formatJson();
                    }
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An identity failure still draws the profile with whatever labels are loaded.
                formatJson();
            }
        });

    }

    /**
     * All steps share one try block, so an exception at any key or lookup leaves that field and
     * every later one unchanged and is only printed. Because this runs after each label response,
     * a later call can fill fields that an earlier one left unset.
     */
    private void formatJson() {
        try {
            JSONObject jsonObject = new JSONObject(mJson);
            userid = jsonObject.getString("userid");
            String username = jsonObject.getString("username");
            tv_frd_name.setText(username);

            String icon = jsonObject.getString("face");
            Glide.with(this).load(icon).placeholder(R.mipmap.me_default_icon).into(niv_frd_icon);

            String sign = jsonObject.getString("about");
            tv_frd_des.setText(sign);

            String identitystr = jsonObject.getString("identity");
            // The identity field is a numeric string; Integer.valueOf turns it into the id for the
            // label lookup, e.g. "2" becomes 2.
            tv_frd_level.setText(getIdentity(Integer.valueOf(identitystr)));

            String localstr = jsonObject.getString("region");
            tv_frd_local.setText(getlocal(Integer.valueOf(localstr)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a non-empty label list in the field chosen by type and keeps the previous list when
     * the response is empty or missing, then redraws the profile. A parse failure is shown as a
     * toast, and the profile is still redrawn.
     */
    private void doLabelResponse(String response, int type) {
        try {
            LabelBean labelBean = VolleyUtil.formatJson(response, LabelBean.class);
            List<LabelBean.MsgBean> msgBeans = labelBean.getMsg();
            if (msgBeans == null || msgBeans.size() <= 0) {
            } else {
                switch (type) {
                    case REGION:
                        mRegionLabelMsgbeans = msgBeans;
                        break;
                    case IDENTITY:
                        mIdentityLabelMsgbeans = msgBeans;
                        break;
                }
            }
            formatJson();
        } catch (FormatJsonException fje) {
            Logs.showToast(fje.toString());
            formatJson();
        }

    }

    /**
     * Scans the identity labels one by one and returns the label of the last entry whose id
     * matches, or an empty string if none does; for id 2 and entries {1,A},{2,B} it returns B.
     */
    private String getIdentity(int id) {
        String identity = "";
        for (LabelBean.MsgBean msgBean : mIdentityLabelMsgbeans) {
            if (id == msgBean.getId()) {
                identity = msgBean.getLabel();
            }
        }
        return identity;
    }

    /**
     * Same lookup as getIdentity, but over the region labels.
     */
    private String getlocal(int id) {
        String region = "";
        for (LabelBean.MsgBean msgBean : mRegionLabelMsgbeans) {
            if (id == msgBean.getId()) {
                region = msgBean.getLabel();
            }
        }
        return region;
    }

    private void addFriend() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // -1 is treated as no logged-in user: the login dialog is shown and no request is sent.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid == -1) {
            UIUtils.showLoginDialog(this);
            return;
        }
        params.put("openid", openid);
        params.put("token", PreferenceUtils.getStringData("token"));
        // userid comes from the most recent formatJson run over the profile JSON.
        params.put("friendId", userid);

        String url = "https://api.artgallery.example/user/center/addFriendApply";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 0 means the request was accepted; any other status shows the server's
                    // msg text. Both cases close the screen, while an unparsable response only
                    // shows a failure toast and leaves the screen open.
                    if (jsonObject.getInt("status") == 0) {
                        UIUtils.showToast(AddFriendActivity.this, "好友请求已发送");
                        finish();
                    } else {
                        UIUtils.showToast(AddFriendActivity.this, jsonObject.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                    UIUtils.showToast(AddFriendActivity.this, "添加好友失败");
                }


            }
        });
    }
}
