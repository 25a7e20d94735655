/*
 * Func1 that fixes a width and height at creation and maps each String input to
 * Call._lambda$StartRecord$896(width, height, input), so all items in one stream share those
 * dimensions.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Func1;

final class StartRecordFunc implements Func1 {
    private final int width;
    private final int height;

    private StartRecordFunc(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static Func1 newInstance(int width, int height) {
        return new StartRecordFunc(width, height);
    }

    public static Func1 lambdaFactory$(int width, int height) {
        return new StartRecordFunc(width, height);
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$StartRecord$896(this.width, this.height, (String) o);
    }
}
