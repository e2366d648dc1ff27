// Replacement of the app's server: HTTP on 127.0.0.1:80 routed by path only (Host ignored), HTTPS on 443 for api.weibo.com.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Start with start() (tests: StubServerRule), stop with stop(); main() starts it and waits. System properties:
 * stubserver.data (data folder, default stubs/server/data), stubserver.base (host put into the URLs the server
 * hands out, default http://api.estate.example), stubserver.port / stubserver.sslport (80 / 443),
 * stubserver.log=true prints each request.
 */
public final class StubServer {

	/**
	 * start() loads Data, registers the route tables once and opens three servers: an HttpServer
	 * on a free port, a plain socket on stubserver.port whose connections are relayed to it with
	 * the request target %-escaped, and an HttpsServer on stubserver.sslport with a self-signed
	 * certificate whose trust store also becomes this JVM's default. serve() picks a handler by
	 * exact path, then /v4/ read as /app4/, then the first registered prefix, then any png, jpg,
	 * jpeg or gif path, and runs it holding Data's class lock, so handlers never overlap; an
	 * exception becomes a 500. stop() closes everything for a later start().
	 */
	interface Route {
		void handle(Call c) throws Exception;
	}

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	private static final Map<String, Route> PREFIXES = new LinkedHashMap<String, Route>();
	private static final Map<String, byte[]> PNGS = new HashMap<String, byte[]>();
	private static final String PW = "stubserver";
	private static ServerSocket front;
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;
	private static SSLContext serverTls;

	private StubServer() {
	}

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		if (System.getProperty("stubserver.running") != null) {
			throw new IllegalStateException("the stub server already runs in this JVM under another class loader (a second"
					+ " Robolectric sandbox): its data would not be this copy's; keep the tests on one sandbox");
		}
		Data.ensureLoaded();
		if (ROUTES.isEmpty()) {
			HomeApi.register();
			BuildingApi.register();
			MarketApi.register();
			UserApi.register();
		}
		try {
			InetAddress lo = InetAddress.getByName(System.getProperty("stubserver.host", "127.0.0.1"));
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
			http.createContext("/", StubServer::serve);
			http.setExecutor(pool);
			http.start();
			front = new ServerSocket();
			front.setReuseAddress(true);
			front.bind(new InetSocketAddress(lo, Integer.getInteger("stubserver.port", 80)), 50);
			ServerSocket f = front;
			ExecutorService p = pool;
			p.execute(() -> {
				while (!f.isClosed()) {
					try {
						Socket s = f.accept();
						p.execute(() -> relay(s));
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
			https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stubserver.sslport", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", StubServer::serve);
			https.setExecutor(pool);
			https.start();
			System.setProperty("stubserver.running", "true");
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server failed to start", e);
		}
	}

	public static synchronized void stop() {
		try {
			if (front != null) {
				front.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		if (http != null) {
			System.clearProperty("stubserver.running");
		}
		front = null;
		http = null;
		https = null;
		pool = null;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server: http://127.0.0.1:" + front.getLocalPort() + " and https on "
				+ https.getAddress().getPort() + ", data " + Data.dir().toAbsolutePath());
		Thread.currentThread().join();
	}

	/**
	 * Port 80 passes each request on to the HttpServer, first %-escaping what that server would refuse in the
	 * request target: raw UTF-8 bytes, spaces and other characters a URI may not hold (the app sends some values
	 * unencoded).
	 */
	private static void relay(Socket client) {
		try (Socket c = client; Socket b = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
			Thread back = new Thread(() -> {
				try {
					b.getInputStream().transferTo(c.getOutputStream());
					c.shutdownOutput();
				} catch (IOException e) {
					// connection gone
				}
			}, "stubserver-relay");
			back.setDaemon(true);
			back.start();
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = b.getOutputStream();
			for (String head; (head = readHead(in)) != null;) {
				int eol = head.indexOf("\r\n"), sp1 = head.indexOf(' '), sp2 = head.lastIndexOf(' ', eol);
				if (sp1 > 0 && sp2 > sp1) {
					head = head.substring(0, sp1 + 1) + escape(head.substring(sp1 + 1, sp2)) + head.substring(sp2);
				}
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				if (head.toLowerCase().contains("transfer-encoding: chunked")) {
					in.transferTo(out);
					break;
				}
				Matcher m = Pattern.compile("(?i)\r\ncontent-length:\\s*(\\d+)").matcher(head);
				out.write(in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0));
				out.flush();
			}
			b.shutdownOutput();
			back.join(10000);
		} catch (IOException | InterruptedException e) {
			// connection gone
		}
	}

	/** The request line and headers, bytes as ISO-8859-1 chars; null at the end of the stream. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = in.read()) >= 0;) {
			sb.append((char) ch);
			if (ch == '\n' && sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
				return sb.toString();
			}
		}
		return null;
	}

	private static String escape(String target) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < target.length(); i++) {
			char ch = target.charAt(i);
			boolean pct = ch == '%' && i + 2 < target.length() && target.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}");
			if (ch > 0x7e || ch <= 0x20 || "\"<>\\^`{|}".indexOf(ch) >= 0 || ch == '%' && !pct) {
				sb.append(String.format(Locale.ROOT, "%%%02X", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	static void route(String path, Route r) {
		ROUTES.put(path, r);
	}

	static void prefix(String prefix, Route r) {
		PREFIXES.put(prefix, r);
	}

	static String base() {
		return System.getProperty("stubserver.base", "http://api.estate.example");
	}

	/** URL of a generated picture; the server draws one for any *.png path. */
	static String img(String key) {
		return base() + "/img/" + key + ".png";
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format(Locale.ROOT, "%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			Call c = new Call(ex);
			if (Boolean.getBoolean("stubserver.log")) {
				System.out.println("stubserver " + ex.getRequestMethod() + " " + path + " " + c.params.keySet());
			}
			Route r = find(path);
			if (r == null) {
				c.send(404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (Data.class) {
					r.handle(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException | RuntimeException e2) {
				// reply already (partly) sent
			}
		} finally {
			ex.close();
		}
	}

	private static Route find(String path) {
		Route r = ROUTES.get(path);
		if (r == null && path.startsWith("/v4/")) {
			r = ROUTES.get("/app4/" + path.substring(4));
		}
		for (Map.Entry<String, Route> e : PREFIXES.entrySet()) {
			if (r == null && path.startsWith(e.getKey())) {
				r = e.getValue();
			}
		}
		if (r == null && path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
			r = StubServer::image;
		}
		return r;
	}

	/** Any picture: an upload if the app sent one under this path, else a solid colour from the name's hash. */
	static void image(Call c) throws IOException {
		String path = c.ex.getRequestURI().getPath();
		byte[] b = Data.UPLOADS.get(path);
		if (b == null) {
			b = png(path, c.num("width", 240), c.num("height", 180));
		}
		c.send(200, b.length > 2 && b[0] == (byte) 0xff && b[1] == (byte) 0xd8 ? "image/jpeg" : b.length > 3 && b[0] == 'G'
				&& b[1] == 'I' ? "image/gif" : "image/png", b);
	}

	/** Called from a route only, so under Data's lock like every answer (a lock of its own could deadlock start()). */
	static byte[] png(String name, int w, int h) throws IOException {
		String key = name + "@" + w + "x" + h;
		byte[] b = PNGS.get(key);
		if (b == null) {
			BufferedImage img = new BufferedImage(Math.max(1, Math.min(w, 1024)), Math.max(1, Math.min(h, 1024)),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			Color bg = new Color(0x404040 | (name.hashCode() & 0xbfbfbf));
			g.setColor(bg);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			String label = Data.app("label." + name.replaceAll("^.*/img/|\\.png$", ""), null);
			Font font = labelFont();
			if (label != null && font != null) {
				// a picture that stands for a button carries its word
				g.setFont(font.deriveFont(img.getHeight() / 6f));
				g.setColor(bg.getRed() * 3 + bg.getGreen() * 6 + bg.getBlue() > 1500 ? Color.BLACK : Color.WHITE);
				FontMetrics m = g.getFontMetrics();
				g.drawString(label, (img.getWidth() - m.stringWidth(label)) / 2, (img.getHeight() - m.getHeight()) / 2
						+ m.getAscent());
			}
			g.dispose();
			b = png(img);
			PNGS.put(key, b);
		}
		return b;
	}

	/** A font with Chinese glyphs from the class path (Robolectric ships one), or null. */
	private static Font labelFont() {
		try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("fonts/DroidSansFallback.ttf")) {
			return in == null ? null : Font.createFont(Font.TRUETYPE_FONT, in);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * A fresh key pair and self-signed certificate for api.weibo.com (made by keytool); the certificate joins the
	 * JDK's CAs in a trust store that this JVM then uses (system properties and the default SSL context).
	 */
	private static SSLContext tls() throws Exception {
		if (serverTls != null) {
			return serverTls;
		}
		Path dir = Files.createTempDirectory("stubserver-tls");
		Path keys = dir.resolve("server.p12");
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "weibo", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=api.weibo.com", "-ext", "SAN=dns:api.weibo.com", "-keystore", keys.toString(),
				"-storetype", "PKCS12", "-storepass", PW, "-keypass", PW).redirectErrorStream(true).start();
		byte[] out = p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			ks.load(in, PW.toCharArray());
		}
		KeyStore ts = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
			ts.load(in, "changeit".toCharArray());
		} catch (IOException e) {
			ts.load(null, null);
		}
		ts.setCertificateEntry("stubserver-api.weibo.com", ks.getCertificate("weibo"));
		Path trust = dir.resolve("truststore.p12");
		try (OutputStream o = Files.newOutputStream(trust)) {
			ts.store(o, PW.toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PW);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PW.toCharArray());
		serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);
		return serverTls;
	}

	/** One request: its parameters (query, form or multipart body, decoded leniently), files, and the reply. */
	static final class Call {
		final HttpExchange ex;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Call(HttpExchange ex) throws IOException {
			this.ex = ex;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.toLowerCase().startsWith("multipart/") && m.find()) {
				multipart(body, m.group(1));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int num(String k, int def) {
			try {
				return (int) Double.parseDouble(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double dbl(String k, double def) {
			try {
				return Double.parseDouble(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		void xml(Fmt.Xml x) throws IOException {
			send(200, "text/xml; charset=UTF-8", x.end().getBytes(StandardCharsets.UTF_8));
		}

		void json(Object o) throws IOException {
			text("application/json; charset=UTF-8", Fmt.json(o));
		}

		void text(String type, String s) throws IOException {
			send(200, type, s.getBytes(StandardCharsets.UTF_8));
		}

		void html(String body) throws IOException {
			text("text/html; charset=UTF-8", "<html><head><meta charset=\"UTF-8\"/></head><body>" + body + "</body></html>");
		}

		void send(int status, String type, byte[] b) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
			if (b.length > 0) {
				ex.getResponseBody().write(b);
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
				} else if (!kv.isEmpty()) {
					params.put(decode(kv), "");
				}
			}
		}

		/** %XX and + decoded; raw UTF-8 bytes (seen here as single chars) and real Unicode kept. */
		private static String decode(String s) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '+') {
					b.write(' ');
				} else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
					b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} else if (c < 0x100) {
					b.write(c);
				} else {
					int cp = s.codePointAt(i);
					byte[] u = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
					b.write(u, 0, u.length);
					i += Character.charCount(cp) - 1;
				}
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher n = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
				String name = n.find() ? n.group(1) : "part" + files.size();
				if (head.toLowerCase().contains("filename=")) {
					files.put(files.containsKey(name) ? name + files.size() : name, data);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	/** Rows from offset, at most n. */
	static <T> List<T> page(List<T> l, int offset, int n) {
		int from = Math.max(0, Math.min(offset, l.size()));
		return new ArrayList<T>(l.subList(from, Math.max(from, Math.min(l.size(), from + Math.max(0, n)))));
	}
}
