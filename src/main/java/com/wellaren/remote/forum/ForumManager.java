package com.wellaren.remote.forum;

import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.Forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks to the forum servers over HTTP. It keeps one session, that of the forum last asked for.
 */
public final class ForumManager {
	public String sessionCookie;
	public String sessionToken;
	private final Map<Long, Forum> forums = new HashMap<Long, Forum>();
	private Forum current;

	public ForumManager(JSONArray modules) throws JSONException {
		for (int n = 0; n < modules.length(); n++) {
			Forum forum = new Forum(modules.getJSONObject(n));
			forums.put(forum.id, forum);
		}
	}

	/**
	 * The forum module with that id, the same object for the app's life. A login goes to the forum
	 * last asked for.
	 */
	public Forum getForum(long moduleId) {
		current = forums.get(moduleId);
		return current;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		Forum forum = getForum(moduleId);
		JSONObject data = call(forum, "config", null).getJSONObject("data");
		Forum.Config config = new Forum.Config();
		config.signUpEnabled = data.getString("signUpEnabled");
		config.guestMemberListEnabled = data.getString("guestMemberListEnabled");
		forum.config = config;
	}

	public boolean isLoggedIn() {
		return sessionCookie != null;
	}

	/**
	 * The server sets the session cookie and sends the token when it takes the name and password.
	 */
	public void login(String userName, String password) throws IOException, JSONException {
		JSONObject answer = call(current, "login", "name=" + encode(userName) + "&password=" + encode(password));
		if (answer.getBoolean("success")) {
			sessionToken = answer.getString("token");
		}
	}

	public void loadUser(long moduleId) throws IOException, JSONException {
		Forum forum = getForum(moduleId);
		JSONObject answer = call(forum, "user", null);
		forum.user = null;
		if (answer.getBoolean("success")) {
			JSONObject data = answer.getJSONObject("data");
			Forum.User user = new Forum.User();
			user.userName = data.getString("userName");
			user.userId = data.getString("userId");
			user.avatarUrl = data.optString("avatarUrl", null);
			forum.user = user;
		}
	}

	/**
	 * Ends the session on the server; true when it did.
	 */
	public boolean signOut(long moduleId) {
		try {
			return call(getForum(moduleId), "signout", "token=" + encode(sessionToken)).getBoolean("success");
		} catch (Exception ex) {
			return false;
		}
	}

	public ForumResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject answer = call(getForum(moduleId), "statistics", null);
		ForumResult<ForumStatistics> result = new ForumResult<ForumStatistics>();
		result.success = answer.getBoolean("success");
		result.message = answer.optString("message", null);
		JSONObject data = answer.optJSONObject("data");
		if (data != null) {
			result.data = new ForumStatistics();
			result.data.totalThreads = number(data, "totalThreads");
			result.data.totalPosts = number(data, "totalPosts");
			result.data.totalMembers = number(data, "totalMembers");
			result.data.activeMembers = number(data, "activeMembers");
			result.data.totalOnline = number(data, "totalOnline");
			result.data.guestOnline = number(data, "guestOnline");
		}
		return result;
	}

	private static Long number(JSONObject data, String name) throws JSONException {
		return data.has(name) ? data.getLong(name) : null;
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Sends the session cookie when there is one, and a POST when a form is given; keeps a cookie
	 * that the server sets.
	 */
	private JSONObject call(Forum forum, String path, String form) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(forum.url + "/" + path).openConnection();
		try {
			if (sessionCookie != null) {
				connection.setRequestProperty("Cookie", sessionCookie);
			}
			if (form != null) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				sessionCookie = cookie.split(";")[0];
			}
			return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
