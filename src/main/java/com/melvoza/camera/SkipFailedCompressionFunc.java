/*
 * Adapts ViewPagerActivity.skipFailedCompression to RxJava's Func1, turning a compression
 * Throwable into a replacement Observable of File; since nothing is stored, one instance serves
 * every caller.
 */
package com.melvoza.camera;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless shared instance.
 */
final class SkipFailedCompressionFunc implements Func1<Throwable, Observable<File>> {
    private static final SkipFailedCompressionFunc INSTANCE = new SkipFailedCompressionFunc();

    private SkipFailedCompressionFunc() {
    }

    public static Func1<Throwable, Observable<File>> getInstance(){
        return INSTANCE;
    }

    @Override
    public Observable<File> call(Throwable throwable) {
        return ViewPagerActivity.skipFailedCompression(throwable);
    }
}
