// Stand-in for Fresco's drawee controller (Fresco's native pipeline cannot load on a JVM): holds the request a SimpleDraweeView loads.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {

    private final ImageRequest mImageRequest;

    PipelineDraweeController(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }
}
