/*
 * Keeps an EditText showing a fixed mask in which each '*' is a slot the user fills and every
 * other mask character is fixed, with empty slots shown as '_'. Slot contents live in
 * editableChars, and editableInts maps each mask position to its slot index or to -1, so while a
 * mask is active the visible text is rebuilt from these arrays rather than kept as typed. An edit
 * passes through beforeTextChanged, which records the cursor and the kind of edit, then
 * onTextChanged, which writes or clears slots, then afterTextChanged, which redraws the text,
 * places the cursor and clears the flags. The mask "none" turns all three callbacks off.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskWatcher2 implements TextWatcher {
	private EditText editText;
	private String mask;
	/**
	 * editingBefore, editingOnChanged and editingAfter make each callback act once per edit;
	 * afterTextChanged redraws only when the first two are set, and then resets all three.
	 */
	private boolean editingBefore;
	private boolean editingOnChanged;
	private boolean editingAfter;

	private int[] rawToMask;
	private int[] maskToRaw;
	private char charRepresentation;
	private RawText rawText;

	private boolean initialized;
	
	private int maxRawLength;
	
	private int[] editableInts;
	private char[] editableChars;
	
	/**
	 * Mask position the cursor goes to after the current edit; beforeTextChanged sets it from the
	 * real cursor and onTextChanged moves it.
	 */
	private int selection;
	
	/**
	 * Set when an edit inserts nothing, so onTextChanged clears the slot before the cursor instead
	 * of writing.
	 */
	private boolean deleting;
	
	/**
	 * Set when an edit starts at or runs past the end of the mask; onTextChanged then stores
	 * nothing, and the redraw drops the change.
	 */
	private boolean ignore;

	private char[] charsInMask;

	private boolean nomask;

	/**
	 * True while the constructor or reinitialize draws the first text, so the callbacks ignore
	 * that change.
	 */
	private boolean maskchanging;
	
	public void reinitialize(String mask) {
		this.mask = mask;
		
		// With "none" the text is cleared while the listener is detached, so the clear is not
		// handled as input, and nomask lets later edits through untouched.
		if ("none".equals(mask)) {
			this.nomask = true;
			this.editText.removeTextChangedListener(this);
			this.editText.setText("");
			this.editText.addTextChangedListener(this);
			
		} else {
			// Otherwise the flags are reset and the slot arrays are rebuilt from the new mask,
			// which empties every slot.
			this.nomask = false;
			this.editingBefore = false;
			this.editingOnChanged = false;
			this.editingAfter = false;
			this.charRepresentation = '*';
			this.generatePositionArrays();
			selection = this.nextValidPosition(0);
			
			maskchanging = true;
			createMaskedText();
			maskchanging = false;
		}
	}
	
	/**
	 * createMaskedText detaches this watcher and adds it back, so building one also registers it
	 * on the editor.
	 */
	public MaskWatcher2(String mask, EditText editor) {
		this.mask = mask;
		this.nomask = false;
		this.editText = editor;
		this.editingBefore = false;
		this.editingOnChanged = false;
		this.editText = editor;
		this.editingAfter = false;
		this.charRepresentation = '*';
		this.generatePositionArrays();
		selection = this.nextValidPosition(0);

		maskchanging = true;
		createMaskedText();
		maskchanging = false;
	}
	
	/**
	 * Example: mask "**-**" gives editableInts {0,1,-1,2,3}, rawToMask {0,1,3,4} and four '_'
	 * slots; aux collects the mask positions of the slots.
	 */
	private void generatePositionArrays() {
		int aux[] = new int[mask.length()];

		this.editableInts = new int[mask.length()];
		int[] indexes;
		int j = 0;
		for (int i=0; i<mask.length(); i++) {
			char currentChar = mask.charAt(i);
			if (currentChar == this.charRepresentation) {
				aux[j] = i;
				indexes = this.editableInts;
				indexes[i] = j++;
			} else {
				this.editableInts[i] = -1;
			}
		}
		
		// j now equals the number of slots, and each slot starts empty as '_'.
		this.editableChars = new char[j];
		
		// From raw to mask
		this.rawToMask = new int[j];
		for (int i=0; i<j; i++) {
			this.rawToMask[i] = aux[i];
			this.editableChars[i] = '_';
		}
		
	}
	
	/**
	 * Takes each position from the mask or from its slot, so "**-**" with slots a, b and two empty
	 * ones gives "ab-__".
	 */
	private void createMaskedText() {
		char[] maskedChars = new char[mask.length()];
		String result = "";
		for (int i=0; i<mask.length(); i++) {
			if (this.editableInts[i] == -1) {
				maskedChars[i] = mask.charAt(i);
			} else {
				maskedChars[i] = this.editableChars[editableInts[i]];
			}
		}
		for (int i=0; i<maskedChars.length; i++) {
			result = result + Character.toString(maskedChars[i]);
		}
		// Setting the text with the watcher detached keeps setText from starting another edit
		// cycle.
		editText.removeTextChangedListener(this);
		editText.setText(result);
		editText.addTextChangedListener(this);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (! maskchanging) {
			if (! nomask) {
				if (! editingAfter) {
					if (editingBefore && editingOnChanged) {
						editingAfter = true;
						
						// The typed text is replaced by the text rebuilt from the slots, so only
						// what onTextChanged stored survives.
						this.createMaskedText();
						String assignMask = s.toString();
						// If selection lies past the end of the text, the cursor goes to 0
						// instead.
						if (editText.getText().length() >= selection) {
							editText.setSelection(selection);
						} else {
							editText.setSelection(0);
						}
						editingBefore = false;
						editingOnChanged = false;
						editingAfter = false;
						deleting = false;						
						ignore = false;
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (! maskchanging) {
			if (! nomask) {
				if (! editingBefore) {
					// For a mask of length 5, a key typed at position 5 sets ignore.
					if (start >= mask.length() || (start+after) > mask.length()) {
						ignore = true;
					}
					
					// The cursor is moved forward onto the next slot first, so typing on a fixed
					// character fills the slot after it.
					selection = nextValidPosition(editText.getSelectionStart());
					editingBefore = true;
					if (after == 0) {
						deleting = true;
					}
				}
			}
		}
	}
	
	/**
	 * The next beforeTextChanged recomputes selection from the real cursor.
	 */
	public void selectionToNull() {
		selection = 0;
	}
	
	/**
	 * Returns the first slot position at or after currentPosition, or the mask length if none
	 * follows; a value outside the mask comes back unchanged. For "**-**", 2 gives 3 and 5 gives
	 * 5.
	 */
	private int nextValidPosition(int currentPosition) {
		if (currentPosition < editableInts.length && currentPosition >= 0) {
			while (currentPosition < mask.length() && editableInts[currentPosition] == -1) {
				currentPosition++;
			}
		}

		return currentPosition;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (! maskchanging) {
			if (! nomask) {
				if (! editingOnChanged) {
					if (editingBefore) {
						editingOnChanged = true;
						if (! ignore) {
							if (deleting) {
								int j = -1;
								int clearIndex = selection - 1;
								// Walks back from the position before the cursor to the nearest
								// slot: with "ab-cd" and selection 3, position 2 is fixed, so slot
								// 1 is cleared to give "a_-cd" and selection becomes 1.
								for (int i=selection - 1; i>=0; i--) {
									j = editableInts[i];
									clearIndex = i;
									if (j != -1) {
										break;
									}
								}
								
								if (j != -1) {
									editableChars[editableInts[clearIndex]] = '_';
								}
								// With no slot before the cursor, clearIndex can be -1, and the
								// cursor then goes to the first slot.
								selection = nextValidPosition(clearIndex < 0 ? 0 : clearIndex);
								
							} else {
								// Distinguish between single key press
								
								// Adding
								if (count == 1) {
									// Single key press
									int j = selection < editableInts.length ? editableInts[selection] : -1;
									
									// The character goes into the slot at selection, which
									// beforeTextChanged already moved onto a slot; past the last
									// slot nothing is stored.
									String addedString = s.subSequence(start, start + count).toString();
									
									if (j != -1) {
										editableChars[editableInts[selection]] = addedString.charAt(0);
									}
									
									// Typing at position 1 of "**-**" moves the cursor to 2 and
									// then on to slot position 3.
									selection = nextValidPosition(selection + count);
								} else {
									// Need further checking. How many chars may be actually be put?
									String addString = s.subSequence(start, start + count).toString();
									// Counts the slots from selection to the end and cuts the
									// inserted text to that many characters; pasting "12345" at
									// position 3 of "**-**" keeps "12".
									int additionLimit = 0;
									for (int i=selection; i<editableInts.length; i++) {
										if (editableInts[i] != -1) {
											additionLimit++;
										}
									}
									additionLimit = additionLimit >= addString.length() ? addString.length() : additionLimit;
									addString = addString.substring(0, additionLimit);
									
									int addStringCharPointer = 0;
									// Fills the slots in order from selection; selection is not
									// advanced here, so the redraw leaves the cursor where the
									// insert began.
									for (int i=selection; i<editableInts.length; i++) {
										if (editableInts[i] != -1) {
											editableChars[editableInts[i]] = addString.charAt(addStringCharPointer);
											addStringCharPointer++;
											if (addStringCharPointer == addString.length()) {
												break;
											}
										}
									}
								}								
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keeps slot text as a string that starts as one '_' per '*' in the mask; each edit sets text
	 * and spacedText to the same value.
	 */
	private class RawText {
		private String text;
		private String spacedText;
		
		public String getText() {
			return text;
		}
		
		public RawText() {
			this.text = "";
			this.spacedText = "";
			
			for (int i=0; i<mask.length(); i++) {
				if (mask.charAt(i) == '*') {
					this.spacedText += "_";
				}
			}
		}
		
		/**
		 * Keeps the part before range start and the part from range end onward; "____" with start
		 * 1 and end 3 gives "__". A start of 0 or below, or an end outside the text, contributes
		 * an empty part.
		 */
		public void substractFromString(Range range) {
			String firstPart = "";
			String lastPart = "";
			if (range.getStart() > 0 && range.getStart() <= spacedText.length()) {
				firstPart = spacedText.substring(0, range.getStart());
			}
			
			if (range.getEnd() >= 0 && range.getEnd() < spacedText.length()) {
				lastPart = spacedText.substring(range.getEnd(), spacedText.length());
			}
			spacedText = text = firstPart.concat(lastPart);
		}
		
		/**
		 * Writes the new string over the existing text from the position start
		 * @param newString New string to write
		 * @param start The start position of the substitution
		 * @param maxLength Not used
		 * @return The length of the written string, 0 if it was null or empty
		 */
		public int addToString(String newString, int start, int maxLength) {
			String firstPart = "";
			String lastPart = "";
			int addedLength = 0;
			if (newString != null && !newString.equals("")) {
				if (start < 0) {
					throw new IllegalArgumentException("Start position must be non-negative");
				}
				
				// addToString overwrites rather than inserts: "____" with "ab" at 1 gives "_ab_".
				// The new string must fit inside the text from start.
				if (start > spacedText.length()) {
					throw new IllegalArgumentException("Start position must be less than actual text length");
				}
				
				addedLength = newString.length();
				if (start > 0) {
					firstPart = spacedText.substring(0, start);
				}
				
				if (start >= 0 && start < spacedText.length()) {
					lastPart = spacedText.substring(newString.length() + start, spacedText.length());
				}
				
				text = firstPart.concat(newString).concat(lastPart);
				spacedText = text;
			}
			
			return addedLength;
		}
		
		public int length() {
			return this.spacedText.length();
		}
		
		public char charAt(int position) {
			return spacedText.charAt(position);
		}
	}
	
	/**
	 * Start and end positions passed to substractFromString; both are -1 until set.
	 */
	private class Range {
		private int start;
		private int end;
		public int getStart() {
			return start;
		}
		public void setStart(int start) {
			this.start = start;
		}
		public int getEnd() {
			return end;
		}
		public void setEnd(int end) {
			this.end = end;
		}
		public Range() {
			this.start = this.end = -1;
		}
	}
	
}
