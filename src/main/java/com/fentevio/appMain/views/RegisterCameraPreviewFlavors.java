/*
 * Subclass of RegisterCameraPreview that adds only a context-and-attributes constructor, which it
 * forwards unchanged to the parent.
 */
package com.fentevio.appMain.views;

import android.content.Context;
import android.util.AttributeSet;

public class RegisterCameraPreviewFlavors extends RegisterCameraPreview
{
    public RegisterCameraPreviewFlavors(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
