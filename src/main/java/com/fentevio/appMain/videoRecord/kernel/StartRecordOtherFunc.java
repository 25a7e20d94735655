/*
 * Func1 holding a width and height fixed when it is built; each String input is mapped to
 * Call._lambda$StartRecord$897(width, height, input), the companion of StartRecordFunc with the
 * same captured dimensions.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Func1;

final class StartRecordOtherFunc implements Func1 {
    private final int width;
    private final int height;

    private StartRecordOtherFunc(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static Func1 newInstance(int width, int height) {
        return new StartRecordOtherFunc(width, height);
    }

    public static Func1 lambdaFactory$(int width, int height) {
        return new StartRecordOtherFunc(width, height);
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$StartRecord$897(this.width, this.height, (String) o);
    }
}
