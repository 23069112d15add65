package hu.galneto.otpdirektru.main;

import static org.junit.Assert.assertEquals;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.util.ILanguageProperties;
import hu.galneto.otpdirektru.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start's language file check over https, trusting the stand-in's self-signed key. */
@RunWith(AppTestRunner.class)
public class LanguageFileOverHttpsTest {

	@Test
	public void startDownloadsLanguageFileOverHttps() throws Exception {
		BankServer server = BankServer.start(0, 0);
		try {
			System.setProperty("javax.net.ssl.trustStore", server.keyStorePath());
			System.setProperty("javax.net.ssl.trustStorePassword", BankServer.STORE_PASSWORD);
			// LanguageProperties takes its addresses from the base URL when the start first loads it
			Settings.BASEURLSTRING = "https://localhost:" + server.httpsPort();
			AppDriver.start(false);
			ILanguageProperties language = OTPCommunicationFactory.languageInstance();
			String key = "mobilalkalmazas.stub.languagefile";
			// the check and the download run on a thread of their own
			for (int i = 0; i < 100 && key.equals(language.getMessage(key)); i++) {
				Thread.sleep(100);
			}
			assertEquals("stub-1", language.getMessage(key));
		} finally {
			server.stop();
		}
	}
}
