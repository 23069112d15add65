/*
 * Button whose three constructors each store the context and call setTypeFace. That method has an
 * empty body, so the button keeps the default typeface and acts as a plain Button.
 */
package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HelveticaButton extends Button {
	
	private Context mContext;
	
	public HelveticaButton(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTypeFace();
	}

	public HelveticaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeFace();
	}

	public HelveticaButton(Context context) {
		super(context);
		mContext = context;
		setTypeFace();
	}

	private void setTypeFace() {
	}

}
