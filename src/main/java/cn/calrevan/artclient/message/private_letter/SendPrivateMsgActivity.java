/*
 * Screen for writing a private letter to one user, whose id and display name arrive as intent
 * extras. The title names the recipient when a non-blank name is given, the back image closes the
 * screen, and the send button posts the text. Sending disables the button while the request is
 * pending and shows a toast with the result. On success the screen closes one second later.
 */
package cn.calrevan.artclient.message.private_letter;

import android.graphics.Color;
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

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SendPrivateMsgActivity extends BaseActivity implements View.OnClickListener{

    private Button right_button;
    private View left_image;
    private EditText et_content;
    private TextView tv_title;
    private int mId;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_letter_sendmsg);
        et_content = (EditText) findViewById(R.id.et_content);
        right_button = (Button) findViewById(R.id.right_button);
        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // When no id extra is present, mId stays -1 and that value is sent as toUserId.
        mId = getIntent().getIntExtra("id", -1);//获取id
        // Read with the same "uesername" key the adapter writes; a null or blank value leaves the
        // title without a name.
        username = getIntent().getStringExtra("uesername");
        initView();
    }

    private void initView() {
        String title = "发私信";
        if (StringUtils.isNotBlank(username)){
            // For example, the username Ann gives the title 发私信给"Ann".
            title += "给\""+username+"\"";
        }
        tv_title.setText(title);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        right_button.setText("发送");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button://点击发送
                sendMsg();
                break;
        }
    }

    private void sendMsg() {

        String content = et_content.getText().toString();
        // Blank means empty or whitespace only, so a message made of spaces is refused without any
        // request.
        if (StringUtils.isBlank(content)) {
            UIUtils.showToast(this, "私信内容不能为空");
        } else {
//            联网回复私信
            right_button.setEnabled(false);
            right_button.setTextColor(Color.GRAY);
            // The button was just disabled and greyed so repeated taps cannot send the same
            // message twice while this request is pending; the parameters carry the recipient id,
            // the stored openid and token, and the raw content.
            HashMap<String, Object> prams = new HashMap<>();
            prams.put("toUserId", mId);
            prams.put("openid", PreferenceUtils.getIntData("openid"));
            prams.put("token", PreferenceUtils.getStringData("token"));
            prams.put("content", content);
            VolleyUtil.requestGET("https://api.example/user/center/sendMessage", prams, new CallBack() {
                @Override
                public void onResponse(String response) {
                    // The button is re-enabled on a failed or unreadable response; after success it
                    // stays disabled until the delayed finish.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 0 is success; the finish is delayed 1000 ms so the success toast
                        // appears while the screen is still open.
                        if (jsonObject.getInt("status") == 0) {
                            UIUtils.showToast(SendPrivateMsgActivity.this, "发送私信成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            right_button.setEnabled(true);
                            right_button.setTextColor(Color.WHITE);
                            UIUtils.showToast(SendPrivateMsgActivity.this, "发送私信失败");
                        }
                    } catch (Exception e) {
                        right_button.setEnabled(true);
                        right_button.setTextColor(Color.WHITE);
                        UIUtils.showToast(SendPrivateMsgActivity.this, "发送私信失败");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After the base CallBack handler runs, the button is restored with white text
                    // so the user can retry; no failure toast is shown on this path.
                    super.onErrorResponse(error);
                    right_button.setEnabled(true);
                    right_button.setTextColor(Color.WHITE);
                }
            });
        }
    }
}
