/*
 * LinkedEdittext variant whose text changes call generateComment on a ThreeStepProperties set
 * through setThreeStep. Its disableKeyboardAutoPopup matches the parent's.
 */
package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hu.galneto.otpdirektru.threestep.ThreeStepProperties;

public class CommentGenerateLinkedEditText extends LinkedEdittext {

	/**
	 * This field shadows the parent's drp, and onTextChanged here reads only this one. A drp
	 * passed through the parent's three-argument setMaxLengthAndNextEditText is therefore not
	 * used.
	 */
	ThreeStepProperties drp = null;

	public CommentGenerateLinkedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(this);
	}

	public void setThreeStep(ThreeStepProperties drp){
		this.drp = drp;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(drp != null){
		drp.generateComment();
		}
	}

	@Override
	public void disableKeyboardAutoPopup() {
		// Keeps the saved input type when the current one is already 0.
		if (getInputType() != 0) {
			inputType = getInputType();
		}
		setInputType(0);

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setInputType(inputType);
				return false;
			}
		});
		this.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus == false){
					setInputType(0);
				}else{
					setInputType(inputType);
				}
				
			}
		});
	}
}
