// Stand-in for Fresco's ImageRequest (Fresco's native pipeline cannot load on a JVM): only the members this app calls.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

public class ImageRequest {

    private final Uri mSourceUri;
    private final IterativeBoxBlurPostProcessor mPostprocessor;

    ImageRequest(Uri sourceUri, IterativeBoxBlurPostProcessor postprocessor) {
        mSourceUri = sourceUri;
        mPostprocessor = postprocessor;
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public IterativeBoxBlurPostProcessor getPostprocessor() {
        return mPostprocessor;
    }
}
