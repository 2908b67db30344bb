/*
 * Shows a feedback screen whose image, when tapped, opens an action sheet offering to save a
 * bundled picture to the device gallery. The sheet's listener writes the picture as a JPEG under
 * DCIM/Camera. It then asks the media scanner to index the file so it appears in gallery apps, and
 * reports success or the exception text with a toast.
 */
package cn.calrevan.artclient.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.calrevan.artclient.R;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends Activity implements View.OnClickListener  {
    private ImageView iv_photo;
    private View left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        iv_photo= (ImageView) findViewById(R.id.iv_photo);
        left_image= findViewById(R.id.left_image);
        initView();

    }
    private void initView() {
        iv_photo.setOnClickListener(this);
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.iv_photo:
                savePhoto();
                break;
            default:
                break;
        }
    }

    private void savePhoto() {
        // A new action sheet is built on each tap, and clear empties it before the single save
        // item is added.
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();
        OnItemListener listener = new OnItemListener();
        List<String> dialogstr = new ArrayList<>();
        dialogstr.add("保存图片");
        builder.clear(); // 每次点击前清空已添加的内容
        builder.addSheetItem("保存图片",
               ActionSheetDialog.SheetItemColor.Blue, listener);

        builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
    }
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        public void onClick(int which) {
            // which is the index passed in by ActionSheetDialog; only the value 1 triggers the
            // save.
            if (which==1){
                try {
                    // The file name is fixed, so each save overwrites the previous copy in
                    // DCIM/Camera.
                    File file =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/eku_public_number.jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        Bitmap bmp = BitmapFactory.decodeResource(
                                getResources(),R.mipmap.weixin_gongzhonghao);
                        // Quality 100 is the highest JPEG setting. The finally block closes the
                        // stream even if decoding or compression throws.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    //保存图片后发送广播通知更新数据库
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    UIUtils.showToast(FeedBackActivity.this,"已保存到相册");
                }catch (FileNotFoundException e) {
                    Logs.showToast(e.toString());
                }catch (IOException e){
                    Logs.showToast(e.toString());
                }catch (Exception e){
                    Logs.showToast(e.toString());
                }
            }
        }
    }


}
