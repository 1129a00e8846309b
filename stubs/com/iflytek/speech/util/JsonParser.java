/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. Reads the dictation JSON {"ws":[{"cw":[{"w":"..."}]}, ...]} into its text.
 */
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	/** Joins the first candidate word of each ws entry; what cannot be read is left out. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray ws = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
				text.append(cw.getJSONObject(0).getString("w"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text.toString();
	}
}
