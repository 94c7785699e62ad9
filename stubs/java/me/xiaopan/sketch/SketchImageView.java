// Stand-in for Sketch's SketchImageView (me.xiaopan.sketch): an ImageView that shows an image
// from a uri through its display options; the loading is handed on to Glide, and the options'
// processor runs on the loaded bitmap as a Glide transformation.
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import me.xiaopan.sketch.process.GaussianBlurImageProcessor;
import me.xiaopan.sketch.request.DisplayOptions;

public class SketchImageView extends ImageView {

    private DisplayOptions mOptions = new DisplayOptions();

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return mOptions;
    }

    public void setOptions(DisplayOptions options) {
        mOptions = options;
    }

    public void displayImage(String uri) {
        RequestBuilder<Drawable> request = Glide.with(this).load(uri);
        GaussianBlurImageProcessor processor = mOptions.getImageProcessor();
        if (processor != null) {
            request = request.apply(RequestOptions.bitmapTransform(new BlurTransformation(processor)));
        }
        request.into(this);
    }

    private static final class BlurTransformation extends BitmapTransformation {

        private final GaussianBlurImageProcessor mProcessor;

        BlurTransformation(GaussianBlurImageProcessor processor) {
            mProcessor = processor;
        }

        /**
         * Ignores the pool and the requested size, so the blurred bitmap keeps the loaded image's
         * size and is allocated fresh each time.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return mProcessor.process(toTransform);
        }

        /**
         * Glide matches cached results by this digest and by equals and hashCode, so blurs of the
         * same radius share cache entries and different radii do not.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(("me.xiaopan.sketch.GaussianBlur" + mProcessor.getRadius()).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof BlurTransformation && ((BlurTransformation) other).mProcessor.getRadius() == mProcessor.getRadius();
        }

        @Override
        public int hashCode() {
            return ("me.xiaopan.sketch.GaussianBlur" + mProcessor.getRadius()).hashCode();
        }
    }
}
