/*
 * Stand-in for the game's score server, which is not available: it answers the one request
 * TopScoreThread sends, so the top-score screen can be run and tested on this machine.
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET /submit_en.jsp?en=... on 127.0.0.1. The en value is the score packet
 * "gameId:max:name:score:version:platform:model:language:carrier" with the key
 * "SCORE_ENCRYPTION_KEY" added to it byte by byte, written as signed decimal bytes joined by ':'.
 * The best score of each name is kept in memory (until the server stops); the answer is the
 * best max of them, best first, as "name score" entries joined by '@' (empty while there are
 * none). A request that cannot be read gets 400.
 *
 * <pre>java -cp target/classes scoreserver.ScoreServer [port]</pre> (port 8089 if none; 0 takes
 * any free port).
 */
public final class ScoreServer {

	private static final byte[] KEY = "SCORE_ENCRYPTION_KEY".getBytes(StandardCharsets.ISO_8859_1);

	private final HttpServer server;

	/** Best score of each name, in the order the names were first seen. */
	private final Map<String, Integer> best = new LinkedHashMap<>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/submit_en.jsp", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The port listened on; the one chosen when the server was made with port 0. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer scoreServer = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		scoreServer.start();
		System.out.println("Score server on http://127.0.0.1:" + scoreServer.getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status;
		String body;
		try {
			if (!exchange.getRequestMethod().equals("GET")
					|| !exchange.getRequestURI().getPath().equals("/submit_en.jsp")) {
				throw new IllegalArgumentException("not GET /submit_en.jsp");
			}
			body = submit(decode(parameter(exchange.getRequestURI().getRawQuery(), "en")));
			status = 200;
		} catch (IllegalArgumentException e) {
			body = "malformed request: " + e.getMessage();
			status = 400;
		}
		// ISO-8859-1 both ways: the game reads the answer one byte to a char.
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					try {
						return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no " + name + " parameter");
	}

	/** Subtracts the key from the bytes of "b0:b1:...". */
	static String decode(String encoded) {
		String[] numbers = encoded.split(":", -1);
		byte[] packet = new byte[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			packet[i] = (byte) (Byte.parseByte(numbers[i]) - KEY[i % KEY.length]);
		}
		return new String(packet, StandardCharsets.ISO_8859_1);
	}

	/** Keeps the packet's score if it is the name's best, and answers the best max scores. */
	private synchronized String submit(String packet) {
		String[] fields = packet.split(":", -1);
		if (fields.length < 9) {
			throw new IllegalArgumentException("packet has " + fields.length + " fields, not 9");
		}
		int max = Integer.parseInt(fields[1]);
		if (max < 0) {
			throw new IllegalArgumentException("max " + max);
		}
		String name = fields[2];
		try {
			int score = Integer.parseInt(fields[3]);
			Integer old = best.get(name);
			if (old == null || old < score) {
				best.put(name, score);
			}
		} catch (NumberFormatException e) {
			// "null" or another non-number: nothing submitted, the list is still answered.
		}

		List<Map.Entry<String, Integer>> entries = new ArrayList<>(best.entrySet());
		entries.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < entries.size() && i < max; i++) {
			if (i > 0) {
				answer.append('@');
			}
			answer.append(entries.get(i).getKey()).append(' ').append(entries.get(i).getValue());
		}
		return answer.toString();
	}
}
