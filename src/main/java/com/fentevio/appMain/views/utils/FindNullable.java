/*
 * Wraps View.findViewById with @Nullable, so static analysis flags any unchecked use of the lookup
 * result.
 */
package com.fentevio.appMain.views.utils;

import android.support.annotation.Nullable;
import android.view.View;

public class FindNullable {
    @Nullable
    public static View findViewById(View view, int id){
        return view.findViewById(id);
    }
}
