/*
 * Plain holder whose type marks the profile header cell, which bindAnotherHeader checks with
 * instanceof.
 */
package com.fentevio.appMain.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    public ProfileViewHolder(View itemView) {
        super(itemView);
    }
}
