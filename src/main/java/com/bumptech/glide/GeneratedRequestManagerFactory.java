/*
 * Glide calls build whenever it needs a request manager for a context. It passes the lifecycle
 * that starts, stops and clears that manager's requests, and each call returns a new
 * GlideRequests.
 */
package com.bumptech.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import company.coquettish.onelive.android.glide.GlideRequests;

/**
 * Makes Glide.with hand back GlideRequests.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode) {
        return new GlideRequests(glide, lifecycle, treeNode);
    }
}
