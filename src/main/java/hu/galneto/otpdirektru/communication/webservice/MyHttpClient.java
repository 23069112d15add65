package hu.galneto.otpdirektru.communication.webservice;

import android.content.Context;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HTTP client for the web service. https connections check the server certificate with
 * EasyX509TrustManager over the platform's default trust store, and host names with the browser
 * compatible verifier.
 */
public class MyHttpClient extends DefaultHttpClient {

	/**
	 * The context is accepted for the callers' convenience; the client needs nothing from it.
	 */
	public MyHttpClient(Context context, HttpParams params) {
		super(params);
	}

	/**
	 * Called lazily on the first request. The connection limits set in the params
	 * (ConnManagerPNames) apply to the thread-safe manager. A failure to set up TLS surfaces as an
	 * IllegalStateException from execute.
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", createSslSocketFactory(), 443));
		return new ThreadSafeClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory createSslSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance(SSLSocketFactory.TLS);
			sslContext.init(null, new TrustManager[] { new EasyX509TrustManager(null) }, null);
			SSLSocketFactory socketFactory = new SSLSocketFactory(sslContext);
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			return socketFactory;
		} catch (Exception e) {
			throw new IllegalStateException("SSL setup failed", e);
		}
	}
}
