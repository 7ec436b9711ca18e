/*
 * Keeps each forum's sign-in name and password in the private shared-preferences file "forum",
 * keyed by forum id, so forum 5 uses "userName.5" and "password.5" and modules never overwrite
 * each other.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.Forum;

/**
 * The stored user name and password of each forum. Set to null, they read as cleared.
 */
public final class Preferences {
	private final SharedPreferences store;

	public Preferences(Context context) {
		store = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getForumUserName(Forum forum) {
		return store.getString("userName." + forum.id, null);
	}

	public String getForumPassword(Forum forum) {
		return store.getString("password." + forum.id, null);
	}

	public void setForumUserName(Forum forum, String userName) {
		// apply() updates the in-memory store at once and writes to disk later, so a following get
		// sees the value; putting null removes the key.
		store.edit().putString("userName." + forum.id, userName).apply();
	}

	public void setForumPassword(Forum forum, String password) {
		store.edit().putString("password." + forum.id, password).apply();
	}
}
