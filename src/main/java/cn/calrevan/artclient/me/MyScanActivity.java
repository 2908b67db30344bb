/*
 * Shows the current user's name, a round avatar and a QR code that carries their profile. The
 * profile values come from intent extras set by the launching code. createTwoCode packs them, with
 * the stored user id, into a JSON object whose keys match the ones AddFriendActivity reads from
 * its "result" extra, writing identity and region as numeric strings. The code is drawn as black
 * modules on a transparent bitmap.
 */
package cn.calrevan.artclient.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScanActivity extends Activity implements View.OnClickListener {
    public static final String INTENT_LOCAL = "INTENT_LOCAL";
    public static final String INTENT_IDENTITY = "INTENT_IDENTITY";
    public static final String INTENT_SIGN = "INTENT_SIGN";
    private TextView tv_title;
    private View left_image;
    private ImageView iv_icon;
    private ImageView iv_qr;
    private TextView tv_name;
    private TextView tv_local;
    /**
     * Region and identity ids from the extras; they are -1 when the launching intent left them
     * out, and are then written into the code as "-1".
     */
    private int mLocal;
    private int mIdentity;
    private String mSign;
    public static final String NAME = "name";
    public static final String ICON = "icon";
    private String mName;
    private String mIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scan);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_local = (TextView) findViewById(R.id.tv_local);

        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        mLocal = getIntent().getIntExtra(INTENT_LOCAL, -1);
        mIdentity = getIntent().getIntExtra(INTENT_IDENTITY, -1);
        mSign = getIntent().getStringExtra(INTENT_SIGN);
        mName = getIntent().getStringExtra(NAME);
        // Name and icon are read once here and reused by both the text views and the QR payload.
        mIcon = getIntent().getStringExtra(ICON);
        initView();
        fillData();


    }

    private void fillData() {
        tv_name.setText(mName);
        try {
            // The stored user id becomes the userid in the code. 500 is the width and height in
            // pixels.
            Bitmap bitmap =  createTwoCode(PreferenceUtils.getIntData("userId") + "", 500);
            iv_qr.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loads the avatar as a bitmap cropped to its center, then shows it as a circular drawable
        // in place of Glide's default display.
        Glide.with(this).load(mIcon).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_icon) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv_icon.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    private void initView() {

        tv_title.setText("我的二维码");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * @param userid 用户id
     * @param scanWidth 二维码宽高
     * @return 二维码图片
     * @throws WriterException
     */
    private Bitmap createTwoCode(String userid,int scanWidth) throws WriterException, JSONException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

        // UTF-8 encoding keeps non-ASCII text, such as a Chinese name, intact in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid",userid);
        jsonObject.put("username",mName);
        jsonObject.put("face",mIcon);
        // Numbers go in as strings, e.g. identity 2 becomes "2", which AddFriendActivity's
        // formatJson parses back with Integer.valueOf.
        jsonObject.put("identity",mIdentity + "");
        jsonObject.put("region",mLocal + "");
        jsonObject.put("about",mSign);
        String strContent = jsonObject.toString();
        // Removes every backslash from the serialized text, which drops the escape characters
        // JSONObject writes before the text is encoded.
        strContent = strContent.replace("\\","");
        Logs.i(MyScanActivity.class.getSimpleName(),strContent);
        BitMatrix matrix = new MultiFormatWriter().encode(strContent,
                BarcodeFormat.QR_CODE, scanWidth, scanWidth, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Java zero-fills the array, so every module left unset stays 0, which is fully
        // transparent in ARGB.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 500, x 3 and y 2 land at 2*500+3 = 1003.
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }

        // ARGB_4444 keeps 4 bits per channel, which is enough to hold pure black and full
        // transparency.
        Bitmap bitmap = Bitmap.createBitmap(scanWidth, scanWidth, Bitmap.Config.ARGB_4444);
        // Stride equals the matrix width, so each matrix row starts a new bitmap row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
