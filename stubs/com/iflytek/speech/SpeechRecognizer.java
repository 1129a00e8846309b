/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. The dictation recogniser: what the user says is the system property
 * speech.words; with nothing set the user said nothing and it reports ERROR_NO_SPEECH.
 * Everything is reported on the main looper, as a bound service's callbacks are.
 */
package com.iflytek.speech;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class SpeechRecognizer implements ISpeechModule {
	/** Reported when nothing was said. */
	public static final int ERROR_NO_SPEECH = 10118;

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> m_params = new HashMap<String, String>();
	private Session m_session = null;
	private boolean m_destroyed = false;

	public SpeechRecognizer(Context context, final InitListener listener) {
		m_handler.post(new Runnable() {
			public void run() {
				if (!m_destroyed) {
					listener.onInit(SpeechRecognizer.this, 0);
				}
			}
		});
	}

	public void setParameter(String key, String value) {
		m_params.put(key, value);
	}

	public void startListening(RecognizerListener listener) {
		if (m_destroyed) {
			return;
		}
		String said = System.getProperty("speech.words", "").trim();
		// One word per whitespace-separated part, each keeping the space after it.
		String[] words = said.length() == 0 ? new String[0] : said.split("(?<=\\s)(?=\\S)");
		String params = "," + m_params.get("params") + ",";
		if (words.length > 0 && params.contains(",asr_ptt=1,")) {
			words = Arrays.copyOf(words, words.length + 1);
			words[words.length - 1] = "。";
		}
		m_session = new Session(listener, words);
		m_handler.post(m_session);
	}

	/** Ends the recording early: end of speech and the result come next. */
	public void stopListening(RecognizerListener listener) {
		if (m_session != null) {
			m_session.m_audioStopped = true;
		}
	}

	public void cancel(RecognizerListener listener) {
		m_session = null;
	}

	public void destory() {
		m_session = null;
		m_destroyed = true;
	}

	/** One listening: begin of speech, a volume level per word, end of speech, then the result. */
	private class Session implements Runnable {
		private final RecognizerListener m_listener;
		private final String[] m_words;
		private int m_step = 0;
		private boolean m_ended = false;
		boolean m_audioStopped = false;

		Session(RecognizerListener listener, String[] words) {
			m_listener = listener;
			m_words = words;
		}

		public void run() {
			if (m_session != this) {
				return;
			}
			try {
				if (m_step == 0) {
					m_listener.onBeginOfSpeech();
				} else if (m_words.length == 0) {
					m_session = null;
					m_listener.onError(ERROR_NO_SPEECH);
				} else if (m_step <= m_words.length && !m_audioStopped) {
					// volume 0..30 grows with the length of the word being said
					m_listener.onVolumeChanged(Math.min(30, 6 * m_words[m_step - 1].trim().length()));
				} else if (!m_ended) {
					m_ended = true;
					m_listener.onEndOfSpeech();
				} else {
					m_session = null;
					m_listener.onResult(new RecognizerResult(dictation()), true);
				}
				m_step++;
			} catch (RemoteException ex) {
				m_session = null;
			}
			if (m_session == this) {
				m_handler.post(this);
			}
		}

		private String dictation() {
			JSONArray ws = new JSONArray();
			try {
				for (int i = 0; i < m_words.length; i++) {
					JSONObject w = new JSONObject().put("w", m_words[i]);
					ws.put(new JSONObject().put("cw", new JSONArray().put(w)));
				}
				return new JSONObject().put("ws", ws).toString();
			} catch (Exception ex) {
				return "{\"ws\":[]}";
			}
		}
	}
}
