// Stand-in for the RxCamera library's action without arguments: what a picture request runs at
// the shutter.
package com.ragnarok.rxcamera;

public interface Func {
    void call();
}
