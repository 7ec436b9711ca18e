package com.wellaren.context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the theme from the settings.
 */
public final class ThemeManager {
	public final Theme theme = new Theme();

	public ThemeManager(JSONObject settings) throws JSONException {
		theme.PrimaryBgColor = settings.getString("PrimaryBgColor");
		theme.ActionBarBgColor = settings.getString("ActionBarBgColor");
	}

	public static final class Theme {
		/** "DARK" or "LIGHT". */
		public String PrimaryBgColor;
		/** A colour string such as "#3F51B5". */
		public String ActionBarBgColor;
	}
}
