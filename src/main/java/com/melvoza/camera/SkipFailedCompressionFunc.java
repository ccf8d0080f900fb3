package com.melvoza.camera;

import rx.functions.Func1;

/**
 * Stateless shared instance. The argument is cast to Throwable, so any other type throws
 * ClassCastException.
 */
final class SkipFailedCompressionFunc implements Func1 {
    private static final SkipFailedCompressionFunc INSTANCE = new SkipFailedCompressionFunc();

    private SkipFailedCompressionFunc() {
    }

    public static Func1 getInstance(){
        return INSTANCE;
    }

    @Override
    public Object call(Object throwable) {
        return ViewPagerActivity.skipFailedCompression((Throwable)throwable);
    }
}
