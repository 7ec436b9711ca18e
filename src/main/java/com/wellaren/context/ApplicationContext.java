package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nba.infos.R;
import com.wellaren.remote.forum.ForumManager;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The application: holds the theme, the forum manager and the preferences, set up from the
 * settings in res/raw/settings.json.
 */
public class ApplicationContext extends Application {
	public ThemeManager themeManager;
	public ForumManager forumManager;
	public Preferences preferences;
	/** The forum module that MainActivity opens. */
	public long forumModuleId;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			JSONObject settings = new JSONObject(new Scanner(getResources().openRawResource(R.raw.settings), "UTF-8").useDelimiter("\\A").next());
			themeManager = new ThemeManager(settings.getJSONObject("theme"));
			forumManager = new ForumManager(settings.getJSONArray("forums"));
			forumModuleId = settings.getLong("module");
		} catch (Exception ex) {
			throw new IllegalStateException("res/raw/settings.json cannot be read", ex);
		}
		preferences = new Preferences(this);
		Fresco.initialize(this);
	}
}
