/*
 * Shows a product detail screen. It reads a product id and a user id from a bundle nested in the
 * launching intent, then puts a CustomizedDetailFragment into the content container. The title bar
 * gets back, share, collect and write-comment buttons. Collecting and uncollecting send GET
 * requests that carry the stored openid and token, and doActionResponse turns the server status
 * into toasts and into the collect button's selected state. The fragment reports back through the
 * listener callbacks, which supply the collect status and share fields and clear the comment box.
 * Root-view layout changes larger than a third of the screen height reach the fragment as keyboard
 * open or close.
 */
package cn.calrevan.artclient.customized.detail;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.ui.SharePopupWindow;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CustomizedDetailActivity extends BaseActivity  implements
        View.OnClickListener, CustomizedDetailFragment.OnFragmentInteractionListener ,View.OnLayoutChangeListener {
    private TextView tv_title;
    private ImageView iv_title_icon;
    public static final String KEY_INTENT_TYPE = "TYPE";
     public static final String ID = "ID";
    public static final String USER_ID="userId";
    /**
     * Stays null until onFillDataSuccess runs, and the share click checks for that null before
     * showing the popup.
     */
    private HashMap mShareData;
    /**
     * Static, so it is reassigned in onCreate and onResume to point at the current instance's
     * view, and onDestroy clears it only if it still points at this instance's view.
     */
    public static View sv_write_comment;
    public static final String KEY_TITLE="title";
    /**
     * Key of the inner bundle: the launcher must put a Bundle under this key holding ints under ID
     * and USER_ID, or initView throws when it reads them.
     */
    public static final String KEY_BUNDLE="bundle1";
    /**
     * Set by initFragment; the send-comment click and the keyboard callbacks call into it, so it
     * must be set before either can happen.
     */
    private CustomizedDetailFragment fragment;
    /**
     * Product id that every collect or praise request sends as "id".
     */
    private int mID;
    private ImageView iv_share;
    private ImageView iv_write_comment;
    private  View iv_collect;
    public static EditText et_comment;
    private View tv_send_comment;
    private String conent;
    private ImageView left_image;
    private View ll_buttons;
    private View activityRootView;
    private int screenHeight = 0;
    /**
     * Keyboard threshold, a third of screenHeight: on a 1920 px display it is 640, so the root
     * bottom dropping from 1800 to 1000 (800 > 640) counts as the keyboard opening.
     */
    private int keyHeight = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        left_image=(ImageView)findViewById(R.id.left_image);
        activityRootView = findViewById(R.id.activity_root_view);
        iv_collect=findViewById(R.id.iv_collect);
        iv_write_comment=(ImageView)findViewById(R.id.iv_write_comment);
        iv_title_icon=(ImageView)findViewById(R.id.iv_title_icon);
        sv_write_comment=findViewById(R.id.sv_write_comment);
        ll_buttons=findViewById(R.id.ll_buttons);
        et_comment=(EditText)findViewById(R.id.et_comment);
        tv_send_comment=findViewById(R.id.tv_send_comment);
        // initView reads the views looked up above, so it must run after them.
        initView();
        // Request code 100 identifies this request in any permission result callback.
        UmengRequestPermissions();
   }

    private void UmengRequestPermissions() {
        // Asks for eight permissions in one request.
        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS};
       ActivityCompat.requestPermissions(this,mPermissionList,100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repoints the static views at this instance, since another instance may have replaced
        // them while this one was in the background.
        sv_write_comment=findViewById(R.id.sv_write_comment);
        et_comment=(EditText)findViewById(R.id.et_comment);
        // Registers the listener that drives keyboard detection in onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        // The identity checks clear the statics only when they belong to this activity, so a newer
        // instance's references survive this one's destruction.
        if (sv_write_comment == findViewById(R.id.sv_write_comment)) {
            sv_write_comment = null;
        }
        if (et_comment == findViewById(R.id.et_comment)) {
            et_comment = null;
        }
        super.onDestroy();
    }

    private void initView() {
        iv_title_icon.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("产品详情");
        Intent intent=getIntent();
         // getExtras or getBundle return null when the extra is absent, which makes the next line
         // throw.
         Bundle bundle=intent.getExtras().getBundle(KEY_BUNDLE);
         int id=bundle.getInt(ID);
        int userId=bundle.getInt(USER_ID);
        initFragment(id,userId);
        left_image.setVisibility(View.VISIBLE);
        // Display height in pixels, measured once here and not updated on rotation.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        left_image.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_write_comment.setOnClickListener(this);
        tv_send_comment.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share.setVisibility(View.VISIBLE);
        iv_collect.setOnClickListener(this);
    }
    /**
     * Records the id for later requests and swaps a new fragment into fl_controller; commit only
     * schedules the transaction, so the fragment's views do not exist yet when this returns.
     */
    public void initFragment(int id,int userId){
        mID=id;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transition = fm.beginTransaction();
        ll_buttons.setVisibility(View.VISIBLE);
        transition.replace(R.id.fl_controller,fragment=  CustomizedDetailFragment.newInstance(id,userId));
        transition.commit();
    }
    private boolean isLogined() {
        // Treats a stored "userId" of -1 as logged out; collect and praise check "openid" instead.
        return  -1 != PreferenceUtils.getIntData("userId");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                this.finish();
                 break;
            case R.id.iv_write_comment:
                // Shows the comment box and focuses the input so the keyboard opens on it.
                sv_write_comment.setVisibility(View.VISIBLE);
                et_comment.requestFocus();
                UIUtils.showKeyboard(et_comment);
                break;
            case R.id.tv_send_comment:
                 conent = et_comment.getText().toString();
                // isBlank rejects empty and whitespace-only text such as "   ", so only real
                // content reaches the fragment.
                if (StringUtils.isBlank(conent)) {
                    UIUtils.showToast(this,"评论内容不能为空");
                } else {
                  UIUtils.hideKeybord(et_comment);
                    fragment.sendComment(conent);
                }

                break;
            case R.id.iv_share:
                // Sharing needs both a login and share data already delivered by the fragment.
                if(isLogined()){
                    if(null==mShareData){
                        UIUtils.showToast(this,"获取分享内容失败");
                       return;
                    }
                    SharePopupWindow window = new SharePopupWindow(this,
                            iv_share);
                    window.show(mShareData);

                }else{
                    UIUtils.showLoginDialog(this,"你还没有登录");
                }

                break;
            case  R.id.iv_collect:
                // The selected state, set from the server in doActionResponse or
                // onFillDataSuccess, chooses between removing and adding the collection.
                if(iv_collect.isSelected()){
                    cancelCollet();
                }else {
                    collet();

                }

                break;


        }

    }

    /**
     * Replaces each blank argument with a fixed default before building the four-key map the popup
     * expects.
     */
    private void share(String title, String text, String url,String imageurl) {
        if (StringUtils.isBlank(imageurl)) {
            imageurl = "http://app.example/images/logo.png";
        }
        if(StringUtils.isBlank(title)){
            title="示例网";
        }
        if(StringUtils.isBlank(text)){
            text="示例网";
        }
        if(StringUtils.isBlank(url)){
            url="http://www.app.example";

        }
        HashMap map=new HashMap<String,String>();
        map.put("title",title);
        map.put("imageurl",imageurl);
        map.put("text",text);
        map.put("url",url);
        SharePopupWindow window = new SharePopupWindow(this,
                iv_share);
        window.show(map);
    }

    /**
     * Action codes follow the prompts: 1 praise, 2 collect, 3 forward; the code goes to the server
     * as "type" and to doActionResponse with isCance true.
     */
    private void cancelPraise(final int action) {
        HashMap<String,Object> map=new HashMap<String,Object>();
        int openid= PreferenceUtils.getIntData("openid");
        // An openid of -1 means not logged in, so a login prompt is shown and no request is sent.
        if(openid==-1){
            switch (action){
                case 1:
                    UIUtils.showLoginDialog(this,"请先登录后进行点赞");
                    break;
                case 2:
                    UIUtils.showLoginDialog(this,"请先登录后进行收藏");
                    break;
                case 3:
                    UIUtils.showLoginDialog(this,"请先登录后进行转发");
                    break;
            }

        }else {
            map.put("openid",openid);
            map.put("token",PreferenceUtils.getStringData("token"));
            map.put("id",mID);
            map.put("type",action);
            VolleyUtil.requestGET("https://api.app.example/user/action/removeArticleAction", map, new CallBack() {
                @Override
                public void onResponse(String response) {
                    doActionResponse(response,action,true);
                }
            });


        }
    }


    /**
     * Sends openid, token and product id. The reply is handled as action 2, not cancelled, which
     * marks the collect button selected on success.
     */
    private void collet() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        int openid= PreferenceUtils.getIntData("openid");
        if(openid==-1){
            UIUtils.showLoginDialog(this,"请先登录后进行收藏");
        }else {
            map.put("openid",openid);
            map.put("token",PreferenceUtils.getStringData("token"));
            map.put("id",mID);
            VolleyUtil.requestGET("https://api.app.example/user/action/userActionToCustomized", map, new CallBack() {
                @Override
                public void onResponse(String response) {
                    doActionResponse(response,2,false);
                }
            });

         }
    }
    /**
     * Same shape as collet, but sends type 1 to the photo action endpoint and reports as action 1.
     */
    private void praise() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        int openid= PreferenceUtils.getIntData("openid");
        if(openid==-1){
            UIUtils.showLoginDialog(this,"请先登录后进行点赞");

        }else {
            map.put("openid",openid);
            map.put("token",PreferenceUtils.getStringData("token"));
            map.put("id",mID);
            map.put("type",1);
            VolleyUtil.requestGET("https://api.app.example/user/action/userActionToPhoto", map, new CallBack() {
                @Override
                public void onResponse(String response) {
                    doActionResponse(response,1,false);
                }
            });


        }
    }
    /**
     * Removes the collection; a success reply clears the collect button's selected state.
     */
    private void cancelCollet() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        int openid= PreferenceUtils.getIntData("openid");
        if(openid==-1){
            UIUtils.showLoginDialog(this,"请先登录后进行收藏");
        }else {
            map.put("openid",openid);
            map.put("token",PreferenceUtils.getStringData("token"));
            map.put("id",mID);
            VolleyUtil.requestGET("https://api.app.example/user/action/removeCustomizedAction", map, new CallBack() {
                @Override
                public void onResponse(String response) {
                    doActionResponse(response,2,true);
                }
            });


        }

    }
    /**
     * Maps the reply's "status": 0 is success, 3 and 4 both mean already done, 1 means the login
     * expired, and anything else means failure. For example {"status":0} with action 2 and isCance
     * false shows a toast and selects the collect button. A status of 3 or 4 with action 3 shows
     * nothing, since those switches have no case 3.
     */
    private void doActionResponse(String response, int action, boolean isCance) {
        try {
            JSONObject object = new JSONObject(response);
            if(0==object.getInt("status")){
                switch (action){
                    case 1:
                        if(isCance){
                            UIUtils.showToast(this, "取消点赞成功");
                        }else {
                            UIUtils.showToast(this, "点赞成功");
                        }

                        break;
                    case 2:
                        if(isCance){
                            UIUtils.showToast(this, "取消收藏成功");
                            iv_collect.setSelected(false);
                        }else {
                            UIUtils.showToast(this, "收藏成功");
                            iv_collect.setSelected(true);
                        }

                        break;
                    case 3:
                        UIUtils.showToast(this, "转发成功");
                        break;
                }

            }else if(4==object.getInt("status")){
                switch (action){
                    case 1:
                        UIUtils.showToast(this,"你已经点赞过");
                        break;
                    case 2:
                        UIUtils.showToast(this,"你已经收藏过");
                        break;
                }

            }else if(3==object.getInt("status")){
                switch (action){
                    case 1:
                        UIUtils.showToast(this,"你已经点赞过");
                        break;
                    case 2:
                        UIUtils.showToast(this,"你已经收藏过");
                        break;

                }
            }else if(1==object.getInt("status")){
                UIUtils.showLoginDialog(this,"登录超时");
            }else {
                UIUtils.showToast(this,"操作失败");
            }
        } catch (Exception e) {
            Logs.showToast(e.toString());
        }
    }
    /**
     * Called by the fragment after a comment is posted; clears the input so the same text is not
     * sent twice.
     */
    @Override
    public void onCommentSuccess() {
            et_comment.setText("");
        UIUtils.hideKeybord(et_comment);
    }

    @Override
    public void onFillDataSuccess(int praiseStatus, int colletionStatus,boolean isPraise,boolean isCollect,Bundle shareData) {
        iv_collect.setSelected(isCollect);
        try{
            // The map is created before the reads, so a failing read, such as a null shareData,
            // leaves it non-null with only the entries read so far.
            mShareData=new HashMap<String,String>();
            mShareData.put("imageurl",shareData.getString("imageurl"));
            mShareData.put("title",shareData.getString("title"));
            mShareData.put("text",shareData.getString("text"));
            mShareData.put("url",shareData.getString("url"));
          }catch (Exception e){
            Logs.d(CustomizedDetailActivity.class.getSimpleName(),"分享内容获取失败");
        }


    }
    /**
     * A bottom value of 0 means the view had no size before or after the change, so both checks
     * skip it. A rise or fall of more than keyHeight counts as the keyboard closing or opening.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)) {
            fragment.onKeybordOpen();
        }
        else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)) {
            fragment.onKeybordClose();
        }


    }
}
