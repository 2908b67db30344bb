// Stand-in for Fresco's controller builder (Fresco's native pipeline cannot load on a JVM): only the members this app calls.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder {

    private ImageRequest mImageRequest;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
        return this;
    }

    /**
     * Glide keeps one request per view itself, so the old controller is not reused.
     */
    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        return this;
    }

    /** Glide shows the placeholder again on the next bind, so a failed load is not retried by a tap. */
    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(mImageRequest);
    }
}
