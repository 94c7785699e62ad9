/*
 * Extends Glide's RequestBuilder so that a load chain keeps returning GlideRequest rather than the
 * base builder type. The three resource setters store placeholder, fallback and error drawable ids
 * in a GlideOptions held in the inherited requestOptions field. The other overrides call the
 * superclass and cast its result back. Each method returns a builder, so calls chain in any order
 * before the request starts.
 */
package company.coquettish.onelive.android.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only code in this package can create a request.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public GlideRequest<TranscodeType> placeholder(int placeholderId) {
        // Reuses the current options when they are already GlideOptions. Otherwise the existing
        // requestOptions are copied into a new GlideOptions with apply, so earlier settings
        // survive, and the result replaces requestOptions.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(placeholderId);
        } else {
            requestOptions =
                    new GlideOptions().apply(requestOptions).placeholder(placeholderId);
        }
        return this;

    }

    /**
     * Same reuse-or-wrap pattern as placeholder, for the drawable shown when the model is null.
     */
    public GlideRequest<TranscodeType> fallback(int fallbackId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(fallbackId);
        } else {
            requestOptions =
                    new GlideOptions().apply(requestOptions).fallback(fallbackId);
        }
        return this;
    }

    /**
     * Same pattern again, for the drawable shown when the load fails.
     */
    public GlideRequest<TranscodeType> error(int errorId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(errorId);
        } else {
            requestOptions =
                    new GlideOptions().apply(requestOptions).error(errorId);
        }
        return this;
    }

    /**
     * The cast holds because cloning keeps the runtime class, so the copy is still a GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }


    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object o) {
        return (GlideRequest<TranscodeType>) super.load(o);
    }

}
