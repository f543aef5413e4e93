package com.ixmerex.iklaster.controller.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The logged-in member: username, password (md5) and gcm_regid (md5 of the registration id).
 */
public class PreferenceUtility {
	private static final String NAME = "Iklaster";
	private static final String[] KEYS = new String[] {"username", "password", "gcm_regid"};
	
	private SharedPreferences preferences;
	
	public PreferenceUtility(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Every key is present in the map, with null where nothing is stored.
	 */
	public HashMap<String, String> get() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : KEYS)
			map.put(key, preferences.getString(key, null));
		return map;
	}
	
	public void save(HashMap<String, String> map) {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : KEYS)
			editor.putString(key, map.get(key));
		editor.commit();
	}
	
	public void clear() {
		preferences.edit().clear().commit();
	}
}
