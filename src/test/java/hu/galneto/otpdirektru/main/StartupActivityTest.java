/*
 * Starts the app from StartupActivity under Robolectric, follows the intent it fires into
 * LoginScreenActivity, builds that screen from the same intent, and checks that the login label
 * shows the language instance's message for its key. The optional screen system property has to be
 * applied before the activity is built, because the resource qualifiers decide how the layouts
 * inflate.
 */
package hu.galneto.otpdirektru.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: StartupActivity hands over to the login screen, whose texts come from the
 * language file. Also the README's start command: -Dscreen=tablet starts it on a tablet screen.
 */
@RunWith(AppTestRunner.class)
public class StartupActivityTest {

	@Test
	public void startEndsOnLoginScreen() {
		if ("tablet".equals(System.getProperty("screen"))) {
			// A 1280dp by 800dp, xlarge, landscape qualifier set; StartupActivity.isMobile is
			// printed afterwards to show which kind of screen the app took it for.
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
		}
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());

		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, next).setup().get();
		TextView loginLabel = (TextView) login.findViewById(R.id.twloginID);
		// Checking against the bare key first means an unresolved message fails here, instead of
		// passing the next assertion when the lookup hands back the key itself.
		assertNotEquals("jsp.AZONOSITO", loginLabel.getText().toString());
		assertEquals(OTPCommunicationFactory.languageInstance().getMessage("jsp.AZONOSITO"), loginLabel.getText().toString());
		System.out.println("Started on a " + (StartupActivity.isMobile ? "phone" : "tablet") + " screen; reached "
				+ login.getClass().getSimpleName() + " showing \"" + loginLabel.getText() + "\"");
	}
}
