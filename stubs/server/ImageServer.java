// Stub image server, standing in for the app's image servers here. It answers the server list
// (GET /get_server.php, from servers.json), records the links posted to it as blocked
// (POST /get_server.php), parses a page for its img links (GET /html_parser.php, the page named
// in the Redirect-Website header), and serves the pages and images of this folder. {base} in
// what it serves becomes its own address, taken from its port.
// Start: java stubs/server/ImageServer.java PORT (from the project folder).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageServer implements HttpHandler {
	private static final Path DATA = Paths.get("stubs", "server").toAbsolutePath();
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]*)\"",
			Pattern.CASE_INSENSITIVE);

	private final Set<String> blocked = ConcurrentHashMap.newKeySet();
	private final HttpServer server;
	// The parser fetches pages from this same server, so requests need threads of their own.
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final String base;

	public static void main(String[] args) throws IOException {
		ImageServer server = start(Integer.parseInt(args[0]));
		System.out.println("Image server at " + server.base());
	}

	/**
	 * Starts on port, or on a free one for 0.
	 */
	public static ImageServer start(int port) throws IOException {
		return new ImageServer(port);
	}

	private ImageServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", this);
		server.setExecutor(threads);
		server.start();
	}

	public String base() {
		return base;
	}

	public void stop() {
		server.stop(0);
		threads.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/get_server.php")) {
				if (exchange.getRequestMethod().equals("POST")) {
					for (String link : text(exchange.getRequestBody()).split("\\r?\\n"))
						if (link.length() > 0)
							blocked.add(link);
				}
				reply(exchange, 200, file(DATA.resolve("servers.json")));
			} else if (path.equals("/html_parser.php")) {
				String page = exchange.getRequestHeaders().getFirst("Redirect-Website");
				List<String> links = imageLinks(page);
				if (links == null)
					reply(exchange, 502, new byte[0]);
				else
					reply(exchange, 200, String.join("\n", links).getBytes(StandardCharsets.UTF_8));
			} else {
				Path file = DATA.resolve(path.substring(1)).normalize();
				if (file.startsWith(DATA) && Files.isRegularFile(file))
					reply(exchange, 200, file(file));
				else
					reply(exchange, 404, new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The page's img links made absolute, blocked ones left out; null when the page can't be had.
	 */
	private List<String> imageLinks(String page) {
		try {
			URL pageUrl = new URL(page);
			HttpURLConnection connection = (HttpURLConnection) pageUrl.openConnection();
			if (connection.getResponseCode() != 200)
				return null;
			String html = text(connection.getInputStream());
			List<String> links = new ArrayList<String>();
			Matcher matcher = IMG_SRC.matcher(html);
			while (matcher.find()) {
				String link = new URL(pageUrl, matcher.group(1)).toString();
				if (!blocked.contains(link))
					links.add(link);
			}
			return links;
		} catch (IOException e) {
			return null;
		}
	}

	// Images as they are; text with {base} made this server's address.
	private byte[] file(Path file) throws IOException {
		byte[] data = Files.readAllBytes(file);
		if (file.toString().endsWith(".png"))
			return data;
		return new String(data, StandardCharsets.UTF_8).replace("{base}", base)
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
