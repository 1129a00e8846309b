/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. Reports what the service offers: here the stand-in is the service, so it is
 * always present and offers its engine; the download address of the service app is the system
 * property speech.component.url (empty when unset).
 */
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {
	/** The engine the service app offers; the app takes it as the sign that the service is installed. */
	public static final String ENGINE_LOCAL = "local.tts";

	private static SpeechUtility m_utility = null;
	private String m_appid = null;

	public static synchronized SpeechUtility getUtility(Context context) {
		if (m_utility == null) {
			m_utility = new SpeechUtility();
		}
		return m_utility;
	}

	public void setAppid(String appid) {
		m_appid = appid;
	}

	public String[] queryAvailableEngines() {
		return new String[] { ENGINE_LOCAL };
	}

	public String getComponentUrl() {
		return System.getProperty("speech.component.url", "");
	}
}
