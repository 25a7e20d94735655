/*
 * Binds the views of one tab header from a given layout and restyles them through small setters.
 * init must run first: until then every field is null. Each setter checks its field for null, so
 * early calls, and calls whose view the layout lacks, do nothing instead of throwing.
 */
package com.fentevio.appMain.views.tabslib;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio30.R;

public class UpperMenuHolder {

    protected TextView tabName;
    protected RelativeLayout menyBackStripe;
    protected  RelativeLayout partMenyBackStripe;
    protected ImageView menuLeftShadow;
    protected ImageView menuRightShadow;
    protected RelativeLayout mainLayout;

    public void init(RelativeLayout mainLayout){
        tabName = mainLayout.findViewById(R.id.tabName);
        menyBackStripe = mainLayout.findViewById(R.id.menyBackStripe);
        partMenyBackStripe = mainLayout.findViewById(R.id.partMenyBackStripe);
        menuLeftShadow = mainLayout.findViewById(R.id.menu_left_shadow);
        menuRightShadow = mainLayout.findViewById(R.id.menu_right_shadow);
        // The stored mainLayout is the view with id mainLayout found by searching the argument. It
        // is the argument itself only if the argument carries that id, and setBackgroundColor
        // paints this found view.
        this.mainLayout = mainLayout.findViewById(R.id.mainLayout);
    }

    public void setText(String text){
        if(tabName != null){
            tabName.setText(text);
        }
    }

    public void setTextColor(int textColor){
        if(tabName != null){
            tabName.setTextColor(textColor);
        }
    }

    public void setStripeColor(int color){
        if(menyBackStripe != null){
            menyBackStripe.setBackgroundColor(color);
        }
    }

    /**
     * One flag shows or hides the partial stripe and both shadows together; it uses GONE rather
     * than INVISIBLE, so hidden parts take no space.
     */
    public void setSelected(boolean isSelected){
        if(partMenyBackStripe != null){
            partMenyBackStripe.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        if(menuLeftShadow != null){
            menuLeftShadow.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        if(menuRightShadow != null){
            menuRightShadow.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackgroundColor(int color){
        if(mainLayout != null){
            mainLayout.setBackgroundColor(color);
        }
    }

    public void setIconId(int iconId){
    }

    public void setIconMode(){
    }
}
