/*
 * Subclass that adds nothing to AlertDialogSocialPost beyond a no-argument constructor.
 */
package com.fentevio.appMain.videoRecord;

public class AlertDialogSocialPostFlavors extends AlertDialogSocialPost
{


    public AlertDialogSocialPostFlavors()
    {
    }
}
