// Stand-in for Fresco's ImageRequestBuilder (Fresco's native pipeline cannot load on a JVM): only the members this app calls.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

public class ImageRequestBuilder {

    private final Uri mSourceUri;
    private IterativeBoxBlurPostProcessor mPostprocessor;

    private ImageRequestBuilder(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setPostprocessor(IterativeBoxBlurPostProcessor postprocessor) {
        mPostprocessor = postprocessor;
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(mSourceUri, mPostprocessor);
    }
}
