/*
 * Stand-in for the forum server the app talks to, which is not part of this code: a small HTTP
 * server on 127.0.0.1 that answers config, login, user, signout and statistics from the data file
 * it is started with (forum.properties beside it) and the sessions it holds.
 * Run: java stubs/forum/server/ForumServer.java PORT DATA-FILE
 */
package forum.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	private static final long GUEST_MILLIS = 5 * 60 * 1000;
	private final Properties data = new Properties();
	/** Session cookie to {member id, token}. */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	/** Address of a client without a session to when it was last seen. */
	private final Map<String, Long> guests = new ConcurrentHashMap<>();

	public static HttpServer start(int port, String dataFile) throws IOException {
		ForumServer forum = new ForumServer();
		try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			forum.data.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", forum::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Forum server stand-in on http://127.0.0.1:" + args[0]);
	}

	/** member.ID=name,password,avatar address */
	private String[] member(String id) {
		String value = data.getProperty("member." + id);
		return value == null ? null : (value + ",").split(",", -1);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String[] session = cookie == null ? null : sessions.get(cookie);
		if (session == null) {
			guests.put(exchange.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
		}
		String body;
		switch (exchange.getRequestURI().getPath()) {
		case "/config":
			body = ok("{\"signUpEnabled\":\"" + data.getProperty("signUpEnabled") + "\",\"guestMemberListEnabled\":\""
					+ data.getProperty("guestMemberListEnabled") + "\"}");
			break;
		case "/login":
			body = login(exchange, form.getOrDefault("name", ""), form.get("password"));
			break;
		case "/user":
			if (session == null) {
				body = failed("Not signed in");
			} else {
				String[] member = member(session[0]);
				body = ok("{\"userId\":\"" + session[0] + "\",\"userName\":\"" + member[0] + "\",\"avatarUrl\":\"" + member[2] + "\"}");
			}
			break;
		case "/signout":
			if (session != null && session[1].equals(form.get("token"))) {
				sessions.remove(cookie);
				body = ok("{}");
			} else {
				body = failed("Not signed in");
			}
			break;
		case "/statistics":
			body = ok(statistics());
			break;
		default:
			body = failed("No such page");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String login(HttpExchange exchange, String name, String password) {
		if (name.isEmpty()) {
			return failed("Enter your user name");
		}
		for (String key : data.stringPropertyNames()) {
			String id = key.substring(key.indexOf('.') + 1);
			String[] member = key.startsWith("member.") ? member(id) : null;
			if (member != null && member[0].equals(name)) {
				if (!member[1].equals(password)) {
					return failed("Wrong password");
				}
				String cookie = "session=" + UUID.randomUUID();
				String token = UUID.randomUUID().toString();
				sessions.put(cookie, new String[] {id, token});
				exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/; HttpOnly");
				return "{\"success\":true,\"token\":\"" + token + "\"}";
			}
		}
		return failed("No member is called " + name);
	}

	/** thread.ID=title|author of each post, comma-separated */
	private String statistics() {
		int members = 0;
		int threads = 0;
		int posts = 0;
		Set<String> names = new HashSet<>();
		Set<String> authors = new HashSet<>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("member.")) {
				members++;
				names.add(member(key.substring(7))[0]);
			} else if (key.startsWith("thread.")) {
				threads++;
				for (String author : data.getProperty(key).split("\\|", 2)[1].split(",")) {
					posts++;
					authors.add(author.trim());
				}
			}
		}
		authors.retainAll(names);
		long now = System.currentTimeMillis();
		guests.values().removeIf(seen -> now - seen > GUEST_MILLIS);
		return "{\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members + ",\"activeMembers\":"
				+ authors.size() + ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests.size() + "}";
	}

	private static String ok(String data) {
		return "{\"success\":true,\"data\":" + data + "}";
	}

	private static String failed(String message) {
		return "{\"success\":false,\"message\":\"" + message + "\"}";
	}
}
