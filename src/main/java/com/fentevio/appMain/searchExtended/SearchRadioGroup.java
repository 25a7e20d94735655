/*
 * Wraps an inflated layout that holds a title, a radio group of three buttons and a share area.
 * Callers use positions 0 to 2, which map to button1, button2 and button3 and to text1, text2 and
 * text3. The caller must add the public layout to its own view hierarchy.
 */
package com.fentevio.appMain.searchExtended;

import android.animation.LayoutTransition;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

public class SearchRadioGroup {
	public final View layout;
	 private final RadioGroup radioGroup;
	 private final RelativeLayout shareSeparator;
	 private final RelativeLayout sharePanel;

	SearchRadioGroup(){
		 // Inflated with the application context and no parent; the view is not attached until a
		 // caller adds it.
		 layout = View.inflate(MainApplication.getContext(), R.layout.search_radio_group, null); 
		 radioGroup = (RadioGroup)layout.findViewById(R.id.radioGr);
		 shareSeparator = (RelativeLayout)layout.findViewById(R.id.shareSeparator);
		 sharePanel = (RelativeLayout)layout.findViewById(R.id.sharePanel);
	}

	/**
	 * Any index other than 0, 1 or 2 leaves the current check as it is.
	 */
	public void selectItem(int item) {
		 switch(item){
		 
		 case 0:
			 radioGroup.check(R.id.button1);
		 break;
		 case 1:
			 radioGroup.check(R.id.button2);
		 break;
		 case 2:
			 radioGroup.check(R.id.button3);	 
		 break;
		 };
		
	}
	/**
	 * Changes only the separator's visibility and gives it a new LayoutTransition on each call.
	 */
	public void setButtonsVisibility(boolean visibility){
		shareSeparator.setVisibility(visibility?View.VISIBLE:View.GONE);
		shareSeparator.setLayoutTransition(new LayoutTransition());
		
	}
	public int getSelectItem(){
		// Also returned when no button is checked or an unknown id is checked.
		int ret=0;
		switch( radioGroup.getCheckedRadioButtonId()){
		case R.id.button1:
			ret=0;
			break;
		case R.id.button2:
			ret=1;
			break;
		case R.id.button3:
			ret=2;
			break;
		}
		return ret;
	}
	public void setItemText(int i,String titleText){
		TextView title=null;
		switch(i){
		case 0:
		title= (TextView)layout.findViewById(R.id.text1);
		break;
		case 1:
		title= (TextView)layout.findViewById(R.id.text2);
		break;
		case 2:
		title= (TextView)layout.findViewById(R.id.text3);
		break;
		}
		// An index outside 0 to 2 finds no view and is ignored.
		if(title!=null) title.setText(titleText);
	}
	public void setTitleText(String string){
		TextView title= (TextView)layout.findViewById(R.id.titleTxt);
		title.setText(string);
		
	}
	
	public void makeInvisible() {
		if (sharePanel!=null){
			sharePanel.setVisibility(View.GONE);
		}
		
	}
}
