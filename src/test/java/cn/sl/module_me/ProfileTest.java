/*
 * Checks the profile screen for user 1001 against the stub's user row. The avatar flow picks a
 * non-square PNG through a chooser, runs the real UCrop activity under native graphics, and hands
 * each result back to the profile by hand. The upload is then decoded from the stub to check it is
 * square, at most 200 px and JPEG. Birthday and sex are set through their dialogs, and the
 * signature through its own screen, whose result is returned to the profile.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.choose;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_me.activity.ChangeSignatureActivity;
import cn.sl.module_me.activity.UserBasicInfoActivity;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The profile: avatar (picked, cropped square, compressed, uploaded), birthday, sex and sign. The
 * cropper draws for real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private StubServer server;
    private UserBasicInfoActivity profile;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
        profile = Screens.fromMineTab(R.id.id_layout_user_info);
        // Every test starts once the profile shows the loaded nickname, so reads and taps act on
        // loaded data.
        Harness.waitUntil(() -> text(profile, R.id.nickNameTV).equals("林晓"));
    }

    private JsonObject user() {
        return server.store.find("users", "id", 1001);
    }

    @Test
    public void aPickedPictureIsCroppedSquareCompressedAndUploaded() throws Exception {
        // Granting read storage keeps the permission request from blocking the local-picture
        // option.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400 by 300 picture is not square, so the upload being square shows the crop took
        // effect.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);

        tap(profile, R.id.avatarLayout);
        choose("选择本地图片");
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The chooser's result is faked with the picture's file URI, as a gallery app would return
        // it.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked picture is passed straight on to UCrop, started for result with its own
        // request code.
        ShadowActivity.IntentForResult cropping = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, cropping.requestCode);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping.intent).setup().get();
        UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Cropping before the bitmap has loaded would have nothing to crop, so the test waits for
        // it.
        Harness.waitUntil(() -> view.getCropImageView().getViewBitmap() != null);
        crop.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        Harness.waitUntil(crop::isFinishing);
        // The crop's result is handed to the profile, which compresses and uploads it.
        shadowOf(profile).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Harness.waitUntil(() -> user().get("face").getAsString().startsWith("http://img.artapp.example/avatars/"));
        // Stripping the host leaves the path under which the stub's uploads table stores the file.
        String path = user().get("face").getAsString().substring("http://img.artapp.example".length());
        // The stub keeps each upload Base64-encoded.
        byte[] uploaded = Base64.getDecoder().decode(server.store.find("uploads", "path", path).get("data").getAsString());
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(uploaded));
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertTrue(avatar.getWidth() <= 200);
        // A JPEG file starts with the start-of-image marker FF D8.
        assertEquals(0xFF, uploaded[0] & 0xFF); // JPEG
        assertEquals(0xD8, uploaded[1] & 0xFF);
        // Fetching the face URL returns exactly the uploaded bytes, so the stub serves what was
        // stored.
        assertArrayEquals(uploaded, new URL(user().get("face").getAsString()).openStream().readAllBytes());
    }

    @Test
    public void showsAndSetsTheBirthdayAndTheSex() {
        // These are the values the stub holds for user 1001.
        assertEquals("男", text(profile, R.id.sexTV));
        assertEquals("1995-06-01", text(profile, R.id.birthDayTV));
        assertEquals("画画的人", text(profile, R.id.introduceTV));
        tap(profile, R.id.birthLayout);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) Screens.first(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2001, 1, 3);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // DatePicker counts months from 0, so updateDate(2001, 1, 3) is 3 February and shows as
        // 2001-02-03.
        Harness.waitUntil(() -> text(profile, R.id.birthDayTV).equals("2001-02-03"));
        assertEquals("2001-02-03", user().get("birthday").getAsString());

        tap(profile, R.id.sexLayout);
        choose("女");
        // The stub stores 女 as sex 2.
        Harness.waitUntil(() -> user().get("sex").getAsInt() == 2);
        assertEquals("女", text(profile, R.id.sexTV));
    }

    @Test
    public void changesTheSignature() throws Exception {
        tap(profile, R.id.introduceLayout);
        ChangeSignatureActivity sign = Harness.follow();
        assertEquals("画画的人", text(sign, R.id.inputET));
        // The unchanged signature leaves the commit button unclickable.
        assertFalse(sign.findViewById(R.id.commitIV).isClickable());
        ((TextView) sign.findViewById(R.id.inputET)).setText("  ");
        // A signature of only spaces is refused as empty.
        tap(sign, R.id.commitIV);
        assertTrue(ShadowToast.showedToast("个性签名不能为空"));

        ((TextView) sign.findViewById(R.id.inputET)).setText("每天画一张");
        tap(sign, R.id.commitIV);
        Harness.waitUntil(sign::isFinishing);
        assertEquals("每天画一张", user().get("sign").getAsString());
        // The finished screen's result is passed back by hand, and the profile then shows the new
        // signature.
        shadowOf(profile).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        Harness.waitUntil(() -> text(profile, R.id.introduceTV).equals("每天画一张"));
    }
}
