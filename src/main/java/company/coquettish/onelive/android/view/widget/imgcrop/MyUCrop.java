/*
 * Collects crop settings for an image-crop screen into a Bundle keyed under the app's own package
 * prefix, then launches the chosen activity with them as intent extras. of() records the input and
 * output URIs. The with... methods add an aspect ratio, a maximum size, extra Options or a
 * different target activity, and must come before start() or getIntent() builds the Intent.
 * getOutput reads the output URI back from a result intent.
 */
package company.coquettish.onelive.android.view.widget.imgcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yalantis.ucrop.UCrop;

import company.coquettish.onelive.android.view.activity.MyUCropActivity;

/**
 * Builder for a crop request: options are collected into a bundle and sent as extras to
 * MyUCropActivity, or to the activity class set by withSkipActivity.
 */
public class MyUCrop {

    public static class Options {

        /**
         * Options gathers flags on their own; withOptions copies them into the crop bundle, where
         * a key that is already present is overwritten.
         */
        @NonNull
        private final Bundle mOptionBundle = new Bundle();

        @NonNull
        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setShowCropGrid(boolean showCropGrid) {
            mOptionBundle.putBoolean("company.coquettish.onelive.android.ShowCropGrid", showCropGrid);
        }

    }


    private Intent mCropIntent;
    private Bundle mCropOptionsBundle;

    /**
     * Stays MyUCropActivity unless withSkipActivity is called.
     */
    private Class clss = MyUCropActivity.class;


    private MyUCrop(@NonNull Uri source, @NonNull Uri destination) {
        // Every getIntent call reuses this one Intent and Bundle, re-targeting and refilling the
        // same objects.
        mCropIntent = new Intent();
        mCropOptionsBundle = new Bundle();
        mCropOptionsBundle.putParcelable("company.coquettish.onelive.android.InputUri", source);
        mCropOptionsBundle.putParcelable("company.coquettish.onelive.android.OutputUri", destination);
    }

    public static MyUCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new MyUCrop(source, destination);
    }

    public MyUCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat("company.coquettish.onelive.android.AspectRatioX", x);
        mCropOptionsBundle.putFloat("company.coquettish.onelive.android.AspectRatioY", y);
        return this;
    }

    /**
     * The IntRange annotations only flag values below 100 in lint checks; the values themselves
     * are stored unchecked.
     */
    public MyUCrop withMaxResultSize(@IntRange(from = 100) int width, @IntRange(from = 100) int height) {
        mCropOptionsBundle.putInt("company.coquettish.onelive.android.MaxSizeX", width);
        mCropOptionsBundle.putInt("company.coquettish.onelive.android.MaxSizeY", height);
        return this;
    }

    public MyUCrop withOptions(@NonNull Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void start(@NonNull Activity activity) {
        // uCrop's REQUEST_CROP is the default request code, so onActivityResult should check it
        // when this overload is used.
        start(activity, UCrop.REQUEST_CROP);
    }

    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public Intent getIntent(@NonNull Context context) {
        mCropIntent.setClass(context, clss);
        mCropIntent.putExtras(mCropOptionsBundle);
        return mCropIntent;
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        // Reads the same output key that of() stored, so an intent without that extra gives null.
        return intent.getParcelableExtra("company.coquettish.onelive.android.OutputUri");
    }

    /**
     * Changes which activity is launched; call it before getIntent or start, since both read this
     * field.
     */
    public MyUCrop withSkipActivity(Class skipClss) {
        this.clss = skipClss;
        return this;
    }

}
