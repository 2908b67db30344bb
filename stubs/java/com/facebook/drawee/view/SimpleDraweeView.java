// Stand-in for Fresco's SimpleDraweeView (Fresco's native pipeline cannot load on a JVM): an ImageView that loads through Glide, with the members this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends ImageView {

    private PipelineDraweeController mController;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        Glide.with(getContext()).load(uri).into(this);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    public PipelineDraweeController getController() {
        return mController;
    }

    /**
     * Loads the controller's request, applying its postprocessor to the decoded image.
     */
    public void setController(DraweeController controller) {
        mController = (PipelineDraweeController) controller;
        ImageRequest request = mController.getImageRequest();
        Uri uri = request.getSourceUri();
        if ("res".equals(uri.getScheme())) {
            // Fresco's res:///<resource id>: a picture of the app's own resources
            Glide.with(getContext()).load(Integer.valueOf(uri.getLastPathSegment())).into(this);
            return;
        }
        DrawableRequestBuilder<Uri> builder = Glide.with(getContext()).load(uri);
        final IterativeBoxBlurPostProcessor postprocessor = request.getPostprocessor();
        if (postprocessor != null) {
            builder = builder.bitmapTransform(new BitmapTransformation(getContext()) {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    return postprocessor.process(toTransform);
                }

                @Override
                public String getId() {
                    return postprocessor.getName();
                }
            });
        }
        builder.into(this);
    }
}
