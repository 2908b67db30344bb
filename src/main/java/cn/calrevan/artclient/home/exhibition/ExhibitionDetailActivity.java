/*
 * Shows the details of one exhibition, starting from the id extra in the launching intent. It sets
 * the title bar text and the back button, then requests that exhibition from the server. From the
 * first item of the reply it fills the title, place, time, host, HTML description and image views.
 * A status of 0 means success; any other status, or a reply that cannot be parsed, only shows a
 * toast and leaves the views unfilled. Tapping the left image in the title bar finishes the
 * activity.
 */
package cn.calrevan.artclient.home.exhibition;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class ExhibitionDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key shared with ExhibitionAdapter, which stores the exhibition id under it.
     */
    public static final String INTENT_ID = "id";
    private int id;
    private TextView tv_title;
    private TextView tv_exhibition_title;
    private TextView tv_exhibition_place;
    private TextView tv_exhibition_sponsor;
    private TextView tv_exhibition_desc;
    private TextView tv_exhibition_time;
    private ImageView iv_exhibition_pic;
    private View left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_exhibition_title = (TextView) findViewById(R.id.tv_exhibition_title);
        tv_exhibition_place = (TextView) findViewById(R.id.tv_exhibition_place);
        tv_exhibition_sponsor = (TextView) findViewById(R.id.tv_exhibition_sponsor);
        tv_exhibition_desc = (TextView) findViewById(R.id.tv_exhibition_desc);
        tv_exhibition_time = (TextView) findViewById(R.id.tv_exhibition_time);
        iv_exhibition_pic = (ImageView) findViewById(R.id.iv_exhibition_pic);
        left_image = findViewById(R.id.left_image);
        // Falls back to -1 when the extra is absent, and that value is still sent as the id.
        id = getIntent().getIntExtra(INTENT_ID, -1);
        // initView runs first because it uses the title and back-button views found above. The
        // network call that follows fills the remaining views once the response arrives.
        initView();
        fillDataFromNet();
    }

    private void fillDataFromNet() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The id is sent as the only parameter, and the CallBack sets the views when the reply
        // comes back.
        VolleyUtil.requestGET("https://api.exhibits.example/user/show/exhibitInfoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ExhibitionDetailBean exhibitionDetailBean = VolleyUtil.formatJson(response, ExhibitionDetailBean.class);
                    if (exhibitionDetailBean.getStatus() == 0) {
                        // Only the first element of the msg list is used.
                        ExhibitionDetailBean.MsgBean msgBean = exhibitionDetailBean.getMsg().get(0);
                        // The content is HTML markup, so it is rendered as styled text rather than
                        // shown as raw tags.
                        tv_exhibition_desc.setText(Html.fromHtml(msgBean.getContent()));
                        tv_exhibition_place.setText("地点：" + msgBean.getPlace());
                        tv_exhibition_title.setText(msgBean.getTitle());
                        // Puts the time label in front of the start date, then the separator 至,
                        // then the end date.
                        tv_exhibition_time.setText("时间：" + msgBean.getS_date() + " 至 " + msgBean.getE_date());
                        String host = msgBean.getHost();
                        // When host is null the sponsor view keeps its layout text, instead of
                        // showing the label followed by the string "null".
                        if (host != null)
                            tv_exhibition_sponsor.setText("主办方：" + msgBean.getHost());
                        try {
                            Glide.with(ExhibitionDetailActivity.this).load(msgBean.getImg()).fitCenter().into(iv_exhibition_pic);
                        } catch (Exception e) {

                        }
                    } else {
                        Logs.showToast("获得展览数据失败");
                    }
                } catch (FormatJsonException fje) {
                    // A parse failure shows the exception text as a toast and leaves the views
                    // unchanged.
                    Logs.showToast(fje.toString());
                }
            }
        });
    }

    private void initView() {
        tv_title.setText("展览详情");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id matches no case.
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }
}
