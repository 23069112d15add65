/*
 * EditText that watches its own text to move focus between linked fields. When the length reaches
 * maxLength, the text is cut to maxLength and focus goes to the next field, or the soft keyboard
 * is hidden if there is no next field. When the text becomes empty, focus returns to the previous
 * field with the cursor at the end. Links are set through setMaxLengthAndNextEditText. Each text
 * change also calls drp.generateComment when drp is set.
 */
package hu.galneto.otpdirektru.customGUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import hu.galneto.otpdirektru.threestep.ThreeStepProperties;

public class LinkedEdittext extends EditText implements TextWatcher {

	/**
	 * Starts at 0, and with 0 any text is cut to empty on the next change. A
	 * setMaxLengthAndNextEditText overload must therefore be called before input.
	 */
	private int maxLength;
	private EditText nextEditText = null;
	ThreeStepProperties drp = null;
	/**
	 * Input type saved by disableKeyboardAutoPopup and restored on touch or focus.
	 */
	int inputType;

	private LinkedEdittext prevEditText = null;
	/**
	 * Three-character prefix, compared ignoring case. When set, a full field moves on only if its
	 * first three characters match; otherwise the keyboard is hidden.
	 */
	private String mStringFocus = null;

	public LinkedEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(this);
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public void setMaxLengthAndNextEditText(int maxLength, LinkedEdittext nextEl) {
		this.maxLength = maxLength;
		this.nextEditText = nextEl;
		if(nextEl != null){
			nextEl.setPrevEditText(this);
		}
	}

	/**
	 * Unlike the two-argument overload, this one does not link nextEl back to this field. Emptying
	 * nextEl then moves no focus here.
	 */
	public void setMaxLengthAndNextEditText(int maxLength, EditText nextEl, ThreeStepProperties drp) {
		this.maxLength = maxLength;
		this.nextEditText = nextEl;
		this.drp = drp;
	}
	
	public void setMaxLengthAndNextEditText(int maxLength, LinkedEdittext nextEl,String focusString, Button button) {
		setMaxLengthAndNextEditText(maxLength, nextEl);
		
		if(focusString!= null && focusString.length() >0){
			mStringFocus = focusString;
		}
	}
	
	

	public void setPrevEditText(LinkedEdittext prevE){
		prevEditText = prevE;
	}

	public void afterTextChanged(Editable s) {
		moveToNextOrPrevIfNeccessary();
	}
	
	/**
	 * @return HAMIS abban az esetben, ha nem mozgatta a kurzort
	 */
	boolean moveToNextOrPrevIfNeccessary() {

		boolean kurzor_mozgas = false;
		if (this.getText().toString().length() >= maxLength){
			String regi_text = this.getText().toString();
			String uj_text = regi_text.substring(0, maxLength);
			// setText re-enters this method through the watcher with the trimmed text, so the
			// focus step also runs inside that nested call.
			if (!regi_text.equals(uj_text)) {
				this.setText(uj_text);
			}
			if (nextEditText == null) {
				hideSoftKeyboard();
				kurzor_mozgas = true;
			} else if(mStringFocus != null){
				if ((this.getText().toString().subSequence(0, 3).toString().equalsIgnoreCase(mStringFocus))) {
					nextEditText.requestFocus();
					kurzor_mozgas = true;
				}	else {
					hideSoftKeyboard();
					kurzor_mozgas = true;
				}
			} else {
				nextEditText.requestFocus();
				kurzor_mozgas = true;
			}
			
			
		} else if (this.getText().toString().length() == 0 && prevEditText != null) {
			prevEditText.requestFocus();
			prevEditText.setSelection(prevEditText.getText().toString().length());
			kurzor_mozgas = true;
		}
		return kurzor_mozgas;
	}

	public void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(drp != null){
			drp.generateComment();
		}
	}
	
	/**
	 * Disable keyboard and keep the cursor visible
	 */
	public void disableKeyboardAutoPopup() {
		// Saving is skipped when the type is already 0, so a second call keeps the original input
		// type rather than 0.
		if (getInputType()!=0) {
			inputType = getInputType();
		}
		setInputType(0); // no soft keyboard until touched or focused

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setInputType(inputType);
				// Returning false lets the normal touch handling continue after the input type is
				// restored.
				return false;
			}
		});
		setOnFocusChangeListener(new View.OnFocusChangeListener(){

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

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public void moveCursorToEnd(){
		int pos = 0;
		if(getText() != null){
			pos = getText().length();
		}
		this.setSelection(pos);
	}
}
