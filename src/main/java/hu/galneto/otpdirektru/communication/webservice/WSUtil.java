/*
 * Sends HTTP POST requests with an XML body and returns the response body as a stream or a string,
 * and checks whether the device has an active network. There are two stream variants: one builds
 * an Apache DefaultHttpClient itself and registers a custom https scheme on port 443 when the URL
 * starts with "https"; the other builds a MyHttpClient from an Activity with connection-pool
 * parameters. The two-argument getDataFromUrl chooses between them by URL scheme and reads the
 * result with a matching converter. Failures are printed or logged and come back as null rather
 * than being thrown.
 */
package hu.galneto.otpdirektru.communication.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WSUtil {

	/**
	 * Builds the URL from Settings; if it is malformed the exception is only printed and null is
	 * returned.
	 */
	public static URL getWebserviceUrl() {

		URL callUrl = null;
		try {
			callUrl = new URL(Settings.getWebServiceURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return callUrl;
	}

	/**
	 * Returns the open response entity stream, which the caller must read and close. Any exception
	 * is caught and turns into a null result.
	 */
	public static InputStream getDataFromUrlAsInputStream(String url, String data, boolean iPhoneAgent) {
		try {
			EQLLogger.log("" + url);

			DefaultHttpClient httpClient;

			HttpParams httpParams = new BasicHttpParams();
			// 20 * 60 * 1000 = 1,200,000 ms, i.e. twenty minutes, used both for connecting and for
			// each socket read.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 60 * 1000); // timeout
																					// for
																					// the
																					// getting
																					// of
																					// the
																					// connection
			HttpConnectionParams.setSoTimeout(httpParams, 20 * 60 * 1000); // timeout
																			// for
																			// the
																			// fetching

			if (url.startsWith("https")) {
				// The verifier is cast to X509HostnameVerifier on the socket factory below so it
				// fits setHostnameVerifier.
				HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
				HttpClient client = new DefaultHttpClient(httpParams);
				SchemeRegistry registry = new SchemeRegistry();
				final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
				registry.register(new Scheme("https", socketFactory, 443));
				// The temporary client serves only to hand its parameters, the timeouts above, to
				// the single-connection manager and to the final client. The registry here holds
				// only the https scheme.
				SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
				// The statement after this sets a process-wide default for every
				// HttpsURLConnection, not just for this request.
				httpClient = new DefaultHttpClient(mgr, client.getParams());

				// Set verifier
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			} else {

				// Non-https URLs use a client with the default scheme registry and the same
				// timeouts.
				httpClient = new DefaultHttpClient(httpParams);
			}
			HttpPost httpPost = new HttpPost(url.toString());

			// header set
			httpPost.addHeader("User-Agent", "iPhone");
			httpPost.addHeader("Content-Type", "text/xml; charset=UTF-8");

			// With null data the POST is sent without a body.
			if (data != null) {
				StringEntity se = new StringEntity(data, "UTF-8");
				httpPost.setEntity(se);
			}

			HttpResponse response = httpClient.execute(httpPost);

			final int statusCode = response.getStatusLine().getStatusCode();

			// A status outside 200..299, such as 404 or 500, is only logged; the error body stream
			// is still returned to the caller.
			if (statusCode < 200 || statusCode > 299) {
				EQLLogger.logError("Status code error for url (" + url.toString() + "): " + statusCode + " ("
						+ response.getStatusLine().getReasonPhrase() + ")");
			}
			InputStream is = response.getEntity().getContent();

			return is;

		} catch (Exception e) {
			// Logging is wrapped in its own try so that a failure while reporting still ends in
			// the null return.
			try {
				e.printStackTrace();
				EQLLogger.logError("THE URL CANNOT BE REACHED: " + url.toString());
			} catch (Exception ex) {

			}
		}

		return null;
	}

	/**
	 * Configures the client for at most 30 connections in total and per route, disables Expect:
	 * 100-continue so the body goes out without waiting for an interim reply, and uses HTTP/1.1.
	 * The status code is not checked, and any exception yields null.
	 */
	public static InputStream getDataFromUrlAsInputStream(String url, String data, boolean iPhoneAgent, Activity act) {
		InputStream is = null;

		DefaultHttpClient httpClient;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 60 * 1000); // timeout
																				// for
																				// the
																				// getting
																				// of
																				// the
																				// connection
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 60 * 1000); // timeout
																		// for
																		// the
																		// fetching

		HttpParams hParams = new BasicHttpParams();
		hParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		hParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		hParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// and create your HttpClient
		HttpProtocolParams.setVersion(hParams, HttpVersion.HTTP_1_1);
		httpClient = new MyHttpClient(act, hParams);

		HttpPost httpPost = new HttpPost(url.toString());
		httpPost.addHeader("Content-Type", "text/xml; charset=UTF-8");

		try {
			if (data != null) {
				StringEntity se = new StringEntity(data, "UTF-8");
				httpPost.setEntity(se);
			}
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the stack trace is printed and the request goes out without a
			// body.
			e.printStackTrace();
		}

		try {

			HttpResponse response;
			synchronized (httpClient) {
				response = httpClient.execute(httpPost);
			}

			is = response.getEntity().getContent();

			int i = 5;
			i++;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return is;
	}

	/**
	 * https URLs go through the Activity-based client and are read as raw bytes. Other URLs use
	 * the plain client and are read line by line. Null is returned when either path throws.
	 */
	public static String getDataFromUrl(String url, String data) {
		if (url.startsWith("https")) {
			try {
				// Uses the static StartupActivity.currentActivity as the context for the client.
				InputStream is = getDataFromUrlAsInputStream(url, data, false, StartupActivity.currentActivity);

				// Converts by copying bytes, so the line endings of the reply are kept as they
				// are.
				String res = convertStreamToString(is);

				return res;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {
				InputStream is = getDataFromUrlAsInputStream(url, data, false);
				return inputStreamToString(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Always uses the Activity-based client, whatever the URL scheme.
	 */
	public static String getDataFromUrl(String url, String data, Activity act) {
		String requestAnswer = null;

		try {
			InputStream is = getDataFromUrlAsInputStream(url, data, false, act);

			requestAnswer = inputStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestAnswer;
	}

	/**
	 * Always uses the plain client, which still sets up https handling when the URL starts with
	 * "https".
	 */
	public static String getDataFromUrl(String url, String data, boolean iPhoneAgent) {
		String requestAnswer = null;

		try {
			InputStream is = getDataFromUrlAsInputStream(url, data, iPhoneAgent);

			requestAnswer = inputStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestAnswer;
	}

	/**
	 * Reads line by line and appends "\n" to every line, so "a\r\nb" becomes "a\nb\n". Decoding
	 * uses the platform default charset. The stream is closed in the finally block even when
	 * reading fails.
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		if (is == null)
			return null;

		BufferedReader reader;
		reader = new BufferedReader(new InputStreamReader(is), 8192);
		String baseLine = null;
		StringBuffer strBuffer = new StringBuffer();

		try {
			while ((baseLine = reader.readLine()) != null) {
				strBuffer.append(baseLine + "\n");
			}
		} finally {
			reader.close();
		}

		return strBuffer.toString();

	}

	/**
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @return is Connected
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
		// here.
		return (info != null && info.isConnected());
	}

	/**
	 * Returns null for null input. baos.toString() decodes with the platform default charset. Both
	 * streams are closed afterwards.
	 */
	private static String convertStreamToString(InputStream is) {
		if (is == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copyStream(is, baos);

		String requestAnswer = baos.toString();
		try {
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return requestAnswer;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception silently ends the copy and
	 * leaves whatever was already written.
	 */
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[1024];
			while (true) {

				int len = is.read(buffer, 0, buffer.length);
				if (len == -1)
					break;
				os.write(buffer, 0, len);
			}
		} catch (Exception e) {
		}
	}
}
