/*
 * Wraps an EditText and reads its value either as typed or, when built with a mask, as only the
 * characters standing in the mask's placeholder positions.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.widget.EditText;

public class FieldEditText {
	private boolean ismasked;
	private EditText et;
	private String mask;
	private char charRepresentation;
		
	public FieldEditText(EditText edittext, String mask, char charRepresentation){
		this.et = edittext;
		this.ismasked = true;
		this.mask = mask;
		this.charRepresentation = charRepresentation;
	}
	
	public FieldEditText(EditText edittext){
		this.et = edittext;
		this.ismasked = false;
	}
	
	/**
	 * Counts the placeholder characters in the mask, which is the most raw characters the field
	 * can hold; 0 when unmasked.
	 */
	public int getMaskMax() {
		int max = 0;
		if (this.ismasked == true){
			for (int i = 0; i < mask.length(); i++){
				if (mask.charAt(i) == charRepresentation) {
					max++;
				}
			}
			
		}
		return max;
	}
	
	public String getContent(){
		
		String value = "";
		
		if (ismasked == false) {
			value = et.getText().toString();
		} else {
			// Example: mask **-** with text 12-3_ gives 123, because the dash is not a placeholder
			// and underscore marks an empty slot; the text must be at least as long as the mask.
			for (int i = 0; i < mask.length(); i++) {
				if (mask.charAt(i)==charRepresentation){
					char ch = et.getText().charAt(i);
					if (ch != '_') {
						value+=ch;
					}
				}
			}
		}
		
		return value;
	}
	
	public String getFullString() {
		return et.getText().toString();
	}
}
