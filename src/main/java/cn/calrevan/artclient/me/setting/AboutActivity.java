/*
 * Shows a fixed "about us" screen. onCreate inflates the layout, puts a constant title in the
 * header and turns the left header image into a back control that closes the activity. A separate
 * helper reads a raw text resource and renders it as HTML into a text view.
 */
package cn.calrevan.artclient.me.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.Logs;

import java.io.IOException;
import java.io.InputStream;

public class AboutActivity extends Activity {

    private TextView tv_title;
    private View left_image;

    private TextView wv_user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tv_title= (TextView) findViewById(R.id.tv_title);
        left_image= findViewById(R.id.left_image);
        tv_title.setText("关于我们");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Makes one read call of up to 100 bytes from the raw resource and decodes them with the
     * platform default charset. It logs the text and renders it through Html.fromHtml; an
     * IOException is only logged.
     */
    private void filldata() {
        setTitle("关于艺库");
        try {
            InputStream inputStream=getResources().openRawResource(R.raw.ekuintro);
            byte[] buffer=new byte[100];
            inputStream.read(buffer);
            String content=new String(buffer);
            Logs.i(AboutActivity.class.getSimpleName(),content);

            Spanned spanned=Html.fromHtml(content);
            wv_user_agreement.setText(spanned);
            inputStream.close();
        } catch (IOException e) {
            Logs.i(AboutActivity.class.getSimpleName(),e.toString());
        }

    }


}
