package cn.sl.lib_base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.sl.lib_base.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for loading, downsampling, recompressing and saving bitmaps.
 */
public class ImageUtils {

    /**
     * Drawable resource ids. getImageRandom hands out this array itself, so a caller that writes
     * into it changes it for everyone.
     */
    private static int[] arrayImageRandom = {
            R.mipmap.home_recommend_featured_article_pic1
    };

    public Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows url in the view with Fresco's iterative box blur. Any exception, such as from a null
     * url, is printed and the view keeps its current controller.
     */
    public static void showUrlBlur(SimpleDraweeView imageView, String url, int iterations, int blurRadius) {
        Uri uri = null;
        ImageRequest imageRequest = null;
        try {
            uri = Uri.parse(url);
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build();

            // Passing the old controller lets Fresco reuse it rather than build a new one on each
            // call.
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController());
            controller.setImageRequest(imageRequest);
            imageView.setController(controller.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int[] getImageRandom() {
        return arrayImageRandom;
    }

    /**
     * 压缩图片，防止出现OOM
     *
     * @param imagePath    图片路径
     * @return bitmap
     */
    public static Bitmap getImage(String imagePath) {
        // Two-pass decode. The first pass reads only the size, and the second decodes with a
        // sample size, so the full-resolution pixels are never held in memory.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把opts.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, newOpts);//此时返回bm为空
        //获取此时图像的高宽并计算缩放比
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float hz = 1280f;//这里设置高度为1280f
        float wz = 720f;//这里设置宽度为720f
        int be = 1;//be = 1代表不缩放

        // The sample size comes from the longer side against 720 wide or 1280 high, truncated. A
        // 3000x2000 landscape gives 3000/720 = 4 and decodes at 750x500. A 2000x3000 portrait
        // gives 3000/1280 = 2 and decodes at 1000x1500. A square image takes the width branch.
        // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2.
        if (width >= height && width > wz) {
            be = (int) (newOpts.outWidth / wz); //如果宽大于高且宽度大于设置宽度，则按宽度设置
        } else if (width < height && height > hz) {
            be = (int) (newOpts.outHeight / hz); //如果宽小于高且高度大于设置高度，则按高度设置
        }
        if (be <= 0) {
            be = 1;
        }
        // 请确保所用的压缩算法接收 set sample size
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        // The downsampled bitmap is then JPEG-recompressed to about 200 KB.
        return compressImage(bitmap);
    }

    /**
     * 压缩图片大小不得超过 200k
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        // Lowers JPEG quality in steps of 10 until the encoded size is at most 200 KB or quality 0
        // has been used, then
        // decodes those bytes back. The result is a new, lossy Bitmap without alpha. The size test
        // uses whole KB: 205,000 bytes / 1024 = 200, which passes. The first loop pass re-encodes
        // at 100 before quality starts to drop.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        image.compress( Bitmap.CompressFormat.JPEG,100,baos);
        int options=100;
        //循环判断如果压缩后图片是否大于200kb,大于继续压缩
        while ( baos.toByteArray().length / 1024>200 && options >= 0) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm=new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 按比例压缩图片大小，使其防止OOM异常
     */
    public static Bitmap compressScale(Bitmap image) {


        /** 先进行质量压缩*/
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // Encodes at quality 100 first. Above 1024 KB it re-encodes once at 80, with no further
        // size check.
        image.compress( Bitmap.CompressFormat.JPEG,100,baos);

        // 如果图片质量大于1M，则进行质量压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩80%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把opts.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;

        // Bounds-only decode. It reads the stream to its end, so the real decode below needs a
        // fresh ByteArrayInputStream over the same bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float hz = 512f;//这里设置高度为512f
        float wz = 512f;//这里设置宽度为512f
        // Same rule as getImage but against a 512x512 box: 2048x1536 gives 2048/512 = 4 and
        // decodes at 512x384.
        int be = 1;//be = 1代表不缩放

        // 压缩比例，图片尺寸
        if (width > height && width > wz) {
            be = (int) (newOpts.outWidth / wz); //如果宽大于高且宽度大于设置宽度，则按宽度设置
        } else if (width < height && height > hz) {
            be = (int) (newOpts.outHeight / hz); //如果宽小于高且高度大于设置高度，则按高度设置
        }

        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        //把ByteArrayInputStream数据生成图片
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        //压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to path, whatever the extension. The File is
     * returned even if writing threw; the IOException is only printed.
     */
    public static File saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 通过Uri获取真实路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A null uri gives null. No scheme or the file scheme gives the uri path. The content
        // scheme reads the MediaStore DATA column of the first row. Any other scheme, an empty
        // cursor or a missing column gives null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
