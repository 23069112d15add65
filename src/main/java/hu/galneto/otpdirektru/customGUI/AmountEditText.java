/*
 * On losing focus, rewrites the typed amount with a dot and at least two fraction digits: "7"
 * becomes "7.00", "12,5" becomes "12.50", ",5" becomes "0.50". Three or more fraction digits stay
 * as typed.
 */
package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class AmountEditText extends CommentGenerateLinkedEditText {

	public AmountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		
		//offvesztes
		if(!focused){
			String newText = this.getText().toString().replace(",", ".");

			// formatting text
			if(newText.length() > 0){

				int commaPos = newText.indexOf(".");
				if(commaPos < 0){
					// nincs vesszo bevive
					newText += ".00";
				} else {
					if(commaPos == newText.length()-1){
						// nincs utana semmi -> 00
						newText += "00";
					}else if(commaPos == newText.length()-2){
						// csak 1 csomo van utana
						newText += "0";
					}
				}
				if(commaPos == 0){
					// elo nulla
					newText = "0"+newText;
				}
			}
			

			// This runs even for empty text and fires the inherited text watchers, so the focus
			// linking and comment generation run again.
			this.setText(newText);
		}

	}

}
