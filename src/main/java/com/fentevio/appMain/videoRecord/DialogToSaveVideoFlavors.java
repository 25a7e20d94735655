/*
 * Subclass adding nothing to DialogToSaveVideo beyond a no-argument constructor.
 */
package com.fentevio.appMain.videoRecord;

public class DialogToSaveVideoFlavors extends DialogToSaveVideo
{


    public DialogToSaveVideoFlavors()
    {
    }
}
