/*
 * Provides one text-entry screen for several edits, chosen by the "type" intent extra. The
 * personal introduction and signature types get their own layouts and a save button that is active
 * from the start. The circle nickname, description and name types get a prompt label, a clear
 * button and a save button that only becomes active after the user types. The entered text goes
 * back to the caller through setResult; introduction and signature are also written to preferences
 * under their type key. initView must run before initData, because initData uses the views it
 * looks up.
 */
package cn.calrevan.artclient.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.utils.PreferenceUtils;

public class EditTextActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private View left_image;
    private Button right_button;
    private TextView tv_title;
    private EditText et_short_content;
    private String type;
    private TextView tv_splash;
    public static int CHANGESIGN=500;
    public static int CHANGEINTR=250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        if ("changeIntr".equals(type)) {
            setContentView(R.layout.activity_changeintr);
        }
        if ("changeSign".equals(type)){
            setContentView(R.layout.activity_changesign);
        }
        left_image = findViewById(R.id.left_image);
        right_button = (Button) findViewById(R.id.right_button);
        tv_title = (TextView) findViewById(R.id.tv_title);
        initView();
        initData();

    }

    protected void initData() {
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        String nowText = getIntent().getStringExtra("nowText");
        // Pre-fills the field with the current value, trimmed, and puts the cursor after it; for "
        // hi " the field shows "hi" with the cursor at 2.
        if (!TextUtils.isEmpty(nowText)) {
            et_short_content.setText(nowText.trim());
            et_short_content.setSelection(nowText.trim().length());
        }
        if ("changeIntr".equals(type)) {
            setTitle("简介");
            right_button.setText("保存");
            right_button.setVisibility(View.VISIBLE);
            right_button.setOnClickListener(this);

        } else if ("changeSign".equals(type)) {
            setTitle("签名");
            right_button.setText("保存");
            right_button.setVisibility(View.VISIBLE);
            right_button.setOnClickListener(this);
        } else if ("changeMyCircleName".equals(type)) {
            setTitle("更改我在群中的昵称");
            tv_splash.setText("设置一个新昵称");
            et_short_content.addTextChangedListener(this);
        } else if ("changeCircleDesc".equals(type)) {
            setTitle("更改群的简介");
            tv_splash.setText("圈子的新简介");
            et_short_content.addTextChangedListener(this);
        } else if ("changeCircleName".equals(type)) {
            setTitle("更改群的名称");
            tv_splash.setText("圈子的新名称");
            et_short_content.addTextChangedListener(this);
        }
    }

    protected void initView() {
        et_short_content = (EditText) findViewById(R.id.et_short_content);
        // tv_splash and the clear icon are looked up only for the circle types. For introduction
        // and signature tv_splash stays null, and initData reads it only in the circle branches.
        if (!"changeIntr".equals(type) && !"changeSign".equals(type)) {
            tv_splash = (TextView) findViewById(R.id.tv_splash);
            findViewById(R.id.iv_clearinput).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.iv_clearinput == v.getId()) {
            if (et_short_content.getText().length() > 0) {
                et_short_content.setText("");
            }
        } else if (R.id.left_image == v.getId()) {
            finish();
        } else {
            // Any other registered view is the save button. The extra key is "changeSign" or
            // "changeIntr" for those types and "changeText" for every other type, and the result
            // code is RESULT_OK.
            Intent intent = new Intent();
            if ("changeSign".equals(type)){
                intent.putExtra("changeSign", et_short_content.getText().toString());
                PreferenceUtils.setStringData("changeSign", et_short_content.getText().toString());
            }else if ("changeIntr".equals(type)){
                intent.putExtra("changeIntr", et_short_content.getText().toString());
                PreferenceUtils.setStringData("changeIntr",et_short_content.getText().toString());
            } else {
                intent.putExtra("changeText", et_short_content.getText().toString());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For the circle types the save button gets its label and listener on the first non-empty
        // edit; clearing the field afterwards leaves both in place.
        if (s.length() > 0) {
            right_button.setText("保存");
            right_button.setOnClickListener(this);
        }
    }
}
