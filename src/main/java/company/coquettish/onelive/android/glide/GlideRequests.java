package company.coquettish.onelive.android.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Builds GlideRequest in place of RequestBuilder, so load() keeps the GlideRequest overloads.
 */
public class GlideRequests extends RequestManager {

    /**
     * Called from GeneratedRequestManagerFactory for each lifecycle Glide tracks.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    /**
     * Every as*() and load() of RequestManager goes through here, so each builder it returns is a
     * GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        // super.asDrawable() calls as(Drawable.class), which builds a GlideRequest, so this cast
        // holds.
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object o) {
        // super.load goes through asDrawable(), so the builder returned is the GlideRequest made
        // above.
        return (GlideRequest<Drawable>) super.load(o);
    }
}
