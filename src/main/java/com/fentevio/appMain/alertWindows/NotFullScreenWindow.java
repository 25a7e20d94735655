package com.fentevio.appMain.alertWindows;

//A marker interface.
public interface NotFullScreenWindow {
}
