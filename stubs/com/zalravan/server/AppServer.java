/*
 * Routes each request by path to a handler in one shared map that start() fills: first the two
 * login endpoints, then each area's register(), then the accounts from the accounts data, keyed by
 * phone, and only after that the plain listener, the TLS listener on a free port and the CONNECT
 * tunnel open; after a successful start a second call returns at once. serve() merges the query,
 * then a multipart or url-encoded body, into one Req and records plain-http token use. It answers
 * 404 when no handler matches, code 1000 on BadToken, and 500 with no body on any other exception.
 * Handlers authenticate through account(), which needs both the id and a non-empty matching token.
 * login() accepts only the SMS code last issued for that phone and removes it, so a code works
 * once; it creates an account on first login and sets a new token of two random longs in hex, so
 * older tokens stop working. Data files are parsed once and cached, so handlers change the shared
 * JSON in place.
 */
package com.zalravan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own HTTP server (the /App/*.shtml calls, its web pages and uploaded images).
 * One local server takes every host the app names: the JVM's http.proxyHost/Port send plain requests here,
 * and https requests arrive as CONNECT on https.proxyPort, tunnelled to a local HttpsServer. State lives in
 * memory, seeded from stubs/data/*.json; each area's endpoints are in its own *Api class.
 */
public final class AppServer {

	public interface Handler {
		/** Returns a JSONObject (sent as JSON), a String (an html page) or byte[] (an image). */
		Object handle(Req q) throws Exception;
	}

	/** Thrown by {@link #account} for a missing or wrong token: the server answers code 1000. */
	public static final class BadToken extends Exception {
	}

	public static final class Req {
		public final String path, host;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		Req(String path, String host) {
			this.path = path;
			this.host = host;
		}

		public String p(String name) {
			return params.get(name);
		}
	}

	private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private static final Map<String, JSONObject> dataFiles = new ConcurrentHashMap<>();
	/** Paths of requests that sent or fetched a session token over plain http. */
	public static final Set<String> cleartextTokens = ConcurrentHashMap.newKeySet();
	private static final AtomicInteger ids = new AtomicInteger(1000);
	private static final SecureRandom random = new SecureRandom();
	private static boolean started;

	private AppServer() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			on("/App/getValidataCode.shtml", AppServer::sendCode);
			on("/App/login.shtml", AppServer::login);
			BusApi.register();
			ListsApi.register();
			WalletApi.register();
			HomeApi.register();
			RentalApi.register();
			for (Object o : iterable(data("accounts").getJSONArray("accounts"))) {
				JSONObject acc = (JSONObject) o;
				accounts.put(acc.getString("telphone"), acc);
			}
			InetAddress local = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(local,
					Integer.getInteger("http.proxyPort", 18080)), 50);
			http.createContext("/", AppServer::serve);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", AppServer::serve);
			https.start();
			tunnel(Integer.getInteger("https.proxyPort", 18443), https.getAddress().getPort());
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("server replacement did not start", e);
		}
	}

	public static void on(String path, Handler h) {
		handlers.put(path, h);
	}

	public static JSONObject account(Req q) throws BadToken {
		String id = q.p("id"), token = q.p("token");
		for (JSONObject acc : accounts.values()) {
			if (acc.optString("id").equals(id) && token != null && !token.isEmpty() && token.equals(acc.optString("token"))) {
				return acc;
			}
		}
		throw new BadToken();
	}

	/** The account with this id, whatever its token (for tests that check or seed server state). */
	public static JSONObject accountById(String id) {
		for (JSONObject acc : accounts.values()) {
			if (acc.optString("id").equals(id)) {
				return acc;
			}
		}
		return null;
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", 1).put("msg", "success");
			if (data != null) {
				o.put("data", data);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", 0).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static synchronized JSONObject data(String name) {
		JSONObject o = dataFiles.get(name);
		if (o == null) {
			try (InputStream in = AppServer.class.getResourceAsStream("/data/" + name + ".json")) {
				o = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("data file " + name, e);
			}
			dataFiles.put(name, o);
		}
		return o;
	}

	public static String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static int nextId() {
		return ids.incrementAndGet();
	}

	/** The account's array under key, created empty the first time. */
	public static JSONArray list(JSONObject acc, String key) throws Exception {
		synchronized (acc) {
			if (acc.optJSONArray(key) == null) {
				acc.put(key, new JSONArray());
			}
			return acc.getJSONArray(key);
		}
	}

	public static Iterable<Object> iterable(JSONArray a) {
		java.util.List<Object> l = new java.util.ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.opt(i));
		}
		return l;
	}

	/** The SMS gateway's part: the code is printed here, and a test may ask for it. */
	private static Object sendCode(Req q) {
		String phone = q.p("telphone");
		if (phone == null || phone.isEmpty()) {
			return fail("请输入手机号");
		}
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok(null);
	}

	private static Object login(Req q) throws Exception {
		String phone = q.p("telphone"), code = q.p("code");
		if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
			return fail("验证码错误");
		}
		smsCodes.remove(phone);
		JSONObject acc = accounts.get(phone);
		if (acc == null) {
			acc = new JSONObject().put("id", String.valueOf(nextId())).put("telphone", phone)
					.put("username", phone).put("headerimg", "").put("sex", "");
			accounts.put(phone, acc);
		}
		acc.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
		JSONObject data = new JSONObject();
		for (String k : new String[] { "id", "username", "telphone", "token", "headerimg", "sex" }) {
			data.put(k, acc.optString(k));
		}
		return ok(data);
	}

	private static void serve(HttpExchange ex) {
		try {
			Req q = new Req(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Host"));
			parseForm(ex.getRequestURI().getRawQuery(), q);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), q);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), q);
			}
			if (!(ex instanceof HttpsExchange) && (q.params.containsKey("token") || q.path.equals("/App/login.shtml"))) {
				cleartextTokens.add(q.path);
			}
			Handler h = handlers.get(q.path);
			Object out;
			if (h == null) {
				out = null;
			} else {
				try {
					out = h.handle(q);
				} catch (BadToken e) {
					out = new JSONObject().put("code", 1000).put("msg", "登录已失效，请重新登录");
				}
			}
			byte[] bytes;
			if (out == null) {
				bytes = "not found".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, bytes.length);
			} else {
				String ct = out instanceof byte[] ? "image/jpeg"
						: out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
				bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", ct);
				ex.sendResponseHeaders(200, bytes.length);
			}
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the connection is gone
			}
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String s, Req q) throws Exception {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req q) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String name = between(headers, "name=\"", "\"");
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				q.files.put(name, raw);
			} else {
				q.params.put(name, new String(raw, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String from, String to) {
		int a = s.indexOf(from) + from.length();
		return s.substring(a, s.indexOf(to, a));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Answers CONNECT on the https proxy port and pipes the bytes to the local HttpsServer. */
	private static void tunnel(int port, int httpsPort) throws Exception {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = ss.accept();
					new Thread(() -> connect(client, httpsPort)).start();
				} catch (Exception e) {
					return;
				}
			}
		}, "https-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	private static void connect(Socket client, int httpsPort) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) {
					client.close();
					return;
				}
				head.append((char) c);
			}
			Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			client.getOutputStream().flush();
			Thread up = new Thread(() -> pipe(client, server));
			up.setDaemon(true);
			up.start();
			pipe(server, client);
		} catch (Exception e) {
			try {
				client.close();
			} catch (Exception ignored) {
				// already closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (Exception ignored) {
			// one side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (Exception ignored) {
				// already closed
			}
		}
	}
}
