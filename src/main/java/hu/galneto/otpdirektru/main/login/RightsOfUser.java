/*
 * Shows an about and rights page, started by the login screen's showRights handler, as HTML in a
 * full-screen WebView. onCreate looks up the page text by key and loads it into the view. The back
 * key closes the page, and the options menu is left empty.
 */
package hu.galneto.otpdirektru.main.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.GUIUtil;

/**
 * 
 * 
 * Activity when prompts "wiew about content" on login page
 * 
 *
 */
public class RightsOfUser extends Activity {
	
	/** Container for HTML contents*/
	private WebView mwebview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rights_of_use);
		// Phones are locked to portrait, matching the login screen; tablets keep free rotation.
		if(StartupActivity.isMobile){//to portrait mode
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The second argument is a complete HTML page passed along with the message key, so the
		// result is always loaded as a whole HTML document.
		String html = GUIUtil.getValue("mobilalkalmazas.ios.about","<html><body><h4>Copyright</h4><p>The Sample Lender application  and all of  its  visual and "
				+ "textual content, layout are under copyright and trademark, their use in any form in excess of personal use  is only "
				+ " possible with Sample Lender Plc's express written consent.</p><p>In Sample Lender’s iPhone application the appeared exchange rates "
				+ "and information, data and criteria  appearing in search function  are for informative "
				+ " purposes only,Sample Lender Plc. is not responsible for their completeness or accuracy. The current condition system "
				+ " is included in the general and effective Business Rules and Business Announcements published in the bank branches.</p>"
				+ "<h4>Sample Mobile App</h4><p>The use of the Sample Mobile App must be enabled  via Sample Online or telephone  "
				+ "service  or  by branch administrators. During the authorization, the Sample Mobile App’s  identifier, password, "
				+ "account circle , limits, etc.  will be  identical to that used for Sample Online service"
				+ " .<a href='https://www.bank.example/mobile'>For more information click here.</a></p>"
				+ "<p>Upon log-in and in case of active transactions (eg. transfers, motorway ticket purchase, mobile top-up,"
				+ " card-to-card transfer) initiated in Sample Mobile App Mobile Signature SMS  is sent as set for the Sample"
				+ " Online service. Modification and creation of templates service is not possible in Sample Mobile App.</p>"
				+ "<p>In case of any questions  please send e-mail to" 
				+ " <a href='mailto:info@bank.example'>info@bank.example</a></p>"
				+ "<h4>Service provider</h4>"
				+ "<p>Sample Lender  Plc .<br/>0000 Example City, Example Street 1.<br/>Phone: 00-0-000-0000 fax: 00-0-000-0001,<br/>Registration Number 00-00-000000</p>"
				+ "</body></html>");


		mwebview = (WebView)findViewById(R.id.mwebview);

		// 0x00000000 is a fully transparent ARGB colour, so the layout's own background shows
		// behind the page text.
		mwebview.setBackgroundColor(0x00000000);

		// The asset folder base URL lets relative links or images in the HTML resolve against the
		// app's bundled assets; "about:blank" is given as the history URL.
		mwebview.loadDataWithBaseURL("file:///android_asset/",html,"text/html", "UTF-8", "about:blank");//asset dir
		
	
	
	
	}
	
	/**
	 * Bind hardware key event to local action
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean handled = false;
	  // Back finishes this activity at once and reports the key as handled, returning to the
	  // activity below it in the back stack.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	    handled = true;
	  } else {
	    handled = super.onKeyDown(keyCode, event);
	  }
	  return handled;
	}
	
	/**
	 * Shows an empty options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added still lets the menu be shown, just empty.
		return true;
	}

}
