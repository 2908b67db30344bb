/*
 * Shows switches for message notification sound, vibration and a "tuijian" option, each drawn as
 * an ImageView whose selected state is the on/off value. Sound and vibration are read from and
 * written to the HX SDK model. tuijian is kept in PreferenceUtils and defaults to true when never
 * saved. Taps land on the surrounding row layouts, not on the images themselves.
 */
package cn.calrevan.artclient.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EM.DemoHXSDKHelper;
import cn.calrevan.artclient.EM.model.HXSDKModel;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.utils.PreferenceUtils;

public class NotifyMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private View left_image;
    private ImageView tb_voice;
    /**
     * Fetched in initView, which runs before any click can arrive, so onClick can use it.
     */
    private HXSDKModel model;
    private ImageView tb_vibrate;
    private ImageView tb_tuijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_set);
        tb_voice= (ImageView) findViewById(R.id.tb_voice);
        tb_vibrate= (ImageView) findViewById(R.id.tb_vibrate);
        tb_tuijian= (ImageView) findViewById(R.id.tb_tuijian);
        findViewById(R.id.rl_voice).setOnClickListener(this);
        findViewById(R.id.rl_vibration).setOnClickListener(this);
        findViewById(R.id.rl_tuijian).setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.tv_title);
        left_image= findViewById(R.id.left_image);
        initView();
        initData();

    }
    protected void initView() {
        model = DemoHXSDKHelper.getInstance().getModel();
        tb_voice.setSelected(model.getSettingMsgSound());
        tb_vibrate.setSelected(model.getSettingMsgVibrate());
        // Passing true as the default means the option shows as on before the user has ever
        // touched it.
        tb_tuijian.setSelected(PreferenceUtils.getBoolean("tuijian",true));
    }
    protected void initData() {
        tv_title.setText("消息通知");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.rl_voice:
                // Each branch flips the image state and writes the new value straight to the
                // model, so the setting takes effect without a separate save step.
                if (tb_voice.isSelected()){
                    tb_voice.setSelected(false);
                    model.setSettingMsgSound(false);
                }else {
                    tb_voice.setSelected(true);
                    model.setSettingMsgSound(true);
                }
                break;
            case R.id.rl_vibration:
                if (tb_vibrate.isSelected()){
                    tb_vibrate.setSelected(false);
                    model.setSettingMsgVibrate(false);
                }else {
                    tb_vibrate.setSelected(true);
                    model.setSettingMsgVibrate(true);
                }
                break;
            case R.id.rl_tuijian:
                if (tb_tuijian.isSelected()){
                    tb_tuijian.setSelected(false);
                }else {
                    tb_tuijian.setSelected(true);
                }
                // The new state is read back from the view after flipping, so the saved preference
                // matches what is shown.
                PreferenceUtils.setBoolean("tuijian", tb_tuijian.isSelected());

                break;
        }
    }
}
