// Stand-in for Fresco's entry point (Fresco's native pipeline cannot load on a JVM): images load through Glide; only the members this app calls.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /**
     * Glide, which does the loading, sets itself up on first use, so there is nothing to start.
     */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
