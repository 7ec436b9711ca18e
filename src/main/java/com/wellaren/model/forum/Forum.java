package com.wellaren.model.forum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forum module: its server address and own settings, and the config and user that the forum
 * manager loads from the server.
 */
public final class Forum {
	public final long id;
	public final String url;
	private final boolean guestSearchEnabled;
	private final boolean messageEnabled;
	private final boolean conversationEnabled;
	private final boolean memberListHidden;
	public Config config;
	public User user;

	public Forum(JSONObject module) throws JSONException {
		id = module.getLong("id");
		url = module.getString("url");
		guestSearchEnabled = module.getBoolean("guestSearchEnabled");
		messageEnabled = module.getBoolean("messageEnabled");
		conversationEnabled = module.getBoolean("conversationEnabled");
		memberListHidden = module.getBoolean("memberListHidden");
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchEnabled() {
		return guestSearchEnabled;
	}

	public boolean isMessageEnabled() {
		return messageEnabled;
	}

	public boolean isConversationEnabled() {
		return conversationEnabled;
	}

	public boolean isMemberListHidden() {
		return memberListHidden;
	}

	public static final class Config {
		/** "1" when the forum takes sign-ups. */
		public String signUpEnabled;
		/** "1" when guests may list the members. */
		public String guestMemberListEnabled;
	}

	public static final class User {
		public String userName;
		public String userId;
		public String avatarUrl;
	}
}
