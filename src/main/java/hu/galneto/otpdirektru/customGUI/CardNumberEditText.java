package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

public class CardNumberEditText extends LinkedEdittext {
	private int cursorPosition;
	private boolean changedManually;

	public CardNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Input type 2 is the numeric keyboard class, and the key listener still accepts dashes.
		this.setInputType(2);
		this.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		cursorPosition = this.getSelectionStart();

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The setText below re-enters this method with the flag set. That pass only restores the
		// cursor: just after a dash it steps past the digit that the new dash pushed there, and
		// past the text it goes to the end.
		if (changedManually) {
			changedManually = false;
			if (cursorPosition >  getText().length() || 
				cursorPosition == 5 || 
				cursorPosition == 10 || 
				cursorPosition ==15) {
				cursorPosition = Math.min(cursorPosition + 1, getText().length());
			}
			Selection.setSelection(s, cursorPosition);
		} else {
			String accNumber = s.toString().replace("-", "");

			int length = accNumber.length();
			StringBuffer buf = new StringBuffer(accNumber);
			// Dashes are inserted from the highest index down so that earlier inserts do not shift
			// later ones: "1234567890123456" becomes "1234-5678-9012-3456".
			if (length>12) {
				buf = buf.insert(12, "-");
			}
			if (length>8) {
				buf = buf.insert(8, "-");
			}
			if (length>4) {
				buf = buf.insert(4, "-");
			}
			changedManually = true;
			this.setText(buf.toString());
		}
		super.afterTextChanged(s);
	}

}
