/*
 * Sets up an EditText for masked input, where the mask's '*' characters are editable slots and all
 * others are fixed. The constructor builds index maps between mask positions and raw slot
 * positions and starts every slot as '_'. It then writes the resulting placeholder text into the
 * EditText. filter itself leaves input untouched.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class MaskInputFilter implements InputFilter {

    private int[] maskToRaw;
    private EditText editText;
    private String mask;
	private boolean ignore;
	private boolean editingOnChanged;
	private int selection;
	private boolean editingBefore;
	private boolean editingAfter;
	private boolean initialized;
    private char[] charsInMask;
    private int[] editableInts;
    private int[] rawToMask;
    private char[] editableChars;
    private char charRepresentation;
    private int maxRawLength;
    private boolean deleting;
    
    
    public MaskInputFilter(String mask, EditText et)
    {
    	this.mask = mask;
    	this.editingBefore = false;
    	this.editingOnChanged = false;
    	this.editText = et;
    	this.editingAfter = false;
    	this.charRepresentation = '*';
    	// Must run first, since nextValidPosition and createMaskedText both read editableInts.
    	this.generatePositionArrays();
    	this.selection = nextValidPosition(0);
    	this.createMaskedText();
    }
    
    /**
     * For mask **-*, editableInts becomes 0,1,-1,2, rawToMask becomes 0,1,3 and editableChars
     * three underscores. aux is sized to the whole mask because the slot count is known only after
     * the scan.
     */
    private void generatePositionArrays() {
    	int[] aux = new int[mask.length()];
    	int charCounter = 0;
    	this.editableInts = new int[mask.length()];
    	for (int i=0; i<mask.length(); i++) {
    		char currentChar = mask.charAt(i);
    		if (currentChar==this.charRepresentation) {
    			aux[charCounter] = i;
    			editableInts[i] = charCounter++;
    		}
    		else
    			editableInts[i] = -1;
    	}
    	this.editableChars = new char[charCounter];
    	this.rawToMask = new int[charCounter];
    	for (int i=0; i<charCounter; i++) {
    		this.rawToMask[i] = aux[i];
    		this.editableChars[i] = '_';
    	}
    }
    
    /**
     * Fixed mask characters are copied as they are and each slot shows its current editableChars
     * value, so the initial text for **-* is __-_.
     */
    private void createMaskedText() {
    	char[] s = new char[mask.length()];
    	for (int i=0; i<mask.length(); i++) {
	    	if (this.editableInts[i]==-1) {
	    		s[i] = this.mask.charAt(i);
	    	}
	    	else {
	    		s[i] = this.editableChars[this.editableInts[i]];
	    	}
    	}
    	String string = "";
    	for (int i=0; i<s.length; i++) {
    		string += Character.toString(s[i]);
    	}
    	this.editText.setText(string);
    }

	// accepts every input unchanged
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		return null;
	}
	
	/**
	 * Returns the first editable index at or after currentPosition, or the mask length when no
	 * editable position remains.
	 */
	private int nextValidPosition(int currentPosition) {
		while (currentPosition < this.mask.length() && this.editableInts[currentPosition]==-1) {
			currentPosition++;
		}
		return currentPosition;
	}
}
