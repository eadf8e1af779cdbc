package com.velbetro.sayhi;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Glide request builder whose overrides delegate to the superclass and cast the result back to
 * this type, so option calls chain without casts at the call site.
 */
public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder {
    /**
     * Package-private; ImageRequestManager.b creates these, passing the manager itself as the
     * request manager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> c() {
        // Every cast in this class assumes the superclass returns this instance or another
        // ImageRequestBuilder; a plain RequestBuilder would throw ClassCastException here.
        return (ImageRequestBuilder<TranscodeType>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> S(
            @Nullable com.airbnb.lottie.k_2 requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.S(requestListener);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> r0(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.r0(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> f(@NonNull k2.l_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(strategy);
    }
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> R(int value) {
        return (ImageRequestBuilder<TranscodeType>) super.R(value);
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 P(int size) {
        // Square size: P(64) is the same as Q(64, 64), and it goes through this class's own Q.
        return (ImageRequestBuilder<TranscodeType>) Q(size, size);
    }

    @NonNull
    @Override
    public a3.a_2 Q(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.Q(width, height);
    }
    
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> v0(@NonNull t2.c_2 options) {
        return (ImageRequestBuilder<TranscodeType>) super.v0(options);
    }

    @NonNull
    @Override
    public a3.a_2 T() {
        return (ImageRequestBuilder<TranscodeType>) super.T();
    }

    @NonNull
    @Override
    public a3.a_2 W(@NonNull i2.h_2 option, @NonNull Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.W(option, value);
    }

    @NonNull
    @Override
    public a3.a_2 X(@NonNull i2.f_2 key) {
        return (ImageRequestBuilder<TranscodeType>) super.X(key);
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 Y(boolean b) {
        // The argument is not forwarded; the superclass always receives true.
        return (ImageRequestBuilder<TranscodeType>) super.Y(true);
    }

    @NonNull
    @Override
    public a3.a_2 Z(@NonNull i2.m_2 transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.Z(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 h() {
        return (ImageRequestBuilder<TranscodeType>) super.h();
    }

    @NonNull
    @Override
    public a3.a_2 e(@NonNull Class<?> decodeClass) {
        return (ImageRequestBuilder<TranscodeType>) super.e(decodeClass);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public a3.a_2 a(@NonNull a3.a_2 other) {
        // Routes through super.g0_3, the same call g0_3 below makes, so a and g0_3 behave alike.
        return (ImageRequestBuilder<TranscodeType>) super.g0_3(other);
    }

    @NonNull
    @Override
    public a3.a_2 g(@NonNull r2.l_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @NonNull
    @Override
    public a3.a_2 K() {
        // The superclass result is discarded and this instance is returned, so no cast is needed
        // and chaining stays on the same builder.
        super.K();
        return this;
    }

    @NonNull
    @Override
    public a3.a_2 L() {
        return (ImageRequestBuilder<TranscodeType>) super.L();
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 M() {
        return (ImageRequestBuilder<TranscodeType>) super.M();
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 N() {
        return (ImageRequestBuilder<TranscodeType>) super.N();
    }
    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public RequestBuilder g0_3(@NonNull a3.a_2 other) {
        return (ImageRequestBuilder<TranscodeType>) super.g0_3(other);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public RequestBuilder i0_3() {
        return (ImageRequestBuilder<TranscodeType>) super.i0_3();
    }
    @NonNull
    @Override
    public RequestBuilder m0(@Nullable a3.g_2 o) {
        return (ImageRequestBuilder<TranscodeType>) super.m0(o);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone and d_4 both return whatever super.i0_3 returns, the same as i0_3 itself.
        return (ImageRequestBuilder<TranscodeType>) super.i0_3();
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 d_4() {
        return (ImageRequestBuilder<TranscodeType>) super.i0_3();
    }

    @NonNull
    @CheckResult
    @Override
    public a3.a_2 e0() {
        return (ImageRequestBuilder<TranscodeType>) super.e0();
    }

    @Override
    @CheckResult
    @NonNull
    @SuppressWarnings({"unchecked"})
    public RequestBuilder f0(@Nullable a3.g_2 requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    @SuppressWarnings({"unchecked"})
    public RequestBuilder q0(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.q0(resourceId);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public RequestBuilder n0(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>)super.n0(uri);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    @Override
    public RequestBuilder p0(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>)super.p0(file);
    }

    @SuppressWarnings({"unchecked", "cast"})
    @NonNull
    @CheckResult
    @Override
    public a3.a_2 d0(@NonNull i2.m_2... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.d0(transformations);
    }

    @SuppressWarnings({"unchecked", "cast"})
    @NonNull
    @CheckResult
    @Override
    public RequestBuilder o0(@Nullable g2.a_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.o0(signature);
    }

}
