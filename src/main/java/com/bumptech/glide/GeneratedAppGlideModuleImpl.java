/*
 * Every option, component registration and manifest-parsing choice Glide asks for is forwarded
 * unchanged to the one MyGlideModule created in the constructor. Glide then gets a fresh
 * GeneratedRequestManagerFactory each time it asks for one.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import company.coquettish.onelive.android.glide.MyGlideModule;

/**
 * Glide loads this class by name on first use: it passes the app's MyGlideModule on to Glide and
 * names the factory that makes GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final MyGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        // This single instance receives every delegated call for the life of this object.
        appGlideModule = new MyGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules declared in the manifest is left to MyGlideModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        // The set is empty, so no module found by manifest parsing is skipped.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
