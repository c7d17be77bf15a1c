// Stand-in for the servers the app calls, none of which can be reached here: the app's own server
// (the ping URL, the activation XML and the images it names), the weather API and the place
// autocomplete. It is an HTTP proxy for the JVM's http(s).proxyHost/Port settings: a plain request
// comes with its whole URL, an https one through CONNECT, answered with TLS under the self-signed
// certificate in stub.p12. Each answer is computed from the request and the files of the data
// folder (app_activate.xml, cities.csv, *.png), read anew for every request.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer implements Runnable {
	public static final Path HOME = Paths.get("stubs", "server");
	private static final char[] PASSWORD = "stubpass".toCharArray();

	private final ServerSocket server;
	private final Path dataDir;
	private final SSLSocketFactory tls;

	public StubServer(Path dataDir, int port) throws Exception {
		this.dataDir = dataDir;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(HOME.resolve("stub.p12"))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "stub-server");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(HOME, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server (HTTP proxy) on localhost:" + stub.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Points this JVM's http and https proxy settings at the server. */
	public StubServer useAsProxy() {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "localhost");
			System.setProperty(scheme + ".proxyPort", Integer.toString(getPort()));
		}
		return this;
	}

	public void run() {
		while (true) {
			try {
				final Socket socket = server.accept();
				Thread worker = new Thread(() -> serve(socket));
				worker.setDaemon(true);
				worker.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			String[] request = readHead(s.getInputStream());
			if (request[0].equals("CONNECT")) {
				String host = request[1].split(":")[0];
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				// Every tunnelled host is answered under the one self-signed certificate, whereas
				// the real servers present certificates issued for their own names; a client that
				// checks the chain refuses it.
				try (SSLSocket tunnel = (SSLSocket) tls.createSocket(s, host, s.getPort(), true)) {
					tunnel.setUseClientMode(false);
					String[] inner = readHead(tunnel.getInputStream());
					answer(URI.create("https://" + host + inner[1]), tunnel.getOutputStream());
				}
			} else {
				answer(URI.create(request[1]), s.getOutputStream());
			}
		} catch (Exception e) {
			System.err.println("stub-server: " + e);
		}
	}

	/** Reads the request line and headers; returns the method and target. */
	private static String[] readHead(InputStream in) throws Exception {
		String first = readLine(in);
		while (!readLine(in).isEmpty()) {
		}
		return first.split(" ");
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.US_ASCII);
	}

	private void answer(URI uri, OutputStream out) throws Exception {
		String path = uri.getPath() == null ? "" : uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		String type = "application/json";
		byte[] body = null;
		if (path.endsWith(".xml") || path.endsWith(".png")) {
			Path file = dataDir.resolve(Paths.get(path).getFileName().toString());
			type = path.endsWith(".xml") ? "text/xml" : "image/png";
			body = Files.exists(file) ? Files.readAllBytes(file) : null;
		} else if (path.contains("/autocomplete/")) {
			body = predictions(query.getOrDefault("input", "")).getBytes(StandardCharsets.UTF_8);
		} else if (query.containsKey("q")) {
			int days = Integer.parseInt(query.getOrDefault("num_of_days", "1"));
			body = weather(query.get("q"), days).getBytes(StandardCharsets.UTF_8);
		} else if (path.isEmpty() || path.equals("/")) {
			type = "text/plain";
			body = new byte[0];
		}
		String status = body == null ? "404 Not Found" : "200 OK";
		body = body == null ? new byte[0] : body;
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static Map<String, String> parseQuery(String raw) throws Exception {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	/** The rows of cities.csv: city, country, temp_C, weatherCode, icon, humidity, windspeedKmph,
	 * winddirDegree, winddir16Point, tempMaxC, tempMinC. */
	private String[][] cities() throws Exception {
		return Files.readAllLines(dataDir.resolve("cities.csv")).stream()
				.filter(line -> !line.isBlank() && !line.startsWith("#"))
				.map(line -> line.split(",")).toArray(String[][]::new);
	}

	private String predictions(String input) throws Exception {
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"predictions\":[");
		String sep = "";
		for (String[] city : cities()) {
			if (city[0].toLowerCase().startsWith(input.toLowerCase())) {
				json.append(sep).append("{\"description\":\"").append(city[0]).append(", ").append(city[1]).append("\"}");
				sep = ",";
			}
		}
		return json.append("]}").toString();
	}

	/** The city's current condition and its days from today; no data for a city the file lacks. */
	private String weather(String name, int days) throws Exception {
		for (String[] c : cities()) {
			if (c[0].equalsIgnoreCase(name)) {
				// The icon host is a made-up name under the reserved example domain, unlike the
				// real service's icon address. The image request still succeeds through this
				// proxy, because answer() serves a .png by its file name alone.
				String icon = "[{\"value\":\"http://icons.example/" + c[4] + ".png\"}]";
				StringBuilder json = new StringBuilder("{\"data\":{\"current_condition\":[{\"temp_C\":\"" + c[2]
						+ "\",\"weatherCode\":\"" + c[3] + "\",\"weatherIconUrl\":" + icon + ",\"humidity\":\"" + c[5]
						+ "\",\"windspeedKmph\":\"" + c[6] + "\",\"winddirDegree\":\"" + c[7]
						+ "\",\"winddir16Point\":\"" + c[8] + "\"}],\"weather\":[");
				for (int i = 0; i < days; i++) {
					// Later days are not forecast: day i takes the row's high and low plus i, so a
					// row with tempMaxC 11 gives 11, 12 and 13 over three days.
					json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(LocalDate.now().plusDays(i))
							.append("\",\"tempMaxC\":\"").append(Integer.parseInt(c[9]) + i)
							.append("\",\"tempMinC\":\"").append(Integer.parseInt(c[10]) + i)
							.append("\",\"weatherCode\":\"").append(c[3]).append("\",\"weatherIconUrl\":").append(icon)
							.append("}");
				}
				return json.append("]}}").toString();
			}
		}
		return "{\"error\":\"Unable to find any matching weather location to the query submitted\"}";
	}
}
