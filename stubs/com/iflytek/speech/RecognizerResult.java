/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. One dictation result: JSON {"ws":[{"cw":[{"w":"..."}]}, ...]}.
 */
package com.iflytek.speech;

public class RecognizerResult {
	private final String m_result;

	public RecognizerResult(String result) {
		m_result = result;
	}

	public String getResultString() {
		return m_result;
	}
}
