// Stand-in for the RxCamera library's action without arguments: what a picture request runs at
// the shutter.
package com.miletec.rxcamera;

public interface Func {
    void call();
}
