// Stand-in for Sketch's DisplayOptions (me.xiaopan.sketch.request): how a SketchImageView shows
// its image, here the processor the image passes through.
package me.xiaopan.sketch.request;

import android.support.annotation.Nullable;

import me.xiaopan.sketch.process.GaussianBlurImageProcessor;

public class DisplayOptions {

    private GaussianBlurImageProcessor mImageProcessor;

    public void setImageProcessor(@Nullable GaussianBlurImageProcessor imageProcessor) {
        mImageProcessor = imageProcessor;
    }

    @Nullable
    public GaussianBlurImageProcessor getImageProcessor() {
        return mImageProcessor;
    }
}
