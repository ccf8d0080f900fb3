package com.melvoza.camera;

import rx.functions.Func1;

/**
 * Stateless shared instance. The argument is cast to Throwable, so any other type throws
 * ClassCastException.
 */
final class ErrorPrintFunc implements Func1 {
    private static final ErrorPrintFunc INSTANCE = new ErrorPrintFunc();

    private ErrorPrintFunc() {
    }

    public static Func1 getInstance(){
        return INSTANCE;
    }

    @Override
    public Object call(Object throwable) {
        return ViewPagerActivity.skipFailedCompression((Throwable)throwable);
    }
}
