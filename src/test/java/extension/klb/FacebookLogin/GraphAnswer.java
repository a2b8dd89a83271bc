/*
 * Answers every https request in memory with the body a test has set, and records each URL that is
 * requested. The factory can be set only once per JVM, so install guards with a system property
 * that outlives Robolectric's class loaders. The connection checks the host on connect, and every
 * read goes through connect, so hosts other than Graph fail.
 */
package extension.klb.FacebookLogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Plays Facebook's Graph API: every https request is answered in memory with the body a test set,
 * and its URL is recorded. Other hosts are unreachable, as on this machine.
 */
public class GraphAnswer {

	/**
	 * The SDK reads this from its own worker threads, so it is volatile and is read afresh on each
	 * request.
	 */
	static volatile String body = "{}";
	/**
	 * URLs are added from worker threads and read back by the test thread.
	 */
	static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	/** Once per JVM: Robolectric's class loaders may load this class more than once. */
	static void install() {
		// A second setURLStreamHandlerFactory call would throw an Error, and a static flag here
		// could be reset by a fresh class loader.
		if (System.getProperty("graph.answer.installed") != null) {
			return;
		}
		System.setProperty("graph.answer.installed", "true");
		// Returning null for other protocols leaves them to the default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new Connection(url);
			}
		});
	}

	static class Connection extends HttpsURLConnection {
		Connection(URL url) {
			super(url);
		}

		@Override
		public void connect() throws IOException {
			if (!url.getHost().equals("graph.facebook.com")) {
				throw new IOException("unreachable here: " + url.getHost());
			}
			// Connect may run many times per request, and the URL is recorded only the first time.
			if (!connected) {
				asked.add(url.toString());
				connected = true;
			}
		}

		@Override
		public InputStream getInputStream() throws IOException {
			connect();
			return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public int getResponseCode() throws IOException {
			// Reading the body first applies the host check, and the response code is always 200.
			getInputStream();
			return 200;
		}

		@Override
		public InputStream getErrorStream() {
			// An error body never exists, because no request is answered with an error code.
			return null;
		}

		@Override
		public OutputStream getOutputStream() {
			// Posted request bodies, such as batch requests, are accepted and discarded.
			return new ByteArrayOutputStream();
		}

		@Override
		public String getContentType() {
			return "application/json";
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		/**
		 * No TLS takes place, so there is no cipher suite and there are no certificates.
		 */
		@Override
		public String getCipherSuite() {
			return null;
		}

		@Override
		public Certificate[] getLocalCertificates() {
			return null;
		}

		@Override
		public Certificate[] getServerCertificates() {
			return null;
		}
	}
}
