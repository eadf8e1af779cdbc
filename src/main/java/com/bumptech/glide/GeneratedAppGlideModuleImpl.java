/*
 * Wraps one MyAppGlideModule and forwards Glide's options, component registration and
 * manifest-parsing calls straight to it. No module classes are excluded, and the request manager
 * factory builds ImageRequestManager, so the managers Glide hands out are that subclass.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide entry point (what Glide's annotation processor writes for
 * MyAppGlideModule; the build runs javac without processors). Glide finds it by this name, applies
 * MyAppGlideModule, and hands out ImageRequestManager from Glide.with(...).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    /**
     * One MyAppGlideModule is built here, and every later callback goes to that same instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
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
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means Glide skips no module class when it sets itself up.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call builds a new ImageRequestManager from the arguments Glide passes for
                // that lifecycle.
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
