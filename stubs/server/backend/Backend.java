// Stand-in for the app's backend server (the placeholder hosts behind ApiUrls.BASE_URL): an in-memory
// server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. This file holds the HTTP plumbing,
// image uploads and the files it serves, published app and firmware versions with their downloads,
// and the captcha images; Forum serves bbs/ and user/, Exercise serves exercise/. Fixed data comes
// from data.json beside this file. Run: java backend.Backend <port> (0 = a free port; it prints it).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111"};

	final HttpServer server;
	final ServerSocket front;
	final JsonObject data;
	final Random random = new Random();
	final Forum forum = new Forum(this);
	final Exercise exercise = new Exercise(this);
	/** Uploaded images, by the name they are served at under files/. */
	final Map<String, byte[]> files = new HashMap<>();
	final List<Map<String, String>> upgrades = new ArrayList<>();

	/** A parsed request: normalised path, query + form fields, uploaded file parts. */
	static class Req {
		String path, method, base;
		final Map<String, String> p = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		JsonObject json() {
			try {
				return JsonParser.parseString(p("jsonData")).getAsJsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	/** A reply that is not JSON. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	Backend(int port) throws IOException {
		data = loadData();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool()); // a stalled client holds only its own thread
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a backend on 127.0.0.1 (port 0 = a free port). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend(port);
		b.server.start();
		new Thread(b::accept, "backend").start();
		return b;
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend on " + b.url() + " (app setting: -Diball.server=" + b.url() + ")");
	}

	public int port() {
		return front.getLocalPort();
	}

	/** The base URL to give the app as iball.server. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() throws IOException {
		front.close();
		server.stop(0);
	}

	/**
	 * The port the app talks to. java.net.URI, and so HttpServer, refuses the raw JSON query of
	 * getTable2 (as a WebView sends it), so each connection's request line has such characters
	 * percent-encoded here and the connection is relayed to the HttpServer (one request each).
	 */
	void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				daemon(() -> {
					try (Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort()); c) {
						ByteArrayOutputStream line = new ByteArrayOutputStream();
						for (int ch; (ch = c.getInputStream().read()) >= 0 && ch != '\n'; ) line.write(ch);
						String l = line.toString(StandardCharsets.ISO_8859_1);
						int from = l.indexOf(' ') + 1, to = l.lastIndexOf(' ');
						StringBuilder out = new StringBuilder(l.substring(0, from));
						for (char ch : l.substring(from, Math.max(from, to)).toCharArray()) {
							out.append("\"{}|\\^`<> ".indexOf(ch) >= 0 || ch > 126 ? String.format("%%%02X", (int) ch) : "" + ch);
						}
						s.getOutputStream().write((out + l.substring(Math.max(from, to)) + "\n").getBytes(StandardCharsets.ISO_8859_1));
						daemon(() -> {
							try {
								c.getInputStream().transferTo(s.getOutputStream());
								s.shutdownOutput(); // a client that gave up mid-body must not hold the server's one thread
							} catch (IOException e) {
								// peer gone
							}
						});
						s.getInputStream().transferTo(c.getOutputStream());
					} catch (IOException e) {
						// peer gone
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** The code drawn in the last captcha image served for this key_id. */
	public synchronized String captchaCode(String keyId) {
		return forum.captchas.get(keyId);
	}

	/** The last registration or password reset code sent to this account (mobile, user name or email). */
	public synchronized String sentCode(String account) {
		return forum.codes.get(account);
	}

	/** The crash logs received (exercise/upErrorLog), in order: each one's fields, and its file parts' bytes. */
	public synchronized List<Map<String, Object>> errorLogs() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Req r : exercise.logs) {
			Map<String, Object> log = new HashMap<>(r.p);
			log.putAll(r.files);
			out.add(log);
		}
		return out;
	}

	/** The exercise records received (exercise/upExerciseData, upPelvicMuscle), in order: userName, gameType, date (ms), the numbers. */
	public synchronized List<Map<String, Object>> exerciseRecords() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Exercise.Rec r : exercise.recs) {
			Map<String, Object> rec = new HashMap<>(r.v);
			rec.put("userName", r.user);
			rec.put("gameType", r.type);
			rec.put("date", r.time);
			out.add(rec);
		}
		return out;
	}

	/** The school levels set (exercise/SetMySchool), by "userName/gameType". */
	public synchronized Map<String, Integer> schools() {
		return new HashMap<>(exercise.schools);
	}

	/** The firmware upgrades reported (version/upgradeSuccess), in order: each one's fields. */
	public synchronized List<Map<String, String>> upgrades() {
		return new ArrayList<>(upgrades);
	}

	/** The fixed data (boards, report types, areas, notices, published versions); a test may add to it. */
	public JsonObject data() {
		return data;
	}

	static JsonObject loadData() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("data.json");
		if (in == null) {
			in = Files.newInputStream(new File("stubs/server/backend/data.json").toPath());
		}
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	synchronized Object route(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/bbs") || p.startsWith("/user/")) return forum.handle(r);
		if (p.startsWith("/exercise/")) return exercise.handle(r);
		switch (p) {
			case "/upload": {
				if (r.files.isEmpty()) return m("code", 10);
				String part = r.files.keySet().iterator().next(), name = r.fileNames.get(part);
				String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
				name = (r.p("type").isEmpty() ? "img" : r.p("type").toLowerCase()) + (files.size() + 1) + ext;
				files.put(name, r.files.get(part));
				return m("code", 0, "data", m("url", r.base + "files/" + name));
			}
			case "/version/upgrade": {
				JsonObject app = app("pname", r.p("pname"));
				if (app == null) return m("stat", 2);
				int stat = app.get("vcode").getAsInt() > num(r.p("vcode")) ? 1 : 0;
				return m("stat", stat, "version_name", app.get("version").getAsString(), "download_url", r.base + "download/" + apk(app));
			}
			case "/version/judgeversion": {
				String v = data.getAsJsonObject("firmware").get("newversion").getAsString();
				if (version(v) <= version(r.p("appversion"))) return m("code", 1, "msg", "no update");
				return m("code", 0, "data", m("apackagepath", r.base + "download/iball-a-" + v + ".bin",
						"bpackagepath", r.base + "download/iball-b-" + v + ".bin", "newversion", v));
			}
			case "/version/upgradeSuccess":
				upgrades.add(new HashMap<>(r.p));
				return m("code", 0);
		}
		if (p.startsWith("/files/") && files.containsKey(p.substring(7))) {
			return new Raw(URLConnection.guessContentTypeFromName(p), files.get(p.substring(7)));
		}
		if (p.startsWith("/download/")) return download(p.substring(10));
		return null;
	}

	/** The published app matching field k, highest vcode first. */
	JsonObject app(String k, String v) {
		JsonObject best = null;
		for (JsonElement e : data.getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get(k).getAsString().equals(v) && (best == null || a.get("vcode").getAsInt() > best.get("vcode").getAsInt())) {
				best = a;
			}
		}
		return best;
	}

	static String apk(JsonObject app) {
		return app.get("productName").getAsString() + "-" + app.get("version").getAsString() + ".apk";
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A version as a number: "1.1" as itself, else its digits ("V1.0.3" gives 103). */
	static double version(String s) {
		String d = s.replaceAll("\\D", "");
		return s.matches("\\d+(\\.\\d+)?") ? num(s) : d.isEmpty() ? 0 : num(d);
	}

	/** Published downloads, generated: an app package (a zip) and the two OAD firmware images. */
	Raw download(String name) throws IOException {
		String fw = data.getAsJsonObject("firmware").get("newversion").getAsString();
		if (name.equals("iball-a-" + fw + ".bin") || name.equals("iball-b-" + fw + ".bin")) {
			byte[] img = new byte[1024];
			for (int i = 16; i < img.length; i++) img[i] = (byte) (i * 7 + name.charAt(6));
			boolean b = name.charAt(6) == 'b';
			img[4] = (byte) (b ? 1 : 0); // flags: bit 0 = image B
			img[7] = (byte) (img.length / 4 >> 8); // length in 4-byte words, little-endian
			System.arraycopy((b ? "BBBB" : "AAAA").getBytes(StandardCharsets.US_ASCII), 0, img, 8, 4);
			return new Raw("application/octet-stream", img);
		}
		for (JsonElement e : data.getAsJsonArray("apps")) {
			if (apk(e.getAsJsonObject()).equals(name)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("version.json"));
					zip.write(e.toString().getBytes(StandardCharsets.UTF_8));
				}
				return new Raw("application/vnd.android.package-archive", out.toByteArray());
			}
		}
		return null;
	}

	/** A captcha: the code drawn in a 3x5 digit font, scaled up, with speckles, as a PNG. */
	Raw captcha(String code) throws IOException {
		int s = 5, w = (code.length() * 4 + 1) * s, h = 7 * s;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, random.nextInt(12) == 0 ? 0x8899aa : 0xf4f1e8);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = FONT[code.charAt(i) - '0'];
			for (int k = 0; k < 15; k++) {
				if (glyph.charAt(k) == '1') {
					for (int y = 0; y < s; y++) {
						for (int x = 0; x < s; x++) {
							img.setRGB((i * 4 + 1 + k % 3) * s + x, (1 + k / 3) * s + y, 0x203060);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Raw("image/png", out.toByteArray());
	}

	void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
		r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		Object out;
		try {
			out = route(r);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = m("code", 10, "reCode", 0, "retMessage", String.valueOf(e));
		}
		Raw raw = out == null ? new Raw("text/plain", "not found".getBytes(StandardCharsets.UTF_8))
				: out instanceof Raw ? (Raw) out
				: new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Connection", "close");
		ex.getResponseHeaders().set("Content-Type", raw.type == null ? "application/octet-stream" : raw.type);
		ex.sendResponseHeaders(out == null ? 404 : 200, raw.bytes.length);
		ex.getResponseBody().write(raw.bytes);
		ex.close();
	}

	/** k=v&k=v, URL-decoded where it decodes; getTable2's raw JSON query stays as sent. */
	static void form(String s, Req r) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException | IOException e) {
				// kept raw
			}
			r.p.put(kv.substring(0, i), v);
		}
	}

	static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				r.files.put(name, value);
				r.fileNames.put(name, file);
			} else if (name != null) {
				r.p.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
