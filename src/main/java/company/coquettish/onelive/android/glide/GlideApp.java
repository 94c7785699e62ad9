package company.coquettish.onelive.android.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point in place of Glide.with: the request manager that Glide hands back is built by
 * com.bumptech.glide.GeneratedRequestManagerFactory, so it is always a GlideRequests.
 */
public final class GlideApp {

    /**
     * Only the static with() is meant to be used.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // This cast holds only while GeneratedRequestManagerFactory builds GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
