package company.coquettish.onelive.android.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * These overrides only narrow the return type; clone keeps the runtime class, so the casts hold
 * when the options are locked and a copy is changed instead.
 */
public final class GlideOptions extends RequestOptions {

    @Override
    @CheckResult
    public GlideOptions placeholder(int placeholderId) {
        // super returns this object, or a clone of it when the options are locked. Either way the
        // result is a GlideOptions.
        return (GlideOptions) super.placeholder(placeholderId);
    }

    @Override
    @CheckResult
    public GlideOptions fallback(int fallbackId) {
        return (GlideOptions) super.fallback(fallbackId);
    }

    @Override
    @CheckResult
    public GlideOptions error(int errorId) {
        return (GlideOptions) super.error(errorId);
    }

    @Override
    @CheckResult
    public GlideOptions apply(@NonNull RequestOptions other) {
        // other may be a plain RequestOptions. Its settings are copied in, and the result keeps
        // this class.
        return (GlideOptions) super.apply(other);
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // The casts in the other overrides depend on this returning the same runtime class.
        return (GlideOptions) super.clone();
    }
}
