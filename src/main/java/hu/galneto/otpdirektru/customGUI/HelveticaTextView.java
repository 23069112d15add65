/*
 * TextView whose three constructors each store the context and call setTypeFace. That method has
 * an empty body, so the view keeps the default typeface and acts as a plain TextView.
 */
package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView extends TextView {
	
	private Context mContext;
	
	public HelveticaTextView(Context context) {
		super(context);
		mContext = context;
		setTypeFace();
	}
	
	public HelveticaTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		setTypeFace();
	}

	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeFace();
	}

	
	private void setTypeFace() {
	}

}
